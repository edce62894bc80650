/*
 * One prize tier of a draw, with its amounts and winners.
 */
package uk.co.solrinex.multiapp.data.model.items

data class PrizeItem(
    val name: String,
    val order: Int,
    val hasWon: Boolean,
    val currency: String,
    val winners: Double,
    val amount: Double,
    val totalDistributedAmount: Double,
    val id: Int,
    val rollover: Boolean,
    val rolldown: Boolean
) {
    /**
     * specificPrize and totalWinners are declared in the body, so equals, hashCode, copy and
     * toString ignore them, and both start null.
     */
    var specificPrize: String? = null
    var totalWinners: Double? = null
}
