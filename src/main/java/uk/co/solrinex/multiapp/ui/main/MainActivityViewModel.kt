package uk.co.solrinex.multiapp.ui.main

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GameEntity
import uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.NotificationRepository
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel

class MainActivityViewModel @Inject constructor(
    private val helloRepo: HelloRepository,
    private val adRepository: AdRepository,
    private val notificationRepository: NotificationRepository,
    private val lotteryRepository: LotteryRepository
) : ViewModel() {

    private val tag = "MainActivityViewModel"

    private val disposables = CompositeDisposable()

    private var notificationKey: String? = AppPreferences.notificationKey

    private var adShownThisSession = false


    val showAd = MutableLiveData<Boolean>()

    val lotteries = MutableLiveData<List<Lottery>>()

    val disableElements = MutableLiveData<Boolean>()
    val scannerEnabled = MutableLiveData<Boolean>()

    /**
     * Fetch data status updates from the hello repository
     */
    val onDataRefresh: PublishSubject<FetchDataViewModel.FetchDataStatus> = helloRepo.fetchDataStatus

    init {
        // The token arrives asynchronously, so notificationKey stays null until the listener
        // fires.
        if(notificationKey == null) {
            getNotificationKey()
        }
    }

    /**
     * Gets the Firebase messaging token used with the notification preferences
     */
    private fun getNotificationKey() {
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            if(it != null) {
                notificationKey = it
            }
        }
    }

    val update: LiveData<UpdateEntity> get() = helloRepo.update

    val games: LiveData<GameEntity> get() = helloRepo.games

    val disabled: LiveData<Boolean> get() = helloRepo.disable

    fun checkResponse(): LiveData<HelloEntity> = helloRepo.response

    suspend fun isTicketScannerEnabled(): Boolean {
        return helloRepo.isTicketScannerEnabled()
    }

    fun isDisabled() {
        viewModelScope.launch {
            try {
                disableElements.postValue(helloRepo.isDisabled())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the selected lotteries in the order the lottery repository returns them
     */
    fun getOrderedLotteries() {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so setting value directly is allowed here.
            this@MainActivityViewModel.lotteries.value =
                lotteryRepository.getAll().map {
                    // single throws unless exactly one selected lottery shares each repository id,
                    // so a repository lottery that is not selected, or a duplicated selection,
                    // fails this coroutine.
                    AppPreferences.selectedLotteries.single { lottery -> lottery.id == it.id }
                }
        }
    }

    // Adds the lottery to the app
    fun addLottery(lottery: Lottery) {
        viewModelScope.launch {
            lotteryRepository.addLottery(lottery)
        }
    }

    // Turns off the stored notifications when notifications are disabled
    fun doNotificationCleanUp(context: Context, notificationsEnabled: Boolean) {
        viewModelScope.launch {

            val lotteries = AppPreferences.selectedLotteries

            // Get existing notifications for selected lotteries
            val entityNotifications = notificationRepository.getNotifications(lotteries.map {
                it.id
            })

            // Special event handling
            if(AppPreferences.specialNotifications) {
                // The flag is cleared afterwards so the special event is added only once until it
                // is set again.
                notificationRepository.addLocal(NotificationType.SpecialEvent, 0L, "")
                AppPreferences.specialNotifications = false
            }

            // Removing notifications depending on the situation
            if(entityNotifications.isNotEmpty() && !notificationsEnabled) {
                for(notification in entityNotifications) {
                    disposables.add(notificationRepository.toggleNotification(
                        context,
                        notificationKey,
                        notification.type,
                        notification.lotteryId,
                        notification.value,
                        false
                    ).subscribeOn(Schedulers.io()).subscribe({ }, { e -> e.printStackTrace() }))
                }
            }
        }
    }

    // Decides whether a full screen ad should be shown
    fun decideWhetherToShowAd() {
        viewModelScope.launch {
            val ad = adRepository.getFullScreenAd()
            // The start's syncs complete together: nothing suspends from createAd to the flag
            // below, so only one decision can show an ad.
            val disabled = helloRepo.isDisabled()

            val chosenAd = createAd(ad)

            // The ad is built whatever the disabled state, but it is dropped unsent when the app
            // is disabled.
            if(chosenAd == null || disabled) {
                showAd.value = false
                return@launch
            }

            // Set the ad as having been shown this session
            adShownThisSession = true

            // Set, not posted (this runs on the main thread), so a later decision's posted false
            // can't replace a pending true.
            showAd.value = chosenAd.shouldShow()

            // Observers of adSubject get the ad only after showAd has been set.
            adRepository.adSubject.onNext(chosenAd)
        }
    }

    // Checks to see what ad should be used
    private fun createAd(adEntity: AdvertEntity?): AdRepository.Ad? {
        // If no ad OR ad shown this session
        if(adEntity == null || adShownThisSession) return null

        // Variables from the ad
        val mode = adEntity.mode
        val time = adEntity.time
        val visits = adEntity.visitsRemaining

        // Depending on the mode, return that type of ad
        return when {
            // Mode 1 needs a time, mode 2 visits remaining, mode 3 both; any other mode or a
            // missing field gives no ad.
            mode == 1 && time != null -> AdRepository.TimeBasedAd(adRepository, adEntity, adEntity.lastShown)
            mode == 2 && visits != null -> AdRepository.VisitBasedAd(adRepository, adEntity, visits)
            mode == 3 && time != null && visits != null -> AdRepository.TimeAndVisitBasedAd(adRepository, adEntity, adEntity.lastShown, visits)
            else -> null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops any subscriptions still held when the ViewModel is destroyed.
        disposables.clear()
    }
}
