/*
 * Numbered notification kinds; fromId looks an id up and throws NoSuchElementException for any id
 * outside 1 to 4.
 */
package uk.co.solrinex.multiapp.data.model.enums

enum class NotificationType(val id: Int) {
    SpecialEvent(1),
    JackpotAlert(2),
    RolloverAlert(3),
    LatestResult(4);

    companion object {
        fun fromId(id: Int): NotificationType = values().first { it.id == id }
    }
}
