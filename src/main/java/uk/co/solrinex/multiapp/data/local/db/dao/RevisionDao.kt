package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.RevisionEntity

@Dao
interface RevisionDao {
    /** Replacing a revision drops its groups, machines, balls, ball sets, information types and locations. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(revision: RevisionEntity): Long

    @Query("SELECT * FROM revisions WHERE id IN (:ids)")
    fun get(ids: List<Long>): List<RevisionEntity>

    @Query("DELETE FROM revisions")
    fun deleteAll()
}
