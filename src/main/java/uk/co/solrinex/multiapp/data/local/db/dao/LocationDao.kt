/*
 * Inserts location rows. A key clash makes the insert throw.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import uk.co.solrinex.multiapp.data.local.db.entities.LocationEntity

@Dao
interface LocationDao {
    @Insert
    fun insert(entity: LocationEntity)
}
