/*
 * The prize paid in one tier and group of a result, with winners, amount, total amount, rollover
 * and rolldown.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The key allows one row per prize type, group and result. Deleting a result removes its prizes.
 */
@Entity(
    tableName = "prizes",
    primaryKeys = ["prize_type_id", "group_id", "result_id"],
    foreignKeys = [ForeignKey(entity = ResultEntity::class, parentColumns = ["result_id"], childColumns = ["result_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
data class PrizeEntity(
    @ColumnInfo(name = "prize_type_id") val prizeTypeId: Int,
    @ColumnInfo(name = "result_id") val resultId: Long,
    @ColumnInfo(name = "group_id") val groupId: Int,
    val winners: Int,
    val amount: Double,
    @ColumnInfo(name = "total_amount") val totalAmount: Double,
    val rollover: Int,
    val rolldown: Int
)
