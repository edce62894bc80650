package uk.co.solrinex.multiapp.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/** "Tue 14 Jan 2025", with the draw time appended when showTime: "Tue 14 Jan 2025 20:00". */
fun Date.toResultDate(showTime: Boolean): String = format(if (showTime) "EEE d MMM yyyy HH:mm" else "EEE d MMM yyyy")

fun Date.toLastUpdated(): String = format("d MMM yyyy HH:mm")
