/*
 * One row of a results list; itemType, a RowItemType, says whether the row holds balls, a single
 * item, a header or a non-integer value.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.enums.RowItemType
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

data class RowItem(
    val itemType: RowItemType,
    val title: String,
    val ballList: List<BallItem.IBallItem>,
    val lottery: Lottery
)
