/*
 * Models one entry of the home list: type names which of the five nullable payload fields the
 * entry is for. The constructor takes only the type and every payload starts null, so the matching
 * payload is assigned afterwards. Code reading an item should switch on type and still handle a
 * null payload.
 */
package uk.co.solrinex.multiapp.data.model.items

import java.util.Date
import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

class HomeAdapterItem(val type: HomeItemType) {
    var messageItem: MessageItem? = null
    var placeholderItem: PlaceholderItem? = null
    var resultItem: LatestResultItem? = null
    var bannerAdItem: BannerAdItem? = null
    var updateCheckItem: UpdateCheckItem? = null

    enum class HomeItemType { MESSAGE, PLACEHOLDER, RESULT, BANNER_AD, UPDATE_CHECK }

    data class MessageItem(val messageLabel: String, val messageURL: String)

    data class PlaceholderItem(val logo: Int)

    // Built with countdown =, read as drawCountdown.
    class LatestResultItem(lottery: Lottery, val order: Int, countdown: Long, resultItem: ResultWithBalls) :
        ResultItem(lottery, resultItem) {
        val drawCountdown = countdown
        /**
         * nextJackpot and ticket start null and are set after construction, so display code must
         * allow for either being missing.
         */
        var nextJackpot: NextJackpotEntity? = null
        var ticket: TicketEntity? = null
    }

    data class BannerAdItem(val position: Int, val url: String, val source: String)

    /**
     * clickListener is part of the data class, so it takes part in equals and hashCode; two items
     * built with different lambda instances never compare equal.
     */
    data class UpdateCheckItem(val lastUpdated: Date?, val clickListener: () -> Unit)
}
