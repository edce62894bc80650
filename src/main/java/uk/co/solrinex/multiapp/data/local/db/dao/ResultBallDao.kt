/*
 * Writes one drawn ball of a result. A row that matches a stored one in result, ball, value and
 * draw place replaces it.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity

@Dao
interface ResultBallDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ResultBallEntity)
}
