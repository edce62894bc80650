/*
 * One draw's outcome from a scanned ticket; won is nullable, so a draw can carry no win flag at
 * all.
 */
package uk.co.solrinex.multiapp.data.model.items

data class TicketScannerResultDrawItem(
    val name: String,
    val prize: String,
    val won: Boolean?,
    val balls: List<BallItem.Match>
)
