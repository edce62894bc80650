package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * The row's id is the hello's id, so replacing the hello replaces this row too.
 */
@Entity(
    tableName = "general",
    foreignKeys = [ForeignKey(entity = HelloEntity::class, parentColumns = ["id"], childColumns = ["id"], onDelete = ForeignKey.CASCADE)]
)
data class GeneralEntity(
    val disabled: Boolean,
    @PrimaryKey val id: Long = HelloEntity.HELLO_ID
)
