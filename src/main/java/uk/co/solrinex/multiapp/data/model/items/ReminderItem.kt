package uk.co.solrinex.multiapp.data.model.items

/** day is a Calendar.DAY_OF_WEEK value. */
data class ReminderItem(val id: Long, val lotteryId: Long, val day: Int, val hour: Int, val minute: Int)
