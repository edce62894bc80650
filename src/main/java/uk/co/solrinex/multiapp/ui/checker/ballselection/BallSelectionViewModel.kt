/*
 * Builds the selection setup for the ticket checker screen and saves, updates, loads or
 * quick-checks user tickets. loadData reads every lottery id, fetches their balls sorted by
 * descending maxValue, then builds one SelectionConfig for each lottery that the preferences mark
 * for the checker, and posts the list to config. The other methods hand ticket data to
 * TicketRepository in a coroutine, and loadTicket posts its result to editTicket. Observers of
 * config and editTicket get values through postValue, so they see them only after the coroutine
 * finishes.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.isMainBallId

class BallSelectionViewModel @Inject constructor(
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository
) :
    ViewModel() {

    val config: MutableLiveData<List<SelectionConfig>> = MutableLiveData()
    val editTicket = MutableLiveData<UserTicketItem.Checker>()
    fun loadData() {
        viewModelScope.launch {
            val lottoIds = lotteryRepository.getAll().map { it.id }
            Log.i("LOTTERIES", lottoIds.toString())
            var balls =
                lotteryRepository.getBalls(lottoIds).sortedByDescending { it.maxValue }

            // Balls may not be loaded yet; retry up to 100 times, 500ms apart
            for (i in 0 until 100) {
                // If the balls are still empty after all retries, loading carries on anyway, and
                // each config gets a main quantity of 0, a special quantity of -1 and empty ball
                // lists.
                if (balls.isEmpty()) {
                    delay(500)
                    balls =
                        lotteryRepository.getBalls(lottoIds).sortedByDescending { it.maxValue }
                } else {
                    break
                }
            }
            val configs = ArrayList<SelectionConfig>()
            for (lottoId in lottoIds) {
                Log.i("LOTTO", "$lottoId")
            }
            for (lottoId in lottoIds) {
                // singleOrNull gives null when no selected lottery has this id, or when more than
                // one does, so the lottery is skipped in both cases.
                val lottery = AppPreferences.selectedLotteries.singleOrNull { it.id == lottoId }
                if (lottery == null || !lottery.showInChecker) continue

                // Balls of this lottery with quantity > 0 or multiplier balls, excluding ball id 2
                val ballItems = balls.filter { it.lotteryId == lottoId && (it.quantity > 0 || it.isMultiplier) && it.ballId != 2  }.distinct()
                Log.d("BallItems", ballItems.toString())
                // The main ball of this lottery
                val mainBall = balls.firstOrNull {
                    it.lotteryId == lottoId &&
                            it.ballId.isMainBallId(it.lottery)
                }

                // Null when the lottery has no other ball (id != 1) with a quantity
                val specialBall = balls.find {
                    it.lotteryId == lottoId && it.ballId != 1 && it.quantity > 0
                }
                Log.d("SpecialBallValue", balls.size.toString())
                Log.d("SpecialBallValue", ballItems.size.toString())
                // A special quantity of -1 marks a lottery with no special ball, which keeps it
                // apart from a real quantity of 0.
                configs.add(
                    SelectionConfig(lottery,
                        mainBall?.quantity ?: 0,
                        specialBall?.quantity ?: -1,
                        ballItems,
                        getUserTicketBallItems(mainBall),
                        getUserTicketBallItems(specialBall),
                        ArrayList(lottery.drawDays)
                    )
                )
            }
            config.postValue(configs)
        }
    }

    /**
     * Produces one unselected UserTicket item for each value a ball can take, and produces an
     * empty list for a null ball.
     */
    private fun getUserTicketBallItems(ball: BallWithLottery?): List<BallItem.UserTicket> {
        if (ball == null) return emptyList()
        // Ball 184 offers fixed multiplier values instead of a 1..max range
        if (ball.ballId == 184) {
            return listOf(2, 3, 4, 5, 10).map {
                BallItem.UserTicket(
                    ball.name,
                    false,
                    false,
                    it.toString(),
                    ball.ballId,
                    ball.lottery
                )
            }
        }
        // A maxValue of 5 gives values "1" to "5". A maxValue below 1 gives an empty list.
        return (1..ball.maxValue).map {
            BallItem.UserTicket(
                ball.name,
                false,
                false,
                it.toString(),
                ball.ballId,
                ball.lottery
            )
        }
    }

    fun saveTicket(
        lotteryId: Long,
        name: String?,
        balls: List<BallItem.UserTicket>,
        days: List<Int>
    ) {
        viewModelScope.launch {
            ticketRepository.addTicket(
                lotteryId,
                name,
                balls,
                false,
                days
            )
        }
    }

    fun updateTicket(ticketId: Long, name: String?, balls: List<BallItem.UserTicket>, days: List<Int>) {
        viewModelScope.launch {
            ticketRepository.updateTicket(ticketId, name, balls, days)
        }
    }

    /**
     * specialBallItems is nullable, but loadData always passes a list, which may be empty.
     * selectedDays is a copy of the lottery's draw days, so editing it leaves the Lottery
     * unchanged.
     */
    data class SelectionConfig(
        val lottery: Lottery,
        val mainBallQuantity: Int,
        val specialBallQuantity: Int,
        val ballItems: List<BallWithLottery>,
        val mainBallItems: List<BallItem.UserTicket>,
        val specialBallItems: List<BallItem.UserTicket>?,
        var selectedDays: ArrayList<Int>
    )

    /**
     * If this is called again before the main thread runs, postValue delivers only the latest
     * ticket.
     */
    fun loadTicket(ticketId: Long) {
        viewModelScope.launch {
            val ticket = ticketRepository.getCheckerTicket(ticketId)
            editTicket.postValue(ticket)
        }
    }

    /**
     * Converts the chosen balls into unselected Match items and builds a checker ticket with id
     * -1. The ticket is pushed straight to the repository's quickCheckTicket stream and is not
     * saved through addTicket.
     */
    fun setQuickCheckTicket(lottery: Lottery, name: String, balls: List<BallItem.UserTicket>) {
        val ticketItem = UserTicketItem.Checker(-1, name, balls.map {
            BallItem.Match(
        false, false, it.value, it.ballId, it.lottery
            )
        }.toCollection(ArrayList()),  "",false, lottery.id, false, lottery.drawDays, false, "", 0, 0)
        ticketRepository.quickCheckTicket.onNext(ticketItem)
    }

}
