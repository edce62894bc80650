package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored lottery or raffle. A raffle is stored unselected, with can_be_selected false; a
 * missing name is stored as "" until the config brings one.
 */
@Entity(tableName = "lotteries")
class LotteryEntity(
    @PrimaryKey val id: Long,
    val order: Int,
    val selected: Boolean,
    @ColumnInfo(name = "draw_countdown") var drawCountdown: Long = 0L,
    lotteryName: String? = "",
    @ColumnInfo(name = "results_max_age_day") var resultsMaxAgeDay: Int = 0,
    @ColumnInfo(name = "can_be_selected") val canBeSelected: Boolean = true
) {
    @ColumnInfo(name = "lottery_name")
    var lotteryName: String = lotteryName ?: ""
}
