/*
 * One ball definition of a lottery revision. ball_id is the ball's number inside the revision, and
 * the generated id lets the same ball_id appear in many revisions.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * The CASCADE key removes the ball when its revision is deleted and follows changes to the
 * revision id.
 */
@Entity(tableName = "balls", foreignKeys = [ForeignKey(entity = RevisionEntity::class, parentColumns = ["id"], childColumns = ["revision_id"], onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)])
data class BallEntity(
    @ColumnInfo(name = "ball_id") val ballId: Int,
    @ColumnInfo(name = "revision_id") val revisionId: Long,
    val name: String,
    val quantity: Int,
    @ColumnInfo(name = "max_value") val maxValue: Int,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
