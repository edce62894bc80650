/*
 * Inserts reminders and reads them back by lottery or by id.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.ReminderEntity

@Dao
interface ReminderDao {
    /**
     * Returns the new row id. The insert uses the default abort strategy, so a clashing key
     * throws.
     */
    @Insert
    fun insert(reminder: ReminderEntity): Long

    /**
     * Sorted by day, then hour, then minute.
     */
    @Query("SELECT * FROM reminders WHERE lottery_id = :lotteryId ORDER BY day, hour, minute")
    fun get(lotteryId: Long): List<ReminderEntity>

    /**
     * Returns null when no reminder has that id.
     */
    @Query("SELECT * FROM reminders WHERE id = :id")
    fun getById(id: Long): ReminderEntity?

    @Query("DELETE FROM reminders WHERE id = :id")
    fun deleteById(id: Long)
}
