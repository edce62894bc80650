/*
 * Checks the EuroJackpot prize lookup. getPrizeMatchConfig turns counts of matched main and
 * special balls into a tier, getCorrespondingPrize picks the prize with that id, and
 * getPrizeDisplay formats amounts.
 */
package uk.co.solrinex.multiapp.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

class PrizeMatchingTest {

    private val lottery = Lottery.EuroJackpot

    /** A 5 + 2 ticket whose first mainMatches main and specialMatches special balls matched the draw. */
    private fun ticket(mainMatches: Int, specialMatches: Int) =
        (1..5).map { BallItem.Match(it <= mainMatches, false, "$it", 1, lottery) } +
            (1..2).map { BallItem.Match(it <= specialMatches, false, "$it", 3, lottery) }

    /**
     * Twelve prizes with ids 1 to 12, so the asserted id names the tier directly.
     */
    private val prizes = (1..12).map {
        PrizeItem("tier $it", it, false, "€", 10.0, 100.0 * it, 1000.0, it, false, false)
    }

    @Test
    fun matchedBallsPickTheirPrizeTier() {
        // 5 + 2 picks tier 1, 3 + 1 picks tier 9 and 2 + 1 picks tier 12.
        assertEquals(1, ticket(5, 2).getPrizeMatchConfig(lottery, false).getCorrespondingPrize(prizes)?.id)
        assertEquals(9, ticket(3, 1).getPrizeMatchConfig(lottery, false).getCorrespondingPrize(prizes)?.id)
        assertEquals(12, ticket(2, 1).getPrizeMatchConfig(lottery, false).getCorrespondingPrize(prizes)?.id)
    }

    @Test
    fun noTierNoPrize() {
        // 1 + 1 matches no tier. The true flag yields no config even for a full 5 + 2, and a null
        // config gives no prize.
        assertNull(ticket(1, 1).getPrizeMatchConfig(lottery, false))
        assertNull(ticket(1, 1).getPrizeMatchConfig(lottery, false).getCorrespondingPrize(prizes))
        assertNull(ticket(5, 2).getPrizeMatchConfig(lottery, true))
    }

    @Test
    fun prizeIsShownWithTheLotterysFormat() {
        // A negative amount shows as an asterisk instead of a sum.
        assertEquals("€1,200.00", getPrizeDisplay(lottery.id, 12, 1200.0, "€", true))
        assertEquals("*", getPrizeDisplay(lottery.id, 12, -1.0, "€", true))
    }
}
