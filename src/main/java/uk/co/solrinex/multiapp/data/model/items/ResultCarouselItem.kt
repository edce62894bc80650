/*
 * A draw as shown in the results carousel: ResultItem plus a selection flag, a calendar icon, its
 * prizes and the raffle draws and raffle prizes that go with it.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

// Built with raffles = / rafflePrizes =, read as childResults / childPrizes.
class ResultCarouselItem(
    lottery: Lottery,
    draw: ResultWithBalls,
    var selected: Boolean,
    val calendarIconId: Int,
    val prizes: List<PrizeItem>,
    raffles: List<ResultWithBalls>,
    rafflePrizes: List<PrizeItem>
) : ResultItem(lottery, draw) {
    val childResults = raffles
    val childPrizes = rafflePrizes
}
