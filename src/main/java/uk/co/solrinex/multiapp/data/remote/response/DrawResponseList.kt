package uk.co.solrinex.multiapp.data.remote.response

import java.util.Date

/**
 * The answer to a scanned ticket: one entry per draw the ticket plays, with its balls marked as
 * matched or not and the prize they win.
 */
data class DrawResponseList(val lotteryId: Long, val draws: List<DrawResponse>) {
    data class DrawResponse(
        val resultId: Long,
        val resultDate: Date?,
        val name: String,
        val prize: String?,
        val won: Boolean?,
        val balls: List<Ball>
    )

    data class Ball(val id: Int, val value: String, val matched: Boolean)
}
