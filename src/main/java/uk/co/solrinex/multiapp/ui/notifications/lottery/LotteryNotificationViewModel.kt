/*
 * Holds the state of one lottery's notification screen: the stored alert settings, the saved
 * reminders and the progress of each toggle sent to the server. Alert settings come from
 * NotificationRepository into notification. Reminders are read from and deleted in the app
 * database on one serial dispatcher. Each toggle goes through an Rx call whose stages are pushed
 * on notificationToggleState, keyed by type. Pending Rx calls are cleared together with the view
 * model.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.model.items.ReminderItem
import uk.co.solrinex.multiapp.data.repositories.NotificationRepository
import uk.co.solrinex.multiapp.ui.notifications.lottery.addreminder.cancelReminder

class LotteryNotificationViewModel @Inject constructor(
        private val notificationRepository: NotificationRepository,
        private val db: AppDatabase
) : ViewModel() {

    /** jackpot as sent (0 = off), rollover count (0 = off), the draw days (Calendar.DAY_OF_WEEK) with a latest-result alert. */
    data class Notification(var jackpot: Int, var rollover: Int, var drawDays: List<Int>)

    /**
     * Each toggle emits Posting first, then Success or Failed when the server call ends.
     */
    enum class NotificationToggleState { Posting, Success, Failed }

    private val disposables = CompositeDisposable()

    // As in NotificationsViewModel: the stored key, else the Firebase token once it arrives
    private var notificationKey: String? = AppPreferences.getNotificationKey()

    // One at a time, in call order: a reload after a delete reads after it
    private val reminderDispatcher = Dispatchers.IO.limitedParallelism(1)

    val notification = MutableLiveData<Notification>()
    val reminders = MutableLiveData<List<ReminderItem>>()
    /**
     * A PublishSubject does not replay, so an observer that subscribes after an emission misses
     * it. The screen has to subscribe before it toggles.
     */
    val notificationToggleState = PublishSubject.create<Pair<NotificationType, NotificationToggleState>>()

    init {
        // Until this listener fires with a token, toggleNotification passes a null key.
        if (notificationKey == null) FirebaseMessaging.getInstance().token.addOnSuccessListener { if (it != null) notificationKey = it }
    }

    fun loadNotifications(lotteryId: Long) {
        viewModelScope.launch {
            val stored = notificationRepository.getNotifications(listOf(lotteryId))
            // singleOrNull gives null both when the type is missing and when it is stored more
            // than once. Either case falls back to the default below.
            fun value(type: NotificationType) = stored.singleOrNull { it.type == type }?.value
            notification.value = Notification(
                    value(NotificationType.JackpotAlert)?.toIntOrNull() ?: 0,
                    value(NotificationType.RolloverAlert)?.toIntOrNull() ?: 0,
                    value(NotificationType.LatestResult)?.let { mask -> (1..7).filter { mask.getOrNull(it - 1) == '1' } }
                            ?: emptyList())
        }
    }

    fun loadReminders(lotteryId: Long) {
        viewModelScope.launch {
            // The query runs on the serial dispatcher, and the result is assigned back on the main
            // thread, where viewModelScope runs.
            reminders.value = withContext(reminderDispatcher) {
                db.reminderDao().get(lotteryId).map { ReminderItem(it.id, it.lotteryId, it.day, it.hour, it.minute) }
            }
        }
    }

    fun deleteReminder(context: Context, id: Long) {
        // The alarm is cancelled at once, before the row is deleted in the background. reminders
        // is not refreshed here, so the caller reloads it.
        cancelReminder(context, id)
        viewModelScope.launch {
            withContext(reminderDispatcher) { db.reminderDao().deleteById(id) }
        }
    }

    @StringRes
    fun getWeekdayNameResource(day: Int) = WEEKDAYS[day - 1]

    /** The server keeps the subscription; the repository stores what it answers. */
    fun toggleNotification(context: Context?, type: NotificationType, lotteryId: Long, value: String, active: Boolean) {
        notificationToggleState.onNext(type to NotificationToggleState.Posting)
        disposables.add(notificationRepository.toggleNotification(
                context, notificationKey, type, lotteryId, value, active)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { notificationToggleState.onNext(type to NotificationToggleState.Success) },
                        { notificationToggleState.onNext(type to NotificationToggleState.Failed) }
                ))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /** By Calendar.DAY_OF_WEEK (1 = Sunday). */
        val WEEKDAYS = listOf(R.string.weekday_sunday, R.string.weekday_monday, R.string.weekday_tuesday,
                R.string.weekday_wednesday, R.string.weekday_thursday, R.string.weekday_friday, R.string.weekday_saturday)
    }
}
