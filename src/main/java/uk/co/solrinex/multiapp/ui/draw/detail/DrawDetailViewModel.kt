/*
 * Loads one draw's details from the lottery repository inside a single coroutine and publishes
 * them through LiveData: the result with its jackpot and prizes, raffle or child raffle results,
 * and a list of extra information rows. The rows are built in a list shared across loads, refilled
 * by addAdditionalInformation, which drops null values, with numbers turned into text by
 * formatAdditionalInformationValue. A banner advert is picked once at construction unless the
 * hello repository reports itself disabled.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat
import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NumberType
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.ResultDetailItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.util.toPrizeItem

class DrawDetailViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    val adRepository: AdRepository
) : ViewModel() {
    private val tag = "DrawDetailViewModel"
    private val disposables = CompositeDisposable()
    /**
     * Rows for the current load; loadData clears it before refilling it, and only
     * addAdditionalInformation appends to it.
     */
    private val additionalInformation: ArrayList<AdditionalInformationItem> = arrayListOf()

    val result = MutableLiveData<ResultDetailItem>()
    val rafflesResults = MutableLiveData<List<ResultRaffleEntity>>()
    val childResults = MutableLiveData<List<ResultWithBalls>>()
    /**
     * A plain property, not LiveData: readers see this default (id 1, empty url and source) until
     * loadAdvert's coroutine replaces it, and nothing is notified when it changes.
     */
    var advert: HomeAdapterItem.BannerAdItem =
        HomeAdapterItem.BannerAdItem(1, "", "")
    val isDisabled = MutableLiveData<Boolean>()

    init {
        loadAdvert(helloRepository)
    }

    /**
     * Raffle or child results are posted as soon as they are fetched; result and isDisabled are
     * posted only after every other query has run. The coroutine lives in viewModelScope, so
     * clearing the view model cancels a load that is still running.
     */
    fun loadData(lottery: Lottery, resultId: Long, revisionId: Long) {

        viewModelScope.launch {

            // A result with no lastUpdated value is stamped with the time of loading.
            val lastUpdated =
                lotteryRepository.getResult(resultId).result.lastUpdated ?: Date()

            var jackpot = lotteryRepository.getResultJackpot(resultId, revisionId)
            // A second lookup, with a third argument of 1, runs only when the first finds nothing;
            // its result may still be null and is passed on unchanged.
            if (jackpot == null) {
                jackpot = lotteryRepository.getResultJackpot(resultId, revisionId, 1)
            }

            val resultEntity = lotteryRepository.getResult(resultId)
            val countryId = AppPreferences.selectedCountry.id
            var resultLocalPrizes = lotteryRepository.getPrizes(resultId, countryId, revisionId)

            // When the selected country has no prizes, the local group's prizes are used
            // instead.
            if (resultLocalPrizes.isEmpty()) {
                resultLocalPrizes = lotteryRepository.getPrizes(resultId, BuildConfig.localGroupID, revisionId)
            }

            val localPrizes = resultLocalPrizes.toPrizeItem().toMutableList()

            Log.d("LocalPrizes", "${localPrizes}, 31")

            // Fetched with the fixed id 1 in the place where the local lookup passes a country id.
            val totalPrizes =
                lotteryRepository.getPrizes(resultId, 1, revisionId).toPrizeItem()
                    .toMutableList()

            // A missing id is looked up as -1; if that lookup gives null, the name is null below
            // and its row is skipped.
            val machine = lotteryRepository.getMachine(resultEntity.result.machineId ?: -1)
            val ballset = lotteryRepository.getBallset(resultEntity.result.ballSetId ?: -1)
            val resultInformation =
                lotteryRepository.getResultInformation(resultId, revisionId)

            /* Set raffles and child raffle results */
            if (lottery.raffles.isNotEmpty()) {
                // When none of this lottery's raffles has ball sets, plain raffle rows are published;
                // otherwise child results with balls are published, with duplicates removed.
                if (LotteryList.raffles.filter { it.id in lottery.raffles }.all { it.ballSets.isEmpty() }) {
                    val rafflesResultsList =
                        lotteryRepository.getRafflesFromResult(resultId, revisionId)
                    rafflesResults.postValue(rafflesResultsList)
                } else {
                    // distinct() keeps the first of each group of elements that are equal by
                    // equals, in their original order.
                    val childrenRaffleResults =
                        lotteryRepository.getChildrenFromResult(
                            resultId,
                            revisionId,
                            lottery.raffles
                        )
                            .distinct()
                    childResults.postValue(childrenRaffleResults)
                }
            }

            additionalInformation.clear()
            // Rows with a resource-id header pass the string id's decimal text and the flag true,
            // so the reader must resolve it; for example, draw number 1234 becomes "1,234".
            resultEntity.result.drawNumber?.let {
                addAdditionalInformation(
                    R.string.additional_information_draw_number.toString(),
                    formatAdditionalInformationValue(it.toDouble(), NumberType.NumberInteger, null), true
                )
            }
            addAdditionalInformation(
                R.string.additional_information_ball_set.toString(),
                ballset?.name,
                true
            )
            addAdditionalInformation(
                R.string.additional_information_machine.toString(),
                machine?.name,
                true
            )

            // Result information rows come after the draw number, ball set and machine rows and
            // use their own headers as plain text.
            resultInformation.sortedWith(ResultInformationComparator()).forEach {

                addAdditionalInformation(
                    it.header,
                    formatAdditionalInformationValue(it.value, it.type, it.currency), false
                )
            }

            /* BIND TO LIVE DATA */
            // The item gets a copy of the rows, so a later load's refill leaves it as posted.
            this@DrawDetailViewModel.result.postValue(
                ResultDetailItem(
                    lottery,
                    resultEntity,
                    jackpot,
                    localPrizes,
                    totalPrizes,
                    ArrayList(additionalInformation),
                    lastUpdated
                )
            )
            isDisabled.postValue(helloRepository.isDisabled())
        }
    }

    /**
     * When the repository reports itself disabled, advert keeps its default.
     */
    fun loadAdvert(repo: HelloRepository) {
        viewModelScope.launch {

            // Better to just return if disabled and not process any further.
            if (repo.isDisabled()) return@launch

            val ad = adRepository.getDrawDetailAd()

            val url = ad?.url ?: ""
            var source = ad?.source ?: ""
            val adMob = adRepository.getAdMob()

            // With no draw detail ad but an AdMob configuration, the source becomes "admob" and
            // the url stays empty.
            if (ad == null && adMob != null) {
                source = "admob"
            }

            this@DrawDetailViewModel.advert = HomeAdapterItem.BannerAdItem(
                1,
                url,
                source)
        }
    }

    /**
     * Decimal types always show two decimals with grouping, so 1234.5 gives "1,234.50". Integers
     * are rounded to whole numbers, so 1234.56 gives "1,235". For CurrencyDecimal the currency
     * text is placed directly in front, so "EUR" gives "EUR1,234.50".
     */
    private fun formatAdditionalInformationValue(value: Double, type: NumberType, currency: String?): String {
        val decimalFormat = if (type == NumberType.CurrencyDecimal || type == NumberType.NumberDecimal)
            DecimalFormat("#,###.00")
        else
            DecimalFormat("#,###")

        return when (type) {
            NumberType.CurrencyDecimal -> currency + decimalFormat.format(value)
            NumberType.NumberDecimal -> decimalFormat.format(value)
            NumberType.NumberInteger -> decimalFormat.format(value)
        }
    }

    /**
     * Null values add no row; any other value is stored through its toString.
     */
    private fun addAdditionalInformation(header: String, value: Any?, usingResourceIds: Boolean) {
        if (value != null) {
            additionalInformation.add(
                AdditionalInformationItem(
                    header,
                    value.toString(),
                    usingResourceIds
                )
            )
        }
    }

    /**
     * Clears disposables before the base class's own cleanup runs.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
