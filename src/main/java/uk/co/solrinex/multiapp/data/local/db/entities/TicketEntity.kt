package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Where to buy a ticket for a lottery. enabled is stored as active, internal as disable.
 */
@Entity(
    tableName = "tickets",
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"], onDelete = ForeignKey.CASCADE)]
)
data class TicketEntity(
    @PrimaryKey @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    val label: String?,
    val url: String,
    @ColumnInfo(name = "active") val enabled: Boolean = true,
    @ColumnInfo(name = "disable") val internal: Boolean = false
) {
    val disable: Boolean
        get() = internal
}
