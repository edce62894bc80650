/*
 * Adds the balls of a user ticket one by one and clears all of a ticket's balls at once.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketBallEntity

@Dao
interface UserTicketBallDao {
    @Insert
    fun insert(ball: UserTicketBallEntity)

    @Query("DELETE FROM user_ticket_balls WHERE ticket_id = :ticketId")
    fun delete(ticketId: Long)
}
