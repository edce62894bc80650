/*
 * The name, currency and display order of a prize tier within a group of a revision.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Has no foreign key, so these rows stay when their revision is deleted. A null currency is read
 * as '' by ResultJackpotDao.get.
 */
@Entity(tableName = "prize_types", primaryKeys = ["prize_id", "group_id", "revision_id"])
data class PrizeTypeEntity(
    @ColumnInfo(name = "prize_id") val prizeId: Int,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "revision_id") val revisionId: Long,
    @ColumnInfo(name = "prize_name") val prizeName: String,
    val currency: String?,
    @ColumnInfo(name = "prize_order") val prizeOrder: Int
)
