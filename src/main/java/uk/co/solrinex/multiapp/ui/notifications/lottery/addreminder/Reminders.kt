/*
 * Sets, cancels and delivers the weekly reminder alarms. scheduleReminder sets a repeating
 * RTC_WAKEUP alarm whose broadcast reaches ReminderReceiver, which looks up the lottery and posts
 * a notification. cancelReminder removes the alarm by rebuilding the PendingIntent from the same
 * id. The reminder id links all three.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery.addreminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ReminderEntity
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

private const val EXTRA_REMINDER_ID = "reminder_id"
private const val EXTRA_LOTTERY_ID = "lottery_id"

/** Weekly from the next time the reminder's day and time come round. */
fun scheduleReminder(context: Context, reminder: ReminderEntity) {
    // The fields are set within the current week. For example, on Wednesday at 10:00 a Monday
    // 09:00 reminder falls in the past and moves a week ahead, while a Friday 09:00 reminder stays
    // in this week.
    val next = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_WEEK, reminder.day)
        set(Calendar.HOUR_OF_DAY, reminder.hour)
        set(Calendar.MINUTE, reminder.minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // before() is strict, so a time equal to now is kept; only an earlier time moves on by a
        // week.
        if (before(Calendar.getInstance())) add(Calendar.WEEK_OF_YEAR, 1)
    }
    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC_WAKEUP,
            next.timeInMillis, AlarmManager.INTERVAL_DAY * 7, reminderIntent(context, reminder.id, reminder.lotteryId))
}

/**
 * Only the request code matters for the match, so the lottery id is given as 0.
 */
fun cancelReminder(context: Context, id: Long) =
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(reminderIntent(context, id, 0L))

// Alarms match on the request code (the reminder id), not on the extras
private fun reminderIntent(context: Context, id: Long, lotteryId: Long): PendingIntent =
        PendingIntent.getBroadcast(context, id.toInt(),
                Intent(context, ReminderReceiver::class.java)
                        .putExtra(EXTRA_REMINDER_ID, id)
                        .putExtra(EXTRA_LOTTERY_ID, lotteryId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

/** Posts a due reminder on the app's notification channel. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent whose lottery id matches no Lottery posts nothing.
        val lottery = Lottery.values().singleOrNull { it.id == intent.getLongExtra(EXTRA_LOTTERY_ID, 0L) } ?: return
        val notification = NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_menu_notifications)
                .setContentTitle(lottery.localisedName())
                .setContentText(context.getString(R.string.screens_notifications_reminder_message))
                .setAutoCancel(true)
                .build()
        // The reminder id is also the notification id, so a later firing of the same reminder
        // replaces its earlier notification.
        NotificationManagerCompat.from(context).notify(intent.getLongExtra(EXTRA_REMINDER_ID, 0L).toInt(), notification)
    }
}
