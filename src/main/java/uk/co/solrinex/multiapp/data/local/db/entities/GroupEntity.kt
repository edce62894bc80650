/*
 * One group of a lottery revision, with groupOrder for sorting. group_id is unique only within a
 * revision, and the generated id is the real key.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Groups are deleted with their revision and follow changes to its id.
 */
@Entity(tableName = "groups", foreignKeys = [ForeignKey(entity = RevisionEntity::class, parentColumns = ["id"], childColumns = ["revision_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)])
data class GroupEntity(
    @ColumnInfo(name = "group_id") val groupId: Long,
    @ColumnInfo(name = "revision_id") val revisionId: Long,
    val name: String,
    val groupOrder: Int,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
