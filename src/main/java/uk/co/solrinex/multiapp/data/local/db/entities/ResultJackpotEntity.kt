/*
 * A jackpot recorded for a group of a result. prize_id together with group_id finds its prize type
 * and currency.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "result_jackpots",
    foreignKeys = [ForeignKey(entity = ResultEntity::class, parentColumns = ["result_id"], childColumns = ["result_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
/**
 * The generated id grows with each insert, and ResultJackpotDao.get uses that to pick the latest
 * jackpot.
 */
data class ResultJackpotEntity(
    @ColumnInfo(name = "result_id") val resultId: Long,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "prize_id") val prizeId: Int,
    val jackpot: Double,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
