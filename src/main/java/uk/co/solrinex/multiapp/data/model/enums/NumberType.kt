/*
 * Number formats keyed by id; fromId throws NoSuchElementException for any id outside 1 to 3.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class NumberType(val id: Int) {
    CurrencyDecimal(1),
    NumberDecimal(2),
    NumberInteger(3);

    companion object {
        fun fromId(id: Int): NumberType = values().first { it.id == id }
    }
}
