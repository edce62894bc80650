/*
 * Appends machine rows and fetches the most recently inserted one for a machine id.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity

@Dao
interface MachineDao {
    @Insert
    fun insert(machine: MachineEntity)

    /**
     * With several rows for one machine_id, the highest id wins. Returns null if none.
     */
    @Query("SELECT * FROM machines WHERE machine_id = :machineId ORDER BY id DESC LIMIT 1")
    fun get(machineId: Int): MachineEntity?
}
