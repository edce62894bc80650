package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

data class LotterySelectionItem(var position: Long, val lottery: Lottery, var selected: Boolean) {
    // Callers pass the position both as Long and as Int.
    constructor(position: Int, lottery: Lottery, selected: Boolean) : this(position.toLong(), lottery, selected)
}
