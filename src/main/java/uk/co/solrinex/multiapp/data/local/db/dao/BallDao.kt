/*
 * Stores ball definitions and reads, for a set of lotteries, the balls of each one's newest
 * revision, tagged with the lottery's id.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.BallEntity
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery

@Dao
interface BallDao {
    @Insert
    fun insert(ball: BallEntity)

    /** The balls of each lottery's latest revision. */
    @Query(
        "SELECT revisions.lottery_id AS lotteryId, balls.ball_id AS ballId, balls.name AS name, " +
            "balls.quantity AS quantity, balls.max_value AS maxValue FROM balls " +
            "INNER JOIN revisions ON revisions.id = balls.revision_id " +
            "WHERE revisions.lottery_id IN (:lotteryIds) AND revisions.id = " +
            "(SELECT latest.id FROM revisions AS latest WHERE latest.lottery_id = revisions.lottery_id ORDER BY latest.start_date DESC LIMIT 1)"
    )
    /**
     * The correlated subquery picks, for each lottery, the revision with the greatest start_date.
     * A lottery with no revision or no balls is absent from the result. An empty list matches
     * nothing.
     */
    fun get(lotteryIds: List<Long>): List<BallWithLottery>
}
