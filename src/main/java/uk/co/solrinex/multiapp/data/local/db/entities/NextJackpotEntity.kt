/*
 * The next jackpot of a lottery, kept per group, with its value and currency.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The composite key allows one row per lottery and group. There is no onDelete, so a lottery
 * cannot be deleted while its jackpots remain.
 */
@Entity(
    tableName = "next_jackpots",
    primaryKeys = ["lottery_id", "group_id"],
    foreignKeys = [ForeignKey(entity = LotteryEntity::class, parentColumns = ["id"], childColumns = ["lottery_id"])]
)
data class NextJackpotEntity(
    @ColumnInfo(name = "lottery_id") val lotteryId: Long,
    @ColumnInfo(name = "group_id") val groupId: Long,
    val value: Double,
    val currency: String
)
