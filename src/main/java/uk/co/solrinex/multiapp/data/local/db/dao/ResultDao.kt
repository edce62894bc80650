/*
 * Reads and writes stored draw results. Results without a date count as incomplete and are listed
 * by getIncompleteResults, and dated ones make up the draw history. The ResultWithBalls reads
 * bring each result's balls along with it.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.Single
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls

@Dao
interface ResultDao {
    /**
     * Replaces any row with the same result_id and returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(result: ResultEntity): Long

    /**
     * Uses Room's default abort strategy, so a result_id that is already stored makes the insert
     * fail.
     */
    @Insert
    fun insert(vararg results: ResultEntity)

    @Delete
    fun delete(result: ResultEntity)

    @Update
    fun update(result: ResultEntity)

    /**
     * The CASCADE keys on prizes, result balls, result information and result jackpots remove
     * those child rows as well.
     */
    @Query("DELETE FROM results")
    fun deleteAll()

    @Query("SELECT * FROM results WHERE result_id = :resultId")
    fun getById(resultId: Long): ResultEntity?

    @Query("SELECT result_id FROM results WHERE result_date IS NULL AND active = 1 ORDER BY result_id")
    fun getIncompleteResults(): Single<List<Long>>

    @Query("SELECT * FROM results WHERE lottery_id = :lotteryId AND result_date IS NOT NULL ORDER BY result_date DESC")
    fun getDrawHistory(lotteryId: Long): List<ResultWithBalls>

    /**
     * result_date holds milliseconds, so it is divided by 1000 for 'unixepoch'. Only results dated
     * within 180 days of now are kept: one that is 200 days old is left out, and a null date never
     * matches. No order is set.
     */
    @Query("SELECT * FROM results WHERE lottery_id IN (:lotteryIds) AND JULIANDAY('now') - JULIANDAY(result_date / 1000, 'unixepoch') <= 180")
    fun getDrawHistory(lotteryIds: List<Long>): List<ResultWithBalls>

    /**
     * The ball relation is loaded by a second query, and the transaction keeps both reads
     * consistent. SQLite sorts null dates last in descending order and only the first row is
     * returned, so an undated active result comes back only when no dated one exists.
     */
    @Transaction
    @Query("SELECT * FROM results WHERE lottery_id = :lotteryId AND active = 1 ORDER BY result_date DESC")
    fun getLatestResult(lotteryId: Long): ResultWithBalls?

    @Transaction
    @Query("SELECT * FROM results WHERE result_id = :resultId")
    fun getResult(resultId: Long): ResultWithBalls?
}
