/*
 * Gathers the full detail of one result: ResultItem plus the jackpot when known, local and total
 * prize lists, additional information rows and a last update time that may be null.
 */
package uk.co.solrinex.multiapp.data.model.items

import java.util.Date
import uk.co.solrinex.multiapp.data.local.db.views.JackpotWithCurrency
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

class ResultDetailItem(
    lottery: Lottery,
    resultWithBalls: ResultWithBalls,
    val jackpot: JackpotWithCurrency?,
    val localPrizes: MutableList<PrizeItem>,
    val totalPrizes: MutableList<PrizeItem>,
    val additionalInformation: ArrayList<AdditionalInformationItem>,
    val lastUpdated: Date?
) : ResultItem(lottery, resultWithBalls)
