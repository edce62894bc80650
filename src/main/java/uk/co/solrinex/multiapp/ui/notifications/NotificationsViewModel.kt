/*
 * Loads and changes notification settings for the notifications screen. Results go out through
 * LiveData (specialEvents, config) and a PublishSubject (specialEventsState). A messaging token is
 * read from AppPreferences, or else fetched from FirebaseMessaging when the object is created.
 * That token goes to the repository whenever a special-events toggle is sent. Only a successful
 * toggle updates local notification state.
 */
package uk.co.solrinex.multiapp.ui.notifications

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.NotificationRepository
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionViewModel

class NotificationsViewModel @Inject constructor(
        internal val notificationRepository: NotificationRepository,
        private val lotteryRepository: LotteryRepository
) : ViewModel() {
    private val tag = "NotificationsViewModel"
    private var disposables = CompositeDisposable()

    /**
     * Stays null until a token is fetched; a toggle sent before then passes null to the
     * repository.
     */
    private var notificationKey: String? = AppPreferences.getNotificationKey()

    val specialEventsState = PublishSubject.create<Boolean>()
    val specialEvents = MutableLiveData<Boolean>()
    val config = MutableLiveData<List<BallSelectionViewModel.SelectionConfig>>()

    init {
        if(notificationKey == null) getNotificationKey()
    }

    private fun getNotificationKey() {
        // Only success is handled, so a failed fetch leaves the key null, and the fetched token is
        // held only in this object.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            if (it != null)
                notificationKey = it
        }
    }

    fun loadSpecialEvents() {
        // The two coroutines run independently, so specialEvents and config can be delivered in
        // either order.
        viewModelScope.launch {
            specialEvents.value = notificationRepository.getSpecialEventsEnabled()
        }

        viewModelScope.launch {
            val ids = lotteryRepository.getAll().map { it.id }
            val configList = ArrayList<BallSelectionViewModel.SelectionConfig>()
            for (lotteryId in ids) {
                // single throws unless exactly one selected lottery has this id, so every lottery
                // the repository returns must appear once in selectedLotteries.
                val lottery = AppPreferences.selectedLotteries.single { it.id == lotteryId }
                if (lottery.showInNotifications)
                    // Only lotteries flagged showInNotifications are listed; the other selection
                    // fields hold -1 and empty lists.
                    configList.add(BallSelectionViewModel.SelectionConfig(lottery, -1, -1, emptyList(),
                            emptyList(), emptyList(), ArrayList(lottery.drawDays)))
            }
            // postValue delivers the list to observers on the main thread.
            config.postValue(configList)
        }
    }

    fun toggleNotification(context: Context?, active: Boolean) {

        disposables.add(notificationRepository.toggleNotification(
                context, notificationKey, NotificationType.SpecialEvent, null, "", active)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1L)
                .subscribe(
                        { response ->
                            specialEventsState.onNext(true)
                            // Local notification state changes only after the server call
                            // succeeds.
                            toggleLocalNotification(active)
                        },
                        { error ->
                            specialEventsState.onNext(false)
                        }
                ))
    }

    private fun toggleLocalNotification(active: Boolean) {
        // GlobalScope is not cancelled with the view model, so this work can outlive the screen.
        GlobalScope.launch { applyLocalNotification(active, this@NotificationsViewModel) }
    }
}
