/*
 * Stores ball sets as plain inserts and fetches the newest row for a ball set id.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity

@Dao
interface BallSetDao {
    @Insert
    fun insert(ballSet: BallSetEntity)

    /**
     * Rows are appended, not replaced, so ORDER BY id DESC returns the most recently inserted row
     * for that id. Returns null if there is none.
     */
    @Query("SELECT * FROM ball_sets WHERE ball_set_id = :ballSetId ORDER BY id DESC LIMIT 1")
    fun get(ballSetId: Int): BallSetEntity?
}
