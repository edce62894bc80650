/*
 * Unit tests of how ResultItem orders the balls of a EuroJackpot result. The tests feed it
 * ResultBallEntity rows given out of order.
 */
package uk.co.solrinex.multiapp.data.model.items

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

class ResultItemTest {

    /** balls as (ballId, value, drawn) */
    private fun result(vararg balls: Triple<Int, String, Int>) = ResultItem(
        Lottery.EuroJackpot,
        ResultWithBalls().apply {
            result = ResultEntity(101, 1, true, Date(), 1, 1, null, null, null)
            // Each ball row carries result id 1, the same as the ResultEntity's second argument.
            this.balls = balls.map { ResultBallEntity(1, it.first, it.second, it.third) }
        }
    )

    /**
     * Ball id 1 is the set of five and ball id 3 the set of two. By draw order the balls are 34,
     * 7, 20, 45, 12, then 9, 3.
     */
    private val drawn = result(
        Triple(3, "9", 6), Triple(1, "34", 1), Triple(1, "7", 2), Triple(3, "3", 7),
        Triple(1, "20", 3), Triple(1, "45", 4), Triple(1, "12", 5)
    )

    @Test
    fun ballsComeMainSetFirstInAscendingOrder() {
        // Set 1 comes first and each set is sorted by number, not by text, so 7 precedes 12. Text
        // sorting would give "12", "20", "34", "45", "7". The balls property is expected to give
        // the same order.
        assertEquals(listOf("7", "12", "20", "34", "45", "3", "9"), drawn.ballsInSetOrder().map { it.value })
        assertEquals(listOf("7", "12", "20", "34", "45", "3", "9"), drawn.balls.map { it.value })
    }

    @Test
    fun drawnOrderIsKeptWithinEachSet() {
        // Within each set the balls follow their third field: 34(1), 7(2), 20(3), 45(4), 12(5),
        // then 9(6), 3(7).
        assertEquals(listOf("34", "7", "20", "45", "12", "9", "3"), drawn.ballsInSetOrderSortedByDrawOrder().map { it.value })
    }

    @Test
    fun sortableOnlyWhenEveryBallHasItsDrawOrder() {
        assertTrue(drawn.ballsSortable)
        // A single ball whose draw order is 0 makes the whole result unsortable.
        assertFalse(result(Triple(1, "5", 1), Triple(1, "8", 0)).ballsSortable)
    }
}
