/*
 * Turns a lottery prize into display text, with the first match winning. A specificPrize
 * configured in LotteryList for that lottery and prize id comes first. A fixed chain of lottery
 * and prize id pairs then maps to set labels. Negative amounts then become an asterisk. Everything
 * else goes to formatPrize with the currency and decimal flag.
 */
package uk.co.solrinex.multiapp.util

import uk.co.solrinex.multiapp.data.model.lottery.LotteryList

fun getPrizeDisplay(lottoID: Long, prizeID: Int, prize: Double, currency: String, showDecimal: Boolean): String {

    //Check if lotto has a static txt
    val specificPrize = LotteryList.lotteries.find { it.id == lottoID }?.prizeMatchConfig?.singleOrNull { it.prizeId == prizeID }?.specificPrize
    if (specificPrize != null) return specificPrize

    //Lottery specific prize labels
    if (lottoID == 17L || lottoID == 415L || lottoID == 439L) {
        if (prizeID == 4) return "Free Ticket"
    }

    if (lottoID == 696L) {
        if (listOf(606, 607, 608, 609, 415).contains(prizeID)) return "Free Ticket";
    }
    if (lottoID == 2L && prizeID == 27) {
        // toInt truncates. A prize of 5.75 with currency "£" gives "£5 + Free Ticket", and 0.4
        // gives just "Free Ticket".
        val winnings = prize.toInt()
        if (winnings > 0) return currency + winnings + " + Free Ticket" else return "Free Ticket"
    }
    if (lottoID == 81L && prizeID == 27) {
        return "Free Play"
    }
    if (lottoID == 13L && prizeID == 250) {
        return "Xtra Ticket Wins $2"
    }

    if (lottoID == 690L && prizeID == 394) {
        return "£10K p/m for life"
    }

    if (lottoID == 690L && prizeID == 10) {
        return "£10K p/m for a year"
    }

    if (lottoID == 467L && prizeID == 346) {
        return "$1,000 a day for life"
    }
    if (lottoID == 467L && prizeID == 10) {
        return "$1,000 a week for life"
    }
    if (lottoID == 740L && (prizeID == 474 || prizeID == 475)) {
        return "Free Bet"
    }
    if (lottoID == 330L && (prizeID == 174 || prizeID == 27)) {
        return "Free Ticket"
    }

    if (((lottoID == 10L || lottoID == 771L) && prizeID == 27) || ((lottoID == 10L || lottoID == 771L) && prizeID == 600)) {
        return "Free Ticket"
    }

    if ((lottoID == 13L || lottoID == 78L) && prizeID == 250) {
        return "Xtra Ticket Wins Free Ticket"
    }

    // Comes after every label check, so a labelled prize shows its text whatever its amount.
    if (prize < 0) return "*"

    return prize.formatPrize(currency, showDecimal)

}
