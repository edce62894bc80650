/*
 * Builds the state for a number-generator screen, one Config per lottery, and saves generated
 * tickets. loadData reads every lottery and its balls and keeps only lotteries found in
 * AppPreferences.selectedLotteries with showInGenerator set. For each one it adds a jackpot,
 * tickets, the last generated ticket and starting ball slots, then publishes the whole list
 * through config in one step. The init block starts loadAdvert, which replaces advert later, so
 * code that reads advert too early gets the default banner. saveGeneration posts the new ticket id
 * to generatedTicketId.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository

class NumberGeneratorViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository,
    private val adRepository: AdRepository
) : ViewModel() {
    val config = MutableLiveData<List<Config>>()
    val generatedTicketId = MutableLiveData<Long>()
    /**
     * Default banner with empty url and source. It is a plain var, not LiveData, so nothing is
     * told when loadAdvert replaces it.
     */
    var advert = HomeAdapterItem.BannerAdItem(1, "", "")

    fun loadData() {
        viewModelScope.launch {
            val lotteries = lotteryRepository.getAll()

            //Grab all of the balls
            val lotteryBalls = lotteryRepository.getBalls(lotteries.map { it.id })
                .sortedByDescending { it.quantity }

            //Loop over lotteries
            val configs = ArrayList<Config>()
            for (lottery in lotteries) {
                // Each lottery has its own try, so a failure skips only that lottery. For example,
                // single throws when the lottery is not in selectedLotteries exactly once; the
                // lottery gets no Config and the exception goes to Crashlytics.
                try {
                    //Get the lottery from the selected ones
                    val selectedLottery = AppPreferences.selectedLotteries.single {
                        it.id == lottery.id
                    }
                    Log.d("ShowInGen", "$selectedLottery.showInGenerator")
                    if (!selectedLottery.showInGenerator) continue

                    // Declared var so the fallback lookup below can replace a null result;
                    // nextJackpot can still be null after both lookups.
                    var nextJackpot =
                        lotteryRepository.getNextJackpots(lottery.id, AppPreferences.selectedCountry.id.toLong())
                    if (nextJackpot != null) {
                        Log.d("WRD", "Got repository - ${nextJackpot}")
                    } else {
                        Log.d(
                            "WRD",
                            "Repo is null for ${lottery.id} - ${AppPreferences.selectedCountry.id}"
                        )
                        // No jackpot for the selected country, fall back to country 1
                        nextJackpot = lotteryRepository.getNextJackpots(
                            lottery.id,
                            1L
                        )
                    }

                    val tickets = lotteryRepository.getTickets(lottery.id)
                    val lastGenerated = ticketRepository.getLast(lottery.id)
                    // distinct drops repeated rows, and the filtered list is stored in Config as
                    // well as used to build the slots.
                    val ballItems = lotteryBalls.filter {
                        it.lotteryId == selectedLottery.id
                    }.distinct()
                    Log.d("FilteredBall", ballItems.size.toString())
                    // The Lottery from preferences is passed here, so isHotpicks and pickMin come
                    // from that object and not from the repository's lottery.
                    val balls = getBallItems(lastGenerated, selectedLottery, ballItems)
                    configs.add(
                        Config(
                            lottery.id,
                            ballItems,
                            balls,
                            lastGenerated,
                            lottery.drawCountdown,
                            nextJackpot,
                            tickets
                        )
                    )
                } catch (ex: Exception) {
                    Log.d("NumGen", ex.localizedMessage)
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    FirebaseCrashlytics.getInstance()
                        .log("Error in numbergeneratorViewModel adding configs")
                }
            }
            // Set once after the loop; if every lottery is skipped or fails, observers get an
            // empty list.
            config.value = configs
        }
    }

    init {
        loadAdvert(helloRepository)
    }

    fun loadAdvert(repo: HelloRepository){
        viewModelScope.launch {
            // When the repository reports disabled, advert keeps its default.
            if (repo.isDisabled()) return@launch

            val ad = adRepository.getGeneratorAd()
            var url = ""
            var source = ""
            if (ad != null){
                url = ad.url ?: ""
                source = ad.source ?: ""
            }
            val admob = adRepository.getAdMob()
            // AdMob is used only when there is no generator ad, and url then stays empty.
            if (ad == null && admob != null){
                source = "admob"
            }
            advert = HomeAdapterItem.BannerAdItem(1, url, source)
        }
    }

    private fun getBallItems(lastGenerated: UserTicketItem.Generated?, lottery: Lottery, lotteryBalls: List<BallWithLottery>): ArrayList<BallItem.Generated> {
        val balls = ArrayList<BallItem.Generated>()
        val quantity =
            lotteryBalls.sumOf { it.quantity }
        // The last ticket is reused only when its ball count equals the summed quantities. With
        // groups of 5 and 2, a last ticket of 7 balls is copied with the flag true; any other size
        // falls through to placeholders.
        if (lastGenerated != null && lastGenerated.balls.size == quantity) {
            for (ball in lastGenerated.balls)
                balls.add(
                    BallItem.Generated(
                        true,
                        ball.value,
                        ball.ballId,
                        ball.lottery
                    )
                )
        } else {
            Log.d("BallItems", lotteryBalls.size.toString())
            for (ball in lotteryBalls) {
                // Hotpicks gives 3 slots per group; otherwise pickMin applies to every group when
                // it is set, else the group's own quantity. With pickMin 6 and two groups, that
                // gives 12 slots valued "0".
                val quant = if (lottery.isHotpicks) 3 else lottery.pickMin ?: ball.quantity
                Log.d("BallQuant", "$ball.quantity")
                // A quant of zero or less makes the range empty, so that group adds no slots.
                for (i in 1..quant)
                    balls.add(BallItem.Generated(false, "0", ball.ballId, lottery))
            }
        }
        return balls
    }

    fun saveGeneration(lottery: Lottery, ticketName: String, balls: List<BallItem.Generated>) {
        viewModelScope.launch {
            val id = ticketRepository.addTicket(
                lottery.id,
                ticketName,
                balls,
                true,
                lottery.drawDays
            )

            // Set after the insert finishes, so observers get the id of the saved ticket.
            generatedTicketId.value = id
        }
    }

    fun saveGeneratedTicket(ticketId: Long, ticketName: String) {
        viewModelScope.launch {
            // Stores the name for a ticket that already exists, found by id; it does not create a
            // ticket.
            ticketRepository.saveGeneratedTicket(ticketId, ticketName)
        }
    }

    /**
     * lastGenerated is a var, so it can be changed on a Config after it is built, unlike the other
     * properties.
     */
    data class Config(
        val lotteryId: Long, val ballItems: List<BallWithLottery>,
        val balls: ArrayList<BallItem.Generated>, var lastGenerated: UserTicketItem.Generated?,
        val drawCountdown: Long, val nextJackpot: NextJackpotEntity?, val ticket: TicketEntity?
    )
}
