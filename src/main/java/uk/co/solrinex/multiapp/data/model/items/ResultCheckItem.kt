/*
 * Holds the outcome of checking the user's balls against one draw: each ball marked as matched or
 * not, the prize text, and raffle wins, name and count.
 */
package uk.co.solrinex.multiapp.data.model.items

import java.util.Date
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.sortByAscending

class ResultCheckItem(
    val lottery: Lottery,
    val resultDate: Date?,
    var balls: ArrayList<BallItem.Match>,
    var prize: String,
    val raffleWins: Int,
    val raffleName: String,
    val raffleCount: Int
) {
    /**
     * Groups balls by the lottery's ballSets order, each group passed through sortByAscending;
     * balls whose ballId matches no set are dropped. With sets 1 then 3, set-1 balls come first,
     * then set-3 balls.
     */
    fun ballsInSetOrder(): List<BallItem.Match> = buildList {
        lottery.ballSets.forEach { ballSet ->
            addAll(balls.filter { it.ballId == ballSet.id }.sortByAscending())
        }
    }
}
