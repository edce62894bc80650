/*
 * Keeps messages with replace-on-conflict and reads back a single one.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.MessageEntity

@Dao
interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: MessageEntity)

    /**
     * There is no ORDER BY, so with more than one row the one returned is not fixed. Returns null
     * when the table is empty.
     */
    @Query("SELECT * FROM messages LIMIT 1")
    fun get(): MessageEntity?
}
