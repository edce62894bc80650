/*
 * A drawn ball of a result. value is stored as text and drawn gives its position in the draw.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * One drawn ball; drawn is its place in the draw order.
 */
@Entity(
    tableName = "result_balls",
    primaryKeys = ["result_id", "ball_id", "value", "drawn"],
    foreignKeys = [ForeignKey(entity = ResultEntity::class, parentColumns = ["result_id"], childColumns = ["result_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)]
)
/**
 * Because drawn is part of the key, the same value drawn at two places is kept as two rows. Only a
 * fully identical row is replaced on insert.
 */
data class ResultBallEntity(
    @ColumnInfo(name = "result_id") val resultId: Long,
    @ColumnInfo(name = "ball_id") val ballId: Int,
    val value: String,
    val drawn: Int
)
