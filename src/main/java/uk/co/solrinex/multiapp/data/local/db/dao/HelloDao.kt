/*
 * Stores responses in hellos and reads the newest one by last_updated in several forms: a Single,
 * LiveData, the timestamp alone and the scanner flag.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import java.util.Date
import uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity

@Dao
interface HelloDao {
    /**
     * Replacing on conflict means a row with the same key is overwritten. The returned Long is its
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(hello: HelloEntity): Long

    /**
     * When the table is empty, Room's Single fails with an error instead of emitting.
     */
    @Query("SELECT * FROM hellos ORDER BY last_updated DESC LIMIT 1")
    fun getLast(): Single<HelloEntity>

    @Query("SELECT * FROM hellos ORDER BY last_updated DESC LIMIT 1")
    fun getLastResponse(): LiveData<HelloEntity>

    /**
     * The timestamp is read through DateTypeConverter. The LiveData emits null while the table is
     * empty.
     */
    @Query("SELECT last_updated FROM hellos ORDER BY last_updated DESC LIMIT 1")
    fun getLastUpdatedAsLiveData(): LiveData<Date>

    @Query("SELECT ticketScanner FROM hellos ORDER BY last_updated DESC LIMIT 1")
    fun isTicketScannerEnabled(): Boolean

    /**
     * Returns null when there is no row. This is the synchronous counterpart of the LiveData read
     * above.
     */
    @Query("SELECT last_updated FROM hellos ORDER BY last_updated DESC LIMIT 1")
    fun getLastUpdated(): Date?
}
