/*
 * The server's echo of a notification change; NotificationRepository stores it when active and
 * removes it otherwise.
 */
package uk.co.solrinex.multiapp.data.remote.response

data class NotificationResponse(val type: String, val lotteryId: Long, val value: String, val active: Boolean)
