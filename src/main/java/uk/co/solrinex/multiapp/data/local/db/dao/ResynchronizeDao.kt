/*
 * Keeps the one stored resynchronize flag set. The fixed id of 1 makes each insert overwrite the
 * previous row.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import uk.co.solrinex.multiapp.data.local.db.entities.ResynchronizeEntity

@Dao
interface ResynchronizeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(resynchronize: ResynchronizeEntity)

    /**
     * When the table is empty, Room's Single signals an error instead of a value.
     */
    @Query("SELECT * FROM resynchronizes LIMIT 1")
    fun get(): Single<ResynchronizeEntity>
}
