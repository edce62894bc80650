/*
 * The answer to the hello call: the ticket scanner flag, a timestamp, per-lottery results and
 * jackpots, and optional general, game, message, update, resynchronize and ad blocks. Every field
 * but ticketScanner is nullable, so readers must handle each block missing.
 */
package uk.co.solrinex.multiapp.data.remote.response

import java.util.Date

data class HelloResponse(
    val ticketScanner: Boolean,
    val timestamp: Date?,
    val general: General?,
    val lotteries: List<LotteryResponse>?,
    val game: Game?,
    val message: Message?,
    val update: Update?,
    val resynchronize: Resynchronize?,
    val ads: List<AdResponse>?
) {
    data class General(val disable: Int)

    data class Game(val mode: Int, val label: String, val url: String)

    data class Message(val label: String?, val url: String?)

    data class Update(val canContinue: Int, val url: String)

    data class Resynchronize(val configuration: Boolean?, val results: Boolean?)
}
