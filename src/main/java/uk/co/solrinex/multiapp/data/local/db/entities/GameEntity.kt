/*
 * The single game row of the hello. Its fixed id of 1 means each insert of this entity targets the
 * same row.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting the hello row deletes this row through the CASCADE key.
 */
@Entity(
    tableName = "games",
    foreignKeys = [ForeignKey(entity = HelloEntity::class, parentColumns = ["id"], childColumns = ["hello_id"], onDelete = ForeignKey.CASCADE)]
)
data class GameEntity(
    @ColumnInfo(name = "hello_id") val helloId: Long,
    val mode: Int,
    val label: String,
    val url: String,
    @PrimaryKey val id: Long = 1L
)
