/*
 * Row shape of ResultJackpotDao.get. currency is '' when no prize type matched.
 */
package uk.co.solrinex.multiapp.data.local.db.views

data class JackpotWithCurrency(
    val currency: String,
    val jackpot: Double
)
