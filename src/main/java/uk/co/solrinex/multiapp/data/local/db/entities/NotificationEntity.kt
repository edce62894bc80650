package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import uk.co.solrinex.multiapp.data.model.enums.NotificationType

/**
 * One alert setting per lottery and type; special events are stored under lottery 0.
 */
@Entity(tableName = "notifications", primaryKeys = ["lottery_id", "type"])
data class NotificationEntity(
    val type: NotificationType,
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    val value: String
)
