/*
 * Holds one ticket-buying entry per lottery. lottery_id is the key, so an insert overwrites that
 * lottery's entry.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity

@Dao
interface TicketDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ticket: TicketEntity)

    /**
     * Returns at most one row, or null when the lottery has none.
     */
    @Query("SELECT * FROM tickets WHERE lottery_id = :lotteryId")
    fun getTickets(lotteryId: Long): TicketEntity?
}
