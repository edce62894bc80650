/*
 * Stores NotificationType and NumberType as their integer id and reads them back through each
 * enum's fromId. The id of every constant must therefore match what fromId maps back to it.
 */
package uk.co.solrinex.multiapp.data.local.db.converters

import androidx.room.TypeConverter
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.model.enums.NumberType

/**
 * Enums are stored in INTEGER columns by their id.
 */
class EnumTypeConverter {
    @TypeConverter
    fun fromNotificationType(type: NotificationType): Int = type.id

    /**
     * The parameter is non-null, so this handles only a non-null column value.
     */
    @TypeConverter
    fun toNotificationType(id: Int): NotificationType = NotificationType.fromId(id)

    @TypeConverter
    fun fromNumberType(type: NumberType): Int = type.id

    @TypeConverter
    fun toNumberType(id: Int): NumberType = NumberType.fromId(id)
}
