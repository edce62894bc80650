/*
 * Checks a scanned ticket URL with the server and turns the answer into one row per draw for the
 * result screen. checkTicket first refreshes advert inside a coroutine, then starts the Rx check,
 * and either outcome sets result on the main thread. Open Rx calls are cleared together with the
 * view model.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultDrawItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.remote.response.DrawResponseList
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository

class TicketScannerResultViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val ticketRepository: TicketRepository,
    private val adRepository: AdRepository
) : ViewModel() {
    val result = MutableLiveData<List<TicketScannerResultDrawItem>>()
    /**
     * Starts with an empty url and source, and keeps them when ads are disabled or no ad is
     * available.
     */
    var advert = HomeAdapterItem.BannerAdItem(1, "", "")

    private val disposables = CompositeDisposable()

    /**
     * The advert is loaded before the check starts, so it is ready when the result is shown.
     * A failed check, or a ticket the server does not know, gives an empty list.
     */
    fun checkTicket(context: Context, url: String) {
        val userAgent = HelloRepository.getUserAgent(context)
        viewModelScope.launch {
            // This suspends until the advert lookups finish, so the check starts only after advert
            // is set.
            loadAdvert()
            disposables.add(
                ticketRepository.checkTicket(userAgent, url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        result.value = it.toItems()
                    }, {
                        Log.e("TicketScanner", "Ticket check failed", it)
                        result.value = emptyList()
                    })
            )
        }
    }

    private suspend fun loadAdvert() {
        if (helloRepository.isDisabled()) return

        val ad = adRepository.getScannerAd()
        // The order is a scanner ad first, then the "admob" source that the banner provider
        // recognises, and otherwise the advert already held.
        advert = when {
            ad != null -> HomeAdapterItem.BannerAdItem(1, ad.url, ad.source)
            adRepository.getAdMob() != null -> HomeAdapterItem.BannerAdItem(1, "", "admob")
            else -> advert
        }
    }

    private fun DrawResponseList.toItems(): List<TicketScannerResultDrawItem> {
        // A lotteryId that matches no Lottery gives no rows, even when draws came back.
        val lottery = Lottery.values().singleOrNull { it.id == lotteryId } ?: return emptyList()
        return draws.map { draw ->
            TicketScannerResultDrawItem(
                draw.name,
                draw.prize ?: "",
                draw.won,
                ArrayList(draw.balls.map { BallItem.Match(it.matched, false, it.value, it.id, lottery) })
            )
        }
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
