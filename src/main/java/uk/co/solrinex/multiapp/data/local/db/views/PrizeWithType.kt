package uk.co.solrinex.multiapp.data.local.db.views

/**
 * A prize of a result joined with its prize type (PrizeDao.get).
 */
data class PrizeWithType(
    val name: String,
    val order: Int,
    val prizeId: Int,
    val currency: String,
    val winners: Int?,
    val amount: Double?,
    val totalAmount: Double?,
    val rollover: Int,
    val rolldown: Int
)
