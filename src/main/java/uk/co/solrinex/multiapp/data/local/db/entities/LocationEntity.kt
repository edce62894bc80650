/*
 * One country of a lottery revision. country_id repeats across revisions, so a generated id serves
 * as the key.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting or re-keying the revision applies to its locations too.
 */
@Entity(tableName = "locations", foreignKeys = [ForeignKey(entity = RevisionEntity::class, parentColumns = ["id"], childColumns = ["revision_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)])
data class LocationEntity(
    @ColumnInfo(name = "country_id") val countryId: Int,
    @ColumnInfo(name = "revision_id") val revisionId: Long,
    val country: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
