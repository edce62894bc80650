/*
 * A numeric information value of a result. information_id matches information_types.id in
 * ResultInformationDao.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "result_information",
    foreignKeys = [ForeignKey(entity = ResultEntity::class, parentColumns = ["result_id"], childColumns = ["result_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
/**
 * The generated id allows several values per result and type; the read query removes exact
 * duplicates.
 */
data class ResultInformationEntity(
    @ColumnInfo(name = "result_id") val resultId: Long,
    @ColumnInfo(name = "information_id") val informationId: Int,
    val value: Double,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
