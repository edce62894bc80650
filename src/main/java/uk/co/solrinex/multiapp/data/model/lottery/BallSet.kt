/*
 * Holds the display settings of one ball set. The edge field acts as both the switch for a stroke
 * and the stroke's colour.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import uk.co.solrinex.R

data class BallSet(
        var id: Int = 1,
        var name: String = "",
        var colour: Int = R.color.colorPrimary,
        var edge: Int = 0,
        var strokeWidth: Int = 10,
        var textColour: Int = R.color.white,
        var preText: String = "",
        var postText: String = "",
        var isNonInt: Boolean = false,
        var image: Int? = null,
        var isBonus: Boolean = false,
        var isOptional: Boolean = false,
        var isMultiplier: Boolean = false
) {
    fun hasStroke() = edge > 0

    /**
     * Returns edge when it is positive and otherwise falls back to colour, so a set with edge 0
     * uses its fill colour.
     */
    fun getStrokeColour(): Int {
        return if (edge > 0) {
            edge
        } else {
            colour
        }
    }
}
