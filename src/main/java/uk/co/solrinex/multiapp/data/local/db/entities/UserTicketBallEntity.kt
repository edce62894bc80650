/*
 * One chosen ball of a user ticket, stored as text with its ballId.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting the ticket deletes its balls through the CASCADE key.
 */
@Entity(
    tableName = "user_ticket_balls",
    foreignKeys = [ForeignKey(entity = UserTicketEntity::class, parentColumns = ["id"], childColumns = ["ticket_id"], onDelete = ForeignKey.CASCADE)]
)
data class UserTicketBallEntity(
    @ColumnInfo(name = "ticket_id") val ticketId: Long,
    val value: String,
    val ballId: Int,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
