/*
 * Backend configuration for one lottery: its name, a result age limit in days and a list of
 * revisions, each with a startDate. Each revision lists the prize groups with their prize types,
 * machines, balls, ball sets, information types and locations, plus flags for ball order and
 * several draws per day.
 */
package uk.co.solrinex.multiapp.data.remote.response

import java.util.Date

data class ConfigResponse(
    val id: Long,
    val lotteryName: String,
    val resultsMaxAgeDays: Int,
    val revisions: List<Revision>
) {
    data class Revision(
        val id: Long,
        val startDate: Date,
        val ballsInOrder: Boolean,
        val multipleDrawsPerDay: Boolean,
        val groups: List<Group>,
        val machines: List<Machine>,
        val balls: List<Ball>,
        val ballSets: List<BallSet>,
        val informationTypes: List<InformationType>,
        val locations: List<Location>
    )

    data class Group(val id: Long, val name: String, val groupOrder: Int, val prizes: List<PrizeType>)

    /**
     * Only id is required; name, currency and order may each be missing, so readers need
     * fallbacks.
     */
    data class PrizeType(val id: Int, val prizeName: String?, val currency: String?, val prizeOrder: Int?)

    data class Machine(val id: Int, val name: String)

    data class Ball(val id: Int, val name: String, val pick: Int, val maxValue: Int)

    data class BallSet(val id: Int, val name: String)

    data class InformationType(
        val id: Int,
        val name: String,
        val sort: Int,
        val numberType: Int,
        val groupId: Int?,
        val currency: String?
    )

    data class Location(val countryId: Int, val country: String)
}
