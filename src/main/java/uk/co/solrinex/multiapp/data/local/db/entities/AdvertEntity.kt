package uk.co.solrinex.multiapp.data.local.db.entities

import java.util.Date

/**
 * Mirrors the ads table: one advert per position, its primary key.
 */
data class AdvertEntity constructor(
        val position: String,
        var url: String,
        var source: String,
        var mode: Int?,
        var time: Int?,
        var visits: Int?,
        var skipLabel: String?,
        var skipDelay: Int?,
        var lastShown: Date?,
        var visitsRemaining: Int?
)
