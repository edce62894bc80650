/*
 * Builds the checker screen's data by pairing the user's saved checker tickets with the drawn
 * results of their lotteries. Each result carries its prize tiers and, for lotteries with raffles,
 * the raffle children and their prizes. All work runs in viewModelScope coroutines, and one
 * checker item is made per lottery that has draws and is selected with showInChecker set. The
 * items are then ordered by the repository's lottery order and sent once through the items
 * subject, after which the disabled flag is posted. Ticket deletion is a separate fire-and-forget
 * call.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.LotteryCheckerItem
import uk.co.solrinex.multiapp.data.model.items.ResultCarouselItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.toPrizeItem

class CheckerViewModel @Inject constructor(
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository,
    private val helloRepository: HelloRepository
) : ViewModel() {

    /**
     * A PublishSubject keeps no last value, so only observers subscribed before loadData finishes
     * receive the list.
     */
    val items: PublishSubject<List<LotteryCheckerItem>> = PublishSubject.create()
    /**
     * Holds the ordered lottery list last written by getOrderedLotteries.
     */
    val lotteries = MutableLiveData<List<Lottery>>()
    val isDisabled = MutableLiveData<Boolean>()

    fun loadData() {
        viewModelScope.launch {
            val data = mutableListOf<LotteryCheckerItem>()
            val tickets: List<UserTicketItem.Checker> = ticketRepository.getCheckerTickets()
            // Draws are fetched only for lottery ids that have checker tickets, so every group
            // below belongs to a ticketed lottery.
            val draws = lotteryRepository.getPartialDrawHistory(tickets.map { it.lotteryId })
            // Each item comes from draws, so a lottery with tickets but no drawn results never
            // gets an item, nor does one that is no longer selected.
            for (resultList in draws.groupBy { it.result.lotteryId }) {
                // singleOrNull yields null both when no selected lottery matches and when several
                // do, so either case skips the whole group.
                val lottery =
                    AppPreferences.selectedLotteries.singleOrNull { it.id == resultList.key }?.takeIf { it.showInChecker }
                        ?: continue
                val ticketItems =
                    tickets.filter { it.lotteryId == lottery.id }.toMutableList()
                val results = resultList.value.map { lottoWithResult ->
                    val revisionId = lottoWithResult.result.revisionId ?: 0L
                    // Fall back to country 1 when the selected country has no prizes
                    var prizes = lotteryRepository.getPrizes(
                        lottoWithResult.result.resultId,
                        groupId = AppPreferences.selectedCountry.id,
                        revisionId = revisionId
                    ).ifEmpty {
                        lotteryRepository.getPrizes(lottoWithResult.result.resultId, groupId = 1, revisionId = revisionId)
                    }
                    val prizeItems = prizes.toPrizeItem()
                    // Lotteries without raffles get empty raffle lists; prizeItems is the same in
                    // both branches.
                    if (lottery.raffles.isEmpty()) {
                        ResultCarouselItem(
                            lottery,
                            draw = lottoWithResult,
                            false,
                            calendarIconId = lottery.calendarIconId,
                            prizes = prizeItems,
                            raffles = emptyList(),
                            rafflePrizes = emptyList()
                        )
                    } else {
                        // distinct drops repeated raffle children returned for one result.
                        val rafflesChildren = lotteryRepository.getChildrenFromResult(
                            lottoWithResult.result.resultId,
                            revisionId, lottery.raffles
                        ).distinct()
                        // The raffle prizes come from another getPrizes call with the same
                        // country-then-group-1 fallback, and are turned into items separately from
                        // prizeItems.
                        prizes = lotteryRepository.getPrizes(
                            lottoWithResult.result.resultId, AppPreferences.selectedCountry.id, revisionId = revisionId
                        ).ifEmpty {
                            lotteryRepository.getPrizes(
                                lottoWithResult.result.resultId, 1, revisionId = revisionId
                            )
                        }
                        ResultCarouselItem(
                            lottery,
                            draw = lottoWithResult,
                            false,
                            calendarIconId = lottery.calendarIconId,
                            prizes = prizeItems,
                            raffles = rafflesChildren,
                            rafflePrizes = prizes.toPrizeItem()
                        )
                    }
                }
                // Tickets are attached only here, so tickets of a lottery skipped above never
                // appear.
                LotteryCheckerItem(lottery, results, ticketItems, false).also {
                    data += it
                }
            }

            val allLotteries = getOrderedLotteries()
            // Maps each lottery id to its position: repository order A, B, C gives A→0, B→1, C→2,
            // so items [C, A] sort to [A, C]. An id missing from the map gives null, which sortBy
            // puts first, and lists of zero or one item are left unsorted.
            val allMap = allLotteries.mapIndexed { index, lottery -> lottery.id to index }.toMap()
            if (data.size > 1) {
                data.sortBy { allMap[it.lottery.id] }
            }
            // The list is emitted before the disabled flag is posted.
            items.onNext(data)
            isDisabled.postValue(helloRepository.isDisabled())
        }

    }

    suspend fun getOrderedLotteries(): List<Lottery> {
        // single throws unless every lottery from getAll appears exactly once among the selected
        // lotteries; the result holds the selected copies in repository order.
        val allLotteries =
            lotteryRepository.getAll().map { lotto -> AppPreferences.selectedLotteries.single { it.id == lotto.id } }
        // Assigning value directly needs the main thread, which viewModelScope's default
        // dispatcher provides when loadData calls this.
        lotteries.value = allLotteries
        return lotteries.value ?: emptyList()
    }

    /**
     * Generated tickets are reverted rather than deleted; all other tickets are deleted by id.
     */
    fun deleteUserTicket(ticketId: Long, isGenerated: Boolean) {
        viewModelScope.launch {
            if (isGenerated) ticketRepository.revertSavedGeneratedTicket(ticketId)
            else ticketRepository.delete(ticketId)
        }
    }
}
