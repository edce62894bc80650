package uk.co.solrinex.multiapp.data.local.db.views

import uk.co.solrinex.multiapp.data.model.enums.NumberType

/**
 * A value of a result with its information type's name (header), number type, currency and sort.
 */
data class ResultInformationWithType(
    val header: String,
    val value: Double,
    val type: NumberType,
    val currency: String?,
    val sort: Int
)
