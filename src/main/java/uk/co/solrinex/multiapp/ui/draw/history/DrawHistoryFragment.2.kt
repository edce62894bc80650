package uk.co.solrinex.multiapp.ui.draw.history

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Replaces every {year} token with the current year from the device clock.
 */
private fun String.withYear(): String {
    if (contains("{year}")) {
        val date = Date()
        val thisYear = SimpleDateFormat("yyyy").format(date)
        return replace("{year}", thisYear)
    }
    return this
}
