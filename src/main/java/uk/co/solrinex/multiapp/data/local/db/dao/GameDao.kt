/*
 * Keeps game data with replace-on-conflict and observes it as LiveData.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.GameEntity

@Dao
interface GameDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(game: GameEntity)

    /**
     * There is no ORDER BY, so with several rows any one may be emitted. The LiveData re-queries
     * each time the games table changes.
     */
    @Query("SELECT * FROM games LIMIT 1")
    fun get(): LiveData<GameEntity>
}
