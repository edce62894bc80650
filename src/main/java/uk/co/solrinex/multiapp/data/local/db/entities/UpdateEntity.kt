/*
 * The single update row, with the can_continue flag and an optional url. The fixed id of 1 keeps
 * one row.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "updates")
data class UpdateEntity(
    @ColumnInfo(name = "can_continue") val canContinue: Boolean,
    val url: String?,
    @PrimaryKey val id: Long = 1L
)
