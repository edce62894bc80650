/*
 * Stores the single update row and lets observers watch it. The fixed id makes every insert
 * overwrite it.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity

@Dao
interface UpdateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(update: UpdateEntity)

    /**
     * The LiveData emits again whenever the updates table changes, and holds null while the table
     * is empty.
     */
    @Query("SELECT * FROM updates LIMIT 1")
    fun get(): LiveData<UpdateEntity>
}
