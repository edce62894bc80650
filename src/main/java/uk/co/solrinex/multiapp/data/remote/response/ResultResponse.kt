/*
 * One draw result from the backend, with almost every field nullable so a partial or inactive
 * result still parses. Balls come in two lists, numeric ballsInt and text ballsNonInt, each ball
 * carrying its id, value and drawn number.
 */
package uk.co.solrinex.multiapp.data.remote.response

import java.util.Date

data class ResultResponse(
    val id: Long,
    val active: Boolean,
    val resultDate: Date?,
    val revisionId: Long?,
    val drawNumber: Int?,
    val ballSetId: Int?,
    val machineId: Int?,
    val lastUpdated: Date?,
    val ballsInt: List<BallInt>?,
    val ballsNonInt: List<BallNonInt>?,
    val prizes: List<Prize>?,
    val information: List<Information>?,
    val jackpots: List<Jackpot>?
) {
    data class BallInt(val id: Int, val value: Int, val drawn: Int)

    data class BallNonInt(val id: Int, val value: String, val drawn: Int)

    /**
     * rollover and rolldown arrive as nullable Ints here, while PrizeItem holds them as Booleans.
     */
    data class Prize(
        val id: Int,
        val groupId: Int,
        val winners: Int?,
        val amount: Double?,
        val totalAmount: Double?,
        val rollover: Int?,
        val rolldown: Int?
    )

    data class Information(val id: Int, val value: Double)

    data class Jackpot(val groupId: Int, val prizeId: Int, val jackpot: Double)
}
