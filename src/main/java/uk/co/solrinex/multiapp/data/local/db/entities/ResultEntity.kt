/*
 * A draw result of a lottery. result_id is supplied by the caller and not generated. A null
 * result_date marks the result as incomplete, and the other nullable fields are filled once
 * details arrive.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

/**
 * No onDelete is set, so a lottery with stored results cannot be deleted. Prizes, balls,
 * information and jackpots hang off result_id.
 */
@Entity(
    tableName = "results",
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"])]
)
data class ResultEntity(
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    @PrimaryKey @ColumnInfo(name = "result_id") val resultId: Long,
    var active: Boolean,
    @ColumnInfo(name = "result_date") var resultDate: Date?,
    @ColumnInfo(name = "revision_id") var revisionId: Long?,
    @ColumnInfo(name = "draw_number") var drawNumber: Int?,
    @ColumnInfo(name = "ball_set_id") var ballSetId: Int?,
    @ColumnInfo(name = "machine_id") var machineId: Int?,
    @ColumnInfo(name = "last_updated") var lastUpdated: Date?
)
