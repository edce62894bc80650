/*
 * Pairs a lottery's results with the user's tickets; userTickets is mutable so tickets can be
 * added or removed in place.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

data class LotteryCheckerItem(
    val lottery: Lottery,
    val results: List<ResultCarouselItem>,
    val userTickets: MutableList<UserTicketItem.Checker>,
    var isEditing: Boolean
)
