/*
 * Stores next-jackpot rows with replace-on-conflict and looks one up by lottery and group.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity

@Dao
interface NextJackpotDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(nextJackpot: NextJackpotEntity)

    /**
     * Returns null when no row has both ids. If several match, the first row read is returned.
     */
    @Query("SELECT * FROM next_jackpots WHERE lottery_id = :lotteryId AND group_id = :groupId")
    fun getNextJackpots(lotteryId: Long, groupId: Long): NextJackpotEntity?
}
