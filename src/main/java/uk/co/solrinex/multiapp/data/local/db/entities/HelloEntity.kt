package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The last hello. The id is fixed, so a new hello replaces the stored one.
 */
@Entity(tableName = "hellos")
data class HelloEntity(
    val ticketScanner: Boolean,
    val timestamp: Date,
    @ColumnInfo(name = "last_updated") val lastUpdated: Date,
    @PrimaryKey val id: Long = HELLO_ID
) {
    companion object {
        const val HELLO_ID = 1L
    }
}
