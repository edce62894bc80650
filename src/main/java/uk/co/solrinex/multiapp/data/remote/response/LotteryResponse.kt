/*
 * One lottery's part of the hello answer: the draw countdown plus results, next jackpots and a
 * ticket link, each of which may be null.
 */
package uk.co.solrinex.multiapp.data.remote.response

data class LotteryResponse(
    val id: Long,
    val drawCountdown: Long,
    val results: List<ResultResponse>?,
    val nextJackpots: List<NextJackpot>?,
    val ticket: Ticket?
) {
    data class NextJackpot(val groupId: Long, val value: Double, val currency: String)

    data class Ticket(val label: String?, val url: String)
}
