/*
 * Builds the ordered list of home-screen entries from lottery results, a message, banner ads and
 * the last-updated time, and publishes it through homeItems. loadData runs once at construction
 * and again each time the repository's fetch-status stream emits COMPLETE. Each run first adds new
 * lotteries, then places the message, one entry per lottery, the banners by slot, and the
 * update-check entry last. Banner slots are resolved against the list as built so far, so each
 * insertion shifts the ones after it. The status subscription is held in a CompositeDisposable
 * that onCleared clears.
 */
package uk.co.solrinex.multiapp.ui.home

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel

class HomeViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    private val adRepository: AdRepository,
    private val application: Application
) : ViewModel() {

    /**
     * Holds the fetch-status subscription made in init until onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * The repository's own subject, so screens observing this see the same status events that
     * trigger reloads here.
     */
    val fetchDataStatus: PublishSubject<FetchDataViewModel.FetchDataStatus> = helloRepository.fetchDataStatus
    /**
     * Emits true each time the update-check entry's click listener runs.
     */
    val updateCheckPublisher: PublishSubject<Boolean> = PublishSubject.create()
    val homeItems = MutableLiveData<ArrayList<HomeAdapterItem>>()

    init {
        Log.d("Back", "Home View Model Init")
        // Reloads on the main thread after each COMPLETE status; an error is only logged, and
        // after it the stream ends, so later COMPLETE events no longer reload.
        disposables.add(
            helloRepository.fetchDataStatus
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (it == FetchDataViewModel.FetchDataStatus.COMPLETE) {
                        loadData()
                    }
                }
                .subscribe({}, { t -> Log.e("FetchError", "Error observing", t) })
        )
        // First load without waiting for any fetch status.
        loadData()
    }

    fun loadData() {
        // Each call launches its own coroutine; if runs overlap, each posts a complete list and
        // the last one posted wins.
        viewModelScope.launch {
            // Runs before the results are read so that lotteries added here already appear in this
            // list.
            addNewLotteries()
            val list = ArrayList<HomeAdapterItem>()
            val isScannerEnabled = helloRepository.isTicketScannerEnabled()
            val message = helloRepository.getMessage()
            val lastUpdated = helloRepository.getLastUpdated()
            var adItems = getBannerAds()
            adItems = processAdMobBanner(adItems)
            val resultItems = getLatestResultItems()

            if (message != null) {
                if (message.label.isNotEmpty()) {
                    Log.e("MESSAGE", "Message is ${message.label} to ${message.url}")
                    val messageItem = HomeAdapterItem(HomeAdapterItem.HomeItemType.MESSAGE)
                    messageItem.messageItem = HomeAdapterItem.MessageItem(
                        messageLabel = message.label,
                        messageURL = message.url
                    )
                    list.add(messageItem)
                }
            }
            // Results come typed as Any; anything other than these two item types is skipped.
            // Placeholders get type PLACEHOLDER, so getAdPosition does not count them as results.
            resultItems.forEach {
                when (it) {
                    is HomeAdapterItem.PlaceholderItem -> {
                        val resultItem = HomeAdapterItem(HomeAdapterItem.HomeItemType.PLACEHOLDER)
                        resultItem.placeholderItem = it
                        list.add(resultItem)
                    }
                    is HomeAdapterItem.LatestResultItem -> {
                        val resultItem = HomeAdapterItem(HomeAdapterItem.HomeItemType.RESULT)
                        resultItem.resultItem = it
                        list.add(resultItem)
                    }
                }
            }
            // Banners go in list order, own ads first and any AdMob banner last; each slot is
            // resolved against the list including banners already inserted.
            if (!helloRepository.isDisabled()) {
                adItems.forEach {
                    val adPosition = getAdPosition(list, it.position)
                    val adItem = HomeAdapterItem(HomeAdapterItem.HomeItemType.BANNER_AD)
                    adItem.bannerAdItem = it
                    list.add(adPosition, adItem)
                }
            }
            // Added after the banners, so it always ends the list even when a banner slot resolved
            // to the end.
            val updateCheckItem = HomeAdapterItem(HomeAdapterItem.HomeItemType.UPDATE_CHECK)
            updateCheckItem.updateCheckItem = HomeAdapterItem.UpdateCheckItem(
                lastUpdated = lastUpdated,
                clickListener = { updateCheckPublisher.onNext(true) })
            list.add(updateCheckItem)
            // postValue hands the list to observers on the main thread.
            homeItems.postValue(list)
        }
    }

    private suspend fun getLatestResultItems(): List<Any> {
        // Lotteries appear by ascending order; for example, orders 3, 1, 2 give the entries for 1,
        // 2, 3.
        return lotteryRepository.getAll().sortedBy { it.order }.map {
            val item = lotteryRepository.getLatestResults(it.id)
            // single throws if the id matches no Lottery constant or more than one, which ends
            // this load.
            return@map Lottery.values().single { e -> e.id == it.id }.let { lottery ->
                if (item == null) return@let HomeAdapterItem.PlaceholderItem(lottery.getLogo())
                return@let HomeAdapterItem.LatestResultItem(
                    lottery = lottery,
                    order = it.order,
                    countdown = it.drawCountdown,
                    resultItem = item
                ).also { latestItem ->
                    // Fall back to the jackpot of country 1 when the selected country has none
                    latestItem.nextJackpot = lotteryRepository.getNextJackpots(it.id, AppPreferences.selectedCountry.id.toLong())
                    if (latestItem.nextJackpot == null) {
                        latestItem.nextJackpot = lotteryRepository.getNextJackpots(it.id, 1)
                    }
                    // Tickets are attached only to lotteries that have a latest result.
                    latestItem.ticket = lotteryRepository.getTickets(it.id)
                }
            }
        }
    }

    // Mode 1: AdMob banner only when there are no own ads; mode 2: AdMob banner unless position 2 is taken
    private suspend fun processAdMobBanner(internalAds: List<HomeAdapterItem.BannerAdItem>): List<HomeAdapterItem.BannerAdItem> {
        // Own ads pass through unchanged when there is no AdMob config or its mode is neither 1
        // nor 2.
        var adItems = internalAds
        adRepository.getAdMob()?.let {
            val slot2Taken = adItems.any { b -> b.position == 2 }
            when (it.mode) {
                1 -> {
                    if (adItems.isEmpty()) {
                        // For example, mode 1 with own ads at slots 1 and 3 adds nothing, while
                        // mode 2 with the same ads adds AdMob at slot 2.
                        adItems = adItems.plus(HomeAdapterItem.BannerAdItem(2, "admob", "admob"))
                    }
                }
                2 -> {
                    if (!slot2Taken) {
                        adItems = adItems.plus(HomeAdapterItem.BannerAdItem(2, "admob", "admob"))
                    }
                }
            }
        }
        return adItems
    }

    private suspend fun getBannerAds(): List<HomeAdapterItem.BannerAdItem> {
        // A position such as "p3" becomes slot 3; if what remains after removing the leading "p"
        // is not an integer, toInt throws and the load fails.
        return adRepository.getBannerAds().map {
            HomeAdapterItem.BannerAdItem(
                it.position.removePrefix("p").toInt(),
                it.url,
                it.source,
            )
        }
    }

    // Maps a banner slot (1, 2, 3, other) to an index in the home list relative to the result items
    private fun getAdPosition(items: ArrayList<HomeAdapterItem>, position: Int): Int {
        when (position) {
            // Slot 1 goes to the very top, above the message.
            1 -> return 0
            // Just after the first result: [message, A, B] gives 2; with no results indexOfFirst
            // is -1, giving 0.
            2 -> return items.indexOfFirst { it.type == HomeAdapterItem.HomeItemType.RESULT } + 1
            3 -> {
                // With exactly one result, slot 3 follows the last banner already placed, or index
                // 0 if there is none. Otherwise it is the second result's index plus 2. For
                // example, with [message, A, banner, B, C], B is at 3, giving index 5.
                // Needs three results; with two, slot 3 follows the last result, and with none it
                // takes the single-result rule below.
                val resultCount = items.count { it.type == HomeAdapterItem.HomeItemType.RESULT }
                if (resultCount > 2) {
                    return items.let { homeItems ->
                        items.indexOf(items.filter { adapterItem ->
                            adapterItem.type == HomeAdapterItem.HomeItemType.RESULT
                        }.drop(1).first()) + 2
                    }
                } else if (resultCount == 2) {
                    // With [message, A, B] the last result is at 2, giving 3.
                    return items.indexOfLast { it.type == HomeAdapterItem.HomeItemType.RESULT } + 1
                } else {
                    // With [message, A] and no banner yet, indexOfLast is -1, giving 0.
                    return items.let { homeItems ->
                        items.indexOfLast {
                            it.type == HomeAdapterItem.HomeItemType.BANNER_AD
                        } + 1
                    }
                }
            }
            // Two past the last result, but no further than the end of the list (a result last).
            else -> return items.let { homeItems ->
                (items.indexOfLast {
                    it.type == HomeAdapterItem.HomeItemType.RESULT
                } + 2).coerceAtMost(items.size)
            }
        }
    }

    suspend fun addNewLotteries() {
        lotteryRepository.addNewLotteries().let {
            // An empty string means nothing was added; otherwise the returned text is shown in a
            // long toast. viewModelScope runs on the main dispatcher, so the toast is created on
            // the main thread.
            if (it != "") {
                Toast.makeText(application.applicationContext, "$it lottery added", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCleared() {
        Log.d("Back", "Disposing VM")
        // Disposes the fetch-status subscription so COMPLETE events no longer start loads for this
        // ViewModel.
        disposables.clear()
        super.onCleared()
    }

}
