package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A ticket entered in the checker or made by the number generator. ogName keeps the name it was
 * made with; days holds the draw days as JSON.
 */
@Entity(
    tableName = "user_tickets",
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"], onDelete = ForeignKey.CASCADE)]
)
data class UserTicketEntity(
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    val name: String?,
    val ogName: String?,
    @ColumnInfo(name = "saved_to_checker") val savedToChecker: Boolean,
    val generated: Boolean,
    val days: String,
    val timestamp: Date = Date(),
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
