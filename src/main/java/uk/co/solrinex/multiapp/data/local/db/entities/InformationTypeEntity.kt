package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * number_type holds a NumberType id.
 */
@Entity(tableName = "information_types", foreignKeys = [ForeignKey(entity = RevisionEntity::class, parentColumns = ["id"], childColumns = ["revision_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)])
data class InformationTypeEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "revision_id") val revisionId: Long,
    val name: String,
    val sort: Int,
    @ColumnInfo(name = "number_type") val numberType: Int,
    @ColumnInfo(name = "group_id") val groupId: Int?,
    val currency: String?
)
