/*
 * Wraps a stored result and its ball rows for one lottery, turning them into a display date and a
 * list of BallItem.Result when the object is constructed. The init block runs mapResult once,
 * which fills resultDate, balls and ballsSortable; the two set-order methods then regroup those
 * balls by the lottery's ball sets.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.sortByAscending
import uk.co.solrinex.multiapp.util.sortByDrawOrder
import uk.co.solrinex.multiapp.util.toResultDate

open class ResultItem(val lottery: Lottery, private val resultWithBalls: ResultWithBalls) {
    val result = resultWithBalls.result
    /**
     * Stays empty when the stored result has no date.
     */
    var resultDate: String = ""
    var balls: List<BallItem.Result> = mutableListOf()
    var ballsSortable: Boolean = false

    init {
        mapResult()
    }

    /**
     * Groups follow the order of lottery.ballSets and each group is sorted ascending; balls whose
     * ballId matches no set are left out.
     */
    fun ballsInSetOrder(): List<BallItem.Result> = buildList {
        lottery.ballSets.forEach { ballSet ->
            balls
                .filter { it.ballId == ballSet.id }
                .also { addAll(it.sortByAscending()) }
        }
    }

    /**
     * Same grouping as ballsInSetOrder, but each group is ordered with sortByDrawOrder instead.
     */
    fun ballsInSetOrderSortedByDrawOrder(): List<BallItem.Result> = buildList {
        lottery.ballSets.forEach { ballSet ->
            balls
                .filter { it.ballId == ballSet.id }
                .also { ballList -> addAll(ballList.sortByDrawOrder()) }
        }
    }

    private fun mapResult() {
        result.resultDate?.let {
            resultDate = it.toResultDate(lottery.showTimeForResults)
        }

        balls = (resultWithBalls.balls ?: emptyList()).map {
            createBallItem(it)
        }.sortByAscending()

        // all() is true for an empty list, so a result with no balls is marked sortable; a single
        // ball with drawOrder 0 or below leaves it false.
        if (balls.all { it.drawOrder > 0 }) {
            ballsSortable = true
        }
    }

    open fun createBallItem(ball: ResultBallEntity): BallItem.Result = BallItem.Result(
        ball.drawn, ball.value, ball.ballId, lottery
    )
}
