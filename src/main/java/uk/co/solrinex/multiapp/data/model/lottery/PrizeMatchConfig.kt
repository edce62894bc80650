/*
 * Ties a count of main and special balls to a prize id, with an optional specific prize label.
 */
package uk.co.solrinex.multiapp.data.model.lottery

data class PrizeMatchConfig(
    val mainBalls: Int,
    val specialBalls: Int,
    val prizeId: Int,
    val specificPrize: String? = null
)
