/*
 * Stores the general row and exposes its disabled flag, both as LiveData for observers and as a
 * plain synchronous read.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import uk.co.solrinex.multiapp.data.local.db.entities.GeneralEntity

@Dao
interface GeneralDao {
    @Insert
    fun insert(general: GeneralEntity)

    @Update
    fun update(general: GeneralEntity)

    /**
     * LIMIT 1 without ORDER BY, so only one row is expected. The LiveData emits again whenever the
     * general table changes.
     */
    @Query("SELECT disabled FROM general LIMIT 1")
    fun get(): LiveData<Boolean>

    @Query("SELECT disabled FROM general LIMIT 1")
    fun isDisabled(): Boolean
}
