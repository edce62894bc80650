/*
 * Builds the checker detail state by comparing one user ticket against a lottery's stored draw
 * history. A ticket comes in either once by id through a coroutine or repeatedly from the
 * quick-check stream. Both routes feed loadData, which walks each draw newest first, marks matched
 * balls with getBalls, resolves a prize and counts winning raffle child draws. The finished list
 * is published through model together with the disabled flag. Coroutines end with viewModelScope,
 * and the quick-check subscriptions end when onCleared clears the shared disposables.
 */
package uk.co.solrinex.multiapp.ui.checker.detail

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.items.ResultCheckItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.getCorrespondingPrize
import uk.co.solrinex.multiapp.util.getFloridaMatchConfig
import uk.co.solrinex.multiapp.util.getPrizeDisplay
import uk.co.solrinex.multiapp.util.getPrizeMatchConfig
import uk.co.solrinex.multiapp.util.toPrizeItem

class CheckerDetailViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository
) : ViewModel() {

    /**
     * Published state: the checked ticket plus one ResultCheckItem per draw, ordered newest draw
     * first.
     */
    data class Model(
        val userTicketItem: UserTicketItem.Checker,
        val results: List<ResultCheckItem>,
    )

    /**
     * Holds the quick-check subscriptions so onCleared can dispose them; each loadQuickCheck call
     * adds another one.
     */
    private val disposables = CompositeDisposable()
    val model: MutableLiveData<Model> = MutableLiveData()
    val isDisabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Fetches the ticket inside a coroutine, then loadData starts a second coroutine for the draw
     * comparison.
     */
    fun loadTicket(ticketId: Long, lottery: Lottery) {
        viewModelScope.launch {
            Log.d("Testingchecker", "Load Ticket")
            val ticket = ticketRepository.getCheckerTicket(ticketId)
            loadData(ticket, lottery)
        }
    }

    /**
     * Each ticket emitted by the quick-check stream triggers a full reload. The subscription runs
     * on the IO scheduler, but loadData launches in viewModelScope, so model is still set on the
     * main thread. Errors are only logged.
     */
    fun loadQuickCheck(lottery: Lottery) {
        disposables.add(
            ticketRepository.quickCheckTicket
                .subscribeOn(Schedulers.io())
                .doOnNext { ticket ->
                    loadData(ticket, lottery)
                }
                .subscribe(
                    { /* Logic handled in doOnNext */ },
                    { error -> Log.e("QuickCheckError", "Error observing", error) }
                )
        )
    }

    private fun loadData(ticket: UserTicketItem.Checker, lottery: Lottery) {
        viewModelScope.launch {
            Log.d("Testingchecker", "Load Data")
            val drawData = lotteryRepository.getPartialDrawHistory(listOf(lottery.id))
            val results = mutableListOf<ResultCheckItem>()
            // Sorting by resultDate descending puts the newest draw first in results.
            drawData.sortedByDescending { it.result.resultDate }.forEach { result ->
                val drawDate = result.result.resultDate
                val balls = getBalls(ticket, result, lottery)
                val resultId = result.result.resultId
                // A missing revision is treated as 0 for both the prize lookups and the raffle
                // child lookup.
                val revisionId = result.result.revisionId ?: 0L
                var prizes = lotteryRepository.getPrizes(resultId, AppPreferences.selectedCountry.id, revisionId)
                if (prizes.isEmpty()) {
                    prizes = lotteryRepository.getPrizes(resultId, 1, revisionId) // fall back to country 1
                }
                val prizeItems = prizes.toPrizeItem()

                val multiplierId =
                    lottery.ballSets.firstOrNull { it.isMultiplier }?.id ?: -1
                // When the lottery has no multiplier ball set, multiplierId is -1, so only a
                // ticket ball with id -1 would make this true.
                var hasMultiplier = ticket.balls.filter { it.ballId == multiplierId }.size > 0
                Log.d("CheckerDet", hasMultiplier.toString())
                var prize: PrizeItem? =
                    getCorrespondingPrize(getPrizeMatchConfig(balls, lottery, hasMultiplier), prizeItems)

                var specialText = ""

                // Florida draws: derive the prize from the ticket's ball 184 via the Florida match config.
                if (lottery.id == 10L || (lottery.id == 771L) && prize == null) {
                    val floridaPowerBall =
                        ticket.balls.find { it.ballId == 184 }?.value?.toInt() ?: 2

                    // With revision 10 the value passed on is 0; otherwise it is the ticket ball's
                    // value, or 2 when the ticket has no such ball.
                    val floridaMatches = if (revisionId.toInt() == 10) {
                        0
                    } else floridaPowerBall
                    prize = getCorrespondingPrize(
                        getFloridaMatchConfig(balls, lottery, floridaMatches),
                        prizeItems
                    )
                }
                if (prize != null) {
                    specialText = getPrizeDisplay(
                        lottery.id, prize.id, prize.amount, prize.currency, lottery.useDecimalPlaces
                    )
                    // Hotpicks only shows a prize when every picked ball matched.
                    if (lottery.isHotpicks) {
                        // Compares the number of ticket balls with the number of matched result
                        // balls; for example, 5 picks with 4 matches clears the text.
                        if (ticket.balls.size != balls.filter { it.match }.size) {
                            specialText = ""
                        }
                    }
                    // A specific prize name overrides the display amount.
                    prize.specificPrize?.let {
                        // Runs after the Hotpicks check, so a specific prize name is shown even
                        // when that check cleared the amount.
                        specialText = it
                    }
                }
                // childResults counts distinct child draws and childTotal counts those that won a
                // prize. childHighestPrize ends up as the localised name of the last child lottery
                // visited, and stays empty when there are no raffles.
                var childResults = 0
                var childHighestPrize = ""
                var childTotal = 0
                if (lottery.raffles.isNotEmpty()) {
                    // distinct() drops repeated child rows before they are counted.
                    val childDrawData = lotteryRepository.getChildrenFromResult(
                        resultId,
                        revisionId,
                        lottery.raffles
                    ).distinct()
                    Log.d("Raffles", "${childDrawData.size}")
                    Log.d("Raffles", "${childDrawData.size}")
                    childResults = childDrawData.size
                    // Each child lottery is found with single(), which throws unless exactly one
                    // raffle in LotteryList.raffles has that id. Prizes use the same country
                    // fallback as the main draw, and the match config never counts a multiplier.
                    childDrawData.forEach { result ->
                        val childLottery =
                            LotteryList.raffles.single { it.id == result.result.lotteryId }
                        childHighestPrize = childLottery.localisedName()
                        val childBalls = getBalls(ticket, result, childLottery)

                        val resultId = result.result.resultId
                        val revisionId = result.result.revisionId ?: 0L
                        var childPrizes = lotteryRepository.getPrizes(resultId, AppPreferences.selectedCountry.id, revisionId)
                        if (childPrizes.isEmpty()) {
                            childPrizes = lotteryRepository.getPrizes(resultId, 1, revisionId) // fall back to country 1
                        }
                        val childPrizeItems = childPrizes.toPrizeItem()

                        var matchConfig =
                            getPrizeMatchConfig(childBalls, childLottery, false)
                        val childPrize = getCorrespondingPrize(matchConfig, childPrizeItems)
                        if (childPrize != null) {
                            Log.d("ChildResults", "$childPrize")
                            childTotal += 1
                        }
                    }
                }
                Log.d(
                    "Raffles",
                    "$childResults, $childHighestPrize, ${lottery.raffles.firstOrNull()}"
                )
                results.add(
                    ResultCheckItem(
                        lottery,
                        drawDate,
                        balls,
                        specialText,
                        childTotal,
                        childHighestPrize,
                        childResults
                    )
                )
            }
            // isDisabled uses postValue, which delivers later on the main thread, while model is
            // set directly on it, so observers receive model first.
            val updatedStatus = helloRepository.isDisabled()
            isDisabled.postValue(updatedStatus)
            model.value = Model(ticket, results)
        }
    }

    /**
     * Returns one Match item per result ball, in display order, flagged by whether the ticket
     * holds that ball.
     */
    private fun getBalls(
        item: UserTicketItem.Checker,
        resultWithBalls: ResultWithBalls,
        lottery: Lottery
    ): ArrayList<BallItem.Match> {
        // A draw stored without balls yields an empty list.
        val resultBalls = resultWithBalls.balls ?: emptyList()

        // The second sort is stable, so balls are grouped by their set's position in
        // lottery.ballSets and keep ascending numeric order inside each group. Unparseable values
        // and ball ids absent from ballSets (index -1) sort first. Example: main 12 and 3 with
        // bonus 7 become 3, 12, 7.
        val sortedBalls = resultBalls
            .sortedBy { it.value?.toIntOrNull() }
            .sortedWith(compareBy<ResultBallEntity> { ball -> lottery.ballSets.indexOfFirst { it.id == ball.ballId } })

        val balls = arrayListOf<BallItem.Match>()

        sortedBalls.forEach { ball ->
            val multiplierId =
                lottery.ballSets.firstOrNull { it.isMultiplier }?.id ?: -1

            // A result ball matches in three cases. A ticket ball may have the same set and value.
            // It may have the same value while the result ball is in the bonus set and the ticket
            // ball has ballId 1 or that same set. Or both balls may belong to the multiplier set,
            // whatever their values.
            val matched = item.balls.any { b ->
                (b.ballId == ball.ballId && b.value == ball.value)
                        || (b.value == ball.value && lottery.hasBonus &&
                        (lottery.bonusBallID() != null && lottery.bonusBallID() == ball.ballId)
                        && (b.ballId == 1 || (b.ballId == ball.ballId)))
                        || (item.balls.any { b.ballId == ball.ballId && ball.ballId == multiplierId })
            }
            balls.add(
                BallItem.Match(
                    matched,
                    false,
                    ball.value,
                    ball.ballId,
                    lottery
                )
            )
        }

        return balls
    }

    override fun onCleared() {
        // Disposes the quick-check subscriptions; coroutines in viewModelScope are cancelled by
        // the ViewModel itself.
        disposables.clear()
        super.onCleared()
    }
}
