/*
 * Maps one row of the ads table, keyed by the position string; position, url and source are
 * required, and every other column may be null.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * lastShown is a Date, which Room can store only through a type converter.
 */
@Entity(tableName = "ads")
data class AdvertEntity constructor(
        @PrimaryKey val position: String,
        var url: String,
        var source: String,
        var mode: Int?,
        var time: Int?,
        var visits: Int?,
        @ColumnInfo(name = "skip_label") var skipLabel: String?,
        @ColumnInfo(name = "skip_delay") var skipDelay: Int?,
        @ColumnInfo(name = "last_shown") var lastShown: Date?,
        @ColumnInfo(name = "visits_remaining") var visitsRemaining: Int?
)
