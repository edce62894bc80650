/*
 * The resynchronize flags of the hello, for configuration and for results. The fixed id of 1 keeps
 * one row.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting the hello row removes these flags through the CASCADE key.
 */
@Entity(
    tableName = "resynchronizes",
    foreignKeys = [ForeignKey(entity = HelloEntity::class, parentColumns = ["id"], childColumns = ["hello_id"], onDelete = ForeignKey.CASCADE)]
)
data class ResynchronizeEntity(
    @ColumnInfo(name = "hello_id") val helloId: Long,
    val configuration: Boolean,
    val results: Boolean,
    @PrimaryKey val id: Long = 1L
)
