/*
 * Converts a Date to epoch milliseconds and back for Room. Null maps to null both ways, so
 * nullable Date columns stay null.
 */
package uk.co.solrinex.multiapp.data.local.db.converters

import androidx.room.TypeConverter
import java.util.Date

/**
 * Dates are stored as epoch milliseconds.
 */
class DateTypeConverter {
    @TypeConverter
    fun toLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
