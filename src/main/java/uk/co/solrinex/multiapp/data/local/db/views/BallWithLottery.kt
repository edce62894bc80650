package uk.co.solrinex.multiapp.data.local.db.views

/**
 * A ball of a lottery's latest revision (BallDao.get).
 */
data class BallWithLottery(
    val lotteryId: Long,
    val ballId: Int,
    val name: String,
    val quantity: Int,
    val maxValue: Int
)
