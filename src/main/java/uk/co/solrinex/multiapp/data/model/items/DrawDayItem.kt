/*
 * A named weekday with a checked flag that a selection list changes in place.
 */
package uk.co.solrinex.multiapp.data.model.items

data class DrawDayItem(val name: String, val day: Int, var checked: Boolean)
