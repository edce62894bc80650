package uk.co.solrinex.multiapp.data.local.db.entities

/**
 * A raffle code drawn with a result (LotteryDao.getRafflesFromResult).
 */
data class ResultRaffleEntity(
    val lotteryId: Long,
    var value: String
)
