/*
 * Stores user tickets. Entered tickets have generated = 0, and generated tickets stay hidden from
 * the checker until saveGeneratedTicket sets saved_to_checker. A new ticket's id from insert is
 * the ticket_id for its balls. The ticket reads return the balls through a relation.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketEntity
import uk.co.solrinex.multiapp.data.local.db.views.UserTicketWithBalls

/**
 * The checker shows the tickets entered there and the generated ones saved to it.
 */
@Dao
interface UserTicketDao {
    /**
     * Returns the generated id, which the ticket's balls need as ticket_id.
     */
    @Insert
    fun insert(ticket: UserTicketEntity): Long

    /**
     * days is the JSON string of draw days. A null name clears the name.
     */
    @Query("UPDATE user_tickets SET name = :name, days = :days WHERE id = :ticketId")
    fun update(name: String?, ticketId: Long, days: String)

    /**
     * Once saved_to_checker is 1, getTickets lists the ticket and deleteGeneratedTickets leaves it
     * in place.
     */
    @Query("UPDATE user_tickets SET saved_to_checker = 1, name = :name WHERE id = :ticketId")
    fun saveGeneratedTicket(ticketId: Long, name: String)

    /**
     * Undoes saveGeneratedTicket: the flag goes back to 0 and name is reset from ogName.
     */
    @Query("UPDATE user_tickets SET saved_to_checker = 0, name = ogName WHERE id = :ticketId")
    fun revertSavedGeneratedTicket(ticketId: Long)

    /**
     * The ticket's balls are removed with it through the CASCADE key on user_ticket_balls.
     */
    @Query("DELETE FROM user_tickets WHERE id = :ticketId")
    fun deleteById(ticketId: Long)

    @Query("DELETE FROM user_tickets")
    fun deleteAll()

    /**
     * Returns entered tickets plus generated ones saved to the checker, oldest first.
     */
    @Transaction
    @Query("SELECT * FROM user_tickets WHERE generated = 0 OR saved_to_checker = 1 ORDER BY timestamp")
    fun getTickets(): List<UserTicketWithBalls>

    @Transaction
    @Query("SELECT * FROM user_tickets WHERE id = :ticketId")
    fun getTicket(ticketId: Long): UserTicketWithBalls

    /**
     * When two tickets share a timestamp, the higher id counts as the last one. Returns null when
     * the lottery has no generated ticket.
     */
    @Transaction
    @Query("SELECT * FROM user_tickets WHERE lottery_id = :lotteryId AND generated = 1 ORDER BY timestamp DESC, id DESC LIMIT 1")
    fun getLastGenerated(lotteryId: Long): UserTicketWithBalls?

    @Transaction
    @Query("SELECT * FROM user_tickets WHERE lottery_id = :lotteryId AND generated = 1 ORDER BY timestamp DESC, id DESC")
    fun getGeneratedTickets(lotteryId: Long): List<UserTicketWithBalls>

    /** Generated tickets saved to the checker stay. */
    @Query("DELETE FROM user_tickets WHERE lottery_id = :lotteryId AND generated = 1 AND saved_to_checker = 0")
    fun deleteGeneratedTickets(lotteryId: Long)
}
