/*
 * Writes prize types with replace-on-conflict. The revision, group and order fields that
 * PrizeDao's join reads come from these rows.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeTypeEntity

@Dao
interface PrizeTypeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PrizeTypeEntity)
}
