/*
 * A weekly reminder time set for a lottery. A lottery may have many reminders, each with a
 * generated id.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * day is a Calendar.DAY_OF_WEEK value.
 */
@Entity(
    tableName = "reminders",
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
/**
 * Deleting a lottery deletes its reminders through the CASCADE key on lottery_id.
 */
data class ReminderEntity(
    val day: Int,
    val hour: Int,
    val minute: Int,
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
