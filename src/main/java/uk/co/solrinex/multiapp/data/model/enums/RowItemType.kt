/*
 * Kinds of row in a results list, each carrying a fixed itemIndex from 0 to 3.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class RowItemType(val itemIndex: Int) {
    BallRow(0),
    SingleItemRow(1),
    Header(2),
    NonInt(3)
}
