/*
 * A rules revision of a lottery, valid from startDate. It says whether balls are kept in draw
 * order and whether there are several draws per day.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The id is supplied, not generated. Deleting the lottery deletes its revisions, and through them
 * their balls, sets, groups, machines and locations.
 */
@Entity(
    tableName = "revisions",
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
data class RevisionEntity(
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "start_date") val startDate: Date,
    @ColumnInfo(name = "balls_in_order") val ballsInOrder: Boolean,
    @ColumnInfo(name = "multiple_draws_per_day") val multipleDrawsPerDay: Boolean
)
