package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls

@Dao
interface LotteryDao {
    @Query("SELECT * FROM lotteries WHERE id = :id")
    fun getById(id: Long): LotteryEntity?

    /** A lottery already stored is kept as it is. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(lottery: LotteryEntity)

    @Update
    fun update(lottery: LotteryEntity)

    /** Only called for lotteries in the user's selection, so it selects the lottery again too. */
    @Query("UPDATE lotteries SET `order` = :order, selected = 1 WHERE id = :id")
    fun updateOrder(id: Long, order: Int)

    @Query("UPDATE lotteries SET selected = 0 WHERE id NOT IN (:ids)")
    fun deselectOtherLotteries(ids: List<Long>)

    /** The selected lotteries; raffles are never selected. */
    @Query("SELECT * FROM lotteries WHERE selected = 1 ORDER BY `order`")
    fun getAll(): List<LotteryEntity>

    /** The codes of the raffles drawn at the same time as the result (same revision). */
    @Query(
        "SELECT results.lottery_id AS lotteryId, result_balls.value AS value FROM results " +
            "INNER JOIN result_balls ON result_balls.result_id = results.result_id " +
            "INNER JOIN lotteries ON lotteries.id = results.lottery_id " +
            "WHERE lotteries.can_be_selected = 0 AND results.active = 1 " +
            "AND results.result_date = (SELECT result_date FROM results WHERE result_id = :id AND revision_id = :revision) " +
            "ORDER BY results.lottery_id, result_balls.ball_id, result_balls.drawn"
    )
    fun getRafflesFromResult(id: Long, revision: Long): List<ResultRaffleEntity>

    /** The results of the child lotteries drawn at the same time as the result (same revision). */
    @Transaction
    @Query(
        "SELECT * FROM results WHERE lottery_id IN (:childIds) AND active = 1 " +
            "AND result_date = (SELECT result_date FROM results WHERE result_id = :id AND revision_id = :revision)"
    )
    fun getChildrenFromResult(id: Long, revision: Long, childIds: List<Long>): List<ResultWithBalls>
}
