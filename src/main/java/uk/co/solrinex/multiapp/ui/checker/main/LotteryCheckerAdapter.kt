/*
 * Binds one card per lottery in a vertical list, each showing a carousel of that lottery's
 * results, the balls of the selected result and the user's tickets checked against it. Selecting a
 * carousel result calls dateSelected, which swaps the ball list, updates the arrow buttons and
 * re-runs the ticket check. The check marks matched balls and looks up a prize through the prize
 * helpers. It also counts extra games won from child results, and blanks the prize when the draw's
 * weekday is not one the ticket plays. Each holder keeps the selected result and the checked
 * ticket list between calls, and update diffs the whole list by lottery identity.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gtomato.android.ui.widget.CarouselView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import kotlinx.android.extensions.LayoutContainer

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.LotteryCheckerItem
import uk.co.solrinex.multiapp.data.model.items.ResultCarouselItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.displayIfNotEmpty
import uk.co.solrinex.multiapp.util.getCorrespondingPrize
import uk.co.solrinex.multiapp.util.getFloridaMatchConfig
import uk.co.solrinex.multiapp.util.getPrizeDisplay
import uk.co.solrinex.multiapp.util.getPrizeMatchConfig
import uk.co.solrinex.multiapp.util.inflate

/**
 * Adapter for Checker Items
 * Provides scroll, selecting, and snap behaviour for result carousels and recycler views
 *
 */
class LotteryCheckerAdapter(var items: ArrayList<LotteryCheckerItem>, val listener: CheckerFragment.OnItemClick,
                            val fragment: CheckerFragment) : RecyclerView.Adapter<LotteryCheckerAdapter.LotteryCheckerViewHolder>() {

    /**
     * One transformer instance is shared by the carousels of every holder this adapter creates.
     */
    private val scalingTransformer = ScalingTransformer()
    internal var previouslySelected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LotteryCheckerViewHolder {
        val view = parent.inflate(R.layout.item_lottery_checker, false)
        return LotteryCheckerViewHolder(view, fragment)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LotteryCheckerViewHolder, position: Int) {
        // Delegates with an empty payload list, and the payload overload ignores payloads, so
        // every bind, partial or full, rebinds the whole card.
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: LotteryCheckerViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bind(items[position])
    }

    fun update(newItems: List<LotteryCheckerItem>) {
        // The diff is calculated against the current list before it is replaced, and dispatching
        // only sends change notifications, so holders rebound on the next layout read items after
        // it holds newItems.
        DiffUtil.calculateDiff(LotteryCheckerDiffUtil(items, newItems)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Marks each result ball of a child result as matched or not against the user's ticket
     */
    private fun getBalls(ticket: UserTicketItem.Checker, result: ResultWithBalls, lottery: Lottery): ArrayList<BallItem.Match> {
        // Balls are sorted by numeric value, then by the index of their set in lottery.ballSets,
        // and the second sort is stable, so set 1: 12, 3 and set 2: 7 come out as 3, 12, 7. A
        // non-numeric value sorts first within its set, and a set missing from ballSets gets index
        // -1 and leads.
        return (result.balls ?: emptyList())
                .sortedBy { it.value?.toIntOrNull() }
                .sortedWith(compareBy<ResultBallEntity> { ball -> lottery.ballSets.indexOfFirst { it.id == ball.ballId } })
                .map { resultBall ->
                    val ballId = resultBall.ballId
                    var match = false
                    // A result ball counts as matched if any ticket ball matches it, and the flag
                    // is only ever set, so a later non-matching ticket ball cannot clear it.
                    ticket.balls.forEach { userBall ->
                        val sameSet = userBall.ballId == resultBall.ballId
                        val sameValue = userBall.value == resultBall.value
                        val matchingItem = sameValue && sameSet
                        var bonusMatch = false
                        if (sameValue && lottery.hasBonus) {
                            // Bonus rule: a ticket ball from the lottery's bonus set also matches
                            // a result ball of equal value in set 1 or in its own set, so a ticket
                            // bonus 7 matches a result main ball 7.
                            if (lottery.bonusBallID() == userBall.ballId && (resultBall.ballId == 1 || sameSet)) {
                                bonusMatch = true
                            }
                        }
                        if (matchingItem || bonusMatch) {
                            match = true
                        }
                    }
                    BallItem.Match(match, false, resultBall.value, ballId, lottery)
                }.toMutableList() as ArrayList<BallItem.Match>
    }

    inner class LotteryCheckerViewHolder(override val containerView: View, val fragment: CheckerFragment) : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<LotteryCheckerItem> {

        /**
         * Holds the tickets after the last check and sort. The same list instance is handed to the
         * ticket adapter in bind and refilled in place by dispatchUserTicketUpdates.
         */
        private var userTickets: ArrayList<UserTicketItem.Checker> = ArrayList()
        /**
         * The current item's results in carousel order, which dateSelected indexes by the
         * carousel's adapter position.
         */
        private var allResults: List<ResultCarouselItem> = emptyList()
        private val onScroll = ScrollListener(this@LotteryCheckerAdapter)
        private val onItemSelect: CarouselView.OnItemSelectedListener = object : CarouselView.OnItemSelectedListener {
            override fun onItemSelected(carouselView: CarouselView, position: Int, adapterPosition: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
                // The ball list and ticket check are refreshed before the carousel adapter marks
                // the selection.
                dateSelected(adapterPosition)
                (adapter as ResultCarouselAdapter).selectAt(adapterPosition)
            }

            override fun onItemDeselected(carouselView: CarouselView, position: Int, adapterPosition: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
            }

        }
        /**
         * Set on each bind and read by dateSelected for the card's tickets and lottery.
         */
        private lateinit var thisItem: LotteryCheckerItem
        /**
         * Stays uninitialised until the first selection, and dispatchUserTicketUpdates checks
         * isInitialized before checkForMatchingTickets reads it.
         */
        private lateinit var currentResult: ResultCarouselItem

        init {
            // Settings that do not depend on the item are applied once per holder, not on every
            // bind.
            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).asBallRecycler(containerView.context)
            with(containerView.findViewById<CarouselView>(R.id.resultCarousel)) {
                setEnableFling(true)
                setClipChildren(false)
                setScrollingAlignToViews(true)
                setTransformer(scalingTransformer)

            }
        }

        /**
         * Hides the top card while editing and copies the item's editing flag onto each of its
         * tickets before redisplaying them. It expects the tickets recycler to already hold a
         * UserTicketAdapter.
         */
        fun modifyViewsForEdit(model: LotteryCheckerItem) {
            val visibility = if (model.isEditing) View.GONE else View.VISIBLE
            containerView.findViewById<ConstraintLayout>(R.id.checkerTopCard).visibility = visibility
            model.userTickets.forEach { it.isEditing = model.isEditing }
            dispatchUserTicketUpdates(model.userTickets, model.lottery)
        }

        override fun bind(model: LotteryCheckerItem) {
            containerView.findViewById<ImageView>(R.id.logo).setImageResource(model.lottery.getLogo())

            allResults = model.results
            thisItem = model
            (containerView.findViewById<CarouselView>(R.id.resultCarousel)).setExtraVisibleChilds(model.results.size)
            val resultsAdapter = ResultCarouselAdapter(model.results)
            resultsAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
            (containerView.findViewById<CarouselView>(R.id.resultCarousel)).setAdapter(resultsAdapter)
            (containerView.findViewById<CarouselView>(R.id.resultCarousel)).setOnScrollListener(onScroll)
            (containerView.findViewById<CarouselView>(R.id.resultCarousel)).setOnItemSelectedListener(onItemSelect)

            val ticketsRecycler = containerView.findViewById<RecyclerView>(R.id.userTicketsRecycler)
            // The holder's tickets from the previous check are sorted and given to a fresh ticket
            // adapter, and the item's own tickets only replace them when modifyViewsForEdit runs
            // below.
            if (userTickets.size > 1) {
                userTickets.sortWith(userTicketComparator())
            }
            val userTicketAdapter = UserTicketAdapter(userTickets, model.lottery, listener, fragment)
            userTicketAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY)
            ticketsRecycler.setAdapter(userTicketAdapter)
            ticketsRecycler.setLayoutManager(LinearLayoutManager(containerView.context))
            // Must run after the ticket adapter is set, because dispatchUserTicketUpdates casts
            // the recycler's adapter to UserTicketAdapter.
            modifyViewsForEdit(model)

            containerView.findViewById<ImageView>(R.id.nextResult).setOnClickListener {
                // Steps are clamped to the list bounds: with 5 results at position 4, next scrolls
                // to min(5, 4) = 4, and previous at position 0 stays at max(-1, 0) = 0.
                containerView.findViewById<CarouselView>(R.id.resultCarousel).smoothScrollToPosition(min(containerView.findViewById<CarouselView>(R.id.resultCarousel).getCurrentPosition() + 1, model.results.size - 1))
            }
            containerView.findViewById<ImageView>(R.id.previousResult).setOnClickListener {
                containerView.findViewById<CarouselView>(R.id.resultCarousel).smoothScrollToPosition(max(containerView.findViewById<CarouselView>(R.id.resultCarousel).getCurrentPosition() - 1, 0))
            }

            //We want to initially take the user to the most recent result
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                        // The jump to the last index waits 100 ms on the main thread.
                        containerView.findViewById<CarouselView>(R.id.resultCarousel).scrollToPosition(model.results.size - 1)
                    }

        }

        /**
         * Takes the carousel adapter position of the selected result, which must be a valid index
         * into allResults.
         */
        fun dateSelected(pos: Int) {
            val result = allResults[pos]
            Log.i("SELECTED", "${result.resultDate} select at pos $pos")
            (containerView.findViewById<RecyclerView>(R.id.resultBallRecycler)).setAdapter(ResultBallAdapter(result.ballsInSetOrder()))
            // With no carousel adapter the fallback count of 1 gives bottomPos 0. With 3 results,
            // pos 2 hides the next arrow and pos 0 hides the previous one, and a single result
            // hides both.
            val bottomPos = (containerView.findViewById<CarouselView>(R.id.resultCarousel)?.getAdapter()?.getItemCount() ?: 1) - 1
            if (pos == bottomPos) {
                (containerView.findViewById<ImageView>(R.id.nextResult)).visibility = View.INVISIBLE
            } else {
                (containerView.findViewById<ImageView>(R.id.nextResult)).visibility = View.VISIBLE

            }
            if (pos == 0) {
                (containerView.findViewById<ImageView>(R.id.previousResult)).visibility = View.INVISIBLE
            } else {
                (containerView.findViewById<ImageView>(R.id.previousResult)).visibility = View.VISIBLE
            }
            // currentResult must be set before the dispatch below, because the matching check
            // reads its balls, prizes and child results.
            currentResult = result
            // The item's own tickets are checked: the holder's list holds checked copies, whose
            // ball set ids the check has rewritten.
            dispatchUserTicketUpdates(thisItem.userTickets, currentResult.lottery)
            // The listener reads currentResult when tapped, so it reports the latest selection
            // rather than the one at the time it was set.
            containerView.findViewById<TextView>(R.id.prizeBreakdown).setOnClickListener { listener.onPrizeBreakdownClick(currentResult, thisItem.lottery) }
        }

        fun updateUserTickets(model: LotteryCheckerItem) {
            dispatchUserTicketUpdates(model.userTickets, model.lottery)
            // When the item has no tickets left, the shadow is hidden and edit visibility is
            // reapplied, which dispatches the empty list once more.
            if (model.userTickets.isEmpty()) {
                (containerView.findViewById<View>(R.id.shadow)).visibility = View.GONE
                modifyViewsForEdit(model)
            }
        }


        /**
         * Checks the tickets when a result of this item is selected, then sorts and shows them and
         * stores them in userTickets. The ticket adapter gets the list through update and again
         * through the refill followed by notifyDataSetChanged.
         */
        private fun dispatchUserTicketUpdates(newItems: List<UserTicketItem.Checker>, lottery: Lottery) {
            val itemsToUse: ArrayList<UserTicketItem.Checker> = ArrayList()
            // Until a result of this item has been selected, tickets are shown as they are, without
            // matching; a recycled holder's result may belong to another item.
            if (::currentResult.isInitialized && currentResult in allResults) {
                itemsToUse.clear()
                itemsToUse.addAll(checkForMatchingTickets(newItems, currentResult.balls, lottery))
            } else {
                itemsToUse.addAll(newItems)
            }

            // Sorting is skipped for zero or one ticket.
            if (itemsToUse.size > 1) {
                itemsToUse.sortWith(ticketSortComparator())
            }
            (containerView.findViewById<RecyclerView>(R.id.userTicketsRecycler).adapter as UserTicketAdapter).update(itemsToUse)

            // The holder keeps the checked and sorted tickets, which the ticket adapter shows.
            userTickets.clear()
            userTickets.addAll(itemsToUse)
            (containerView.findViewById<RecyclerView>(R.id.userTicketsRecycler).adapter as UserTicketAdapter).notifyDataSetChanged()
            containerView.findViewById<RecyclerView>(R.id.userTicketsRecycler).displayIfNotEmpty(userTickets)
            containerView.findViewById<View>(R.id.shadow).displayIfNotEmpty(userTickets)
        }

        /**
         * Function to check a user ticket against winning balls and add a flag to them as to whether they are a match
         * Then add PrizeBreakdown information to the ticket item
         */
        private fun checkForMatchingTickets(currentItems: List<UserTicketItem.Checker>, winningBalls: List<BallItem.Result>, lottery: Lottery): ArrayList<UserTicketItem.Checker> {
            val checkedTickets = ArrayList<UserTicketItem.Checker>()
            currentItems.forEach { oldTicket ->
                val itemsChecked = oldTicket.balls.map { userBall ->
                    var ballIdUsed =if (userBall.ballId==2) 1 else userBall.ballId
                    val multiplierId = lottery.ballSets.find { it.isMultiplier }?.id ?: -1
                    var match = false
                    winningBalls.forEach { result ->
                        val matchingItem = (result.ballId == ballIdUsed && result.value == userBall.value)
                        var bonusMatch = false
                        if ( result.value == userBall.value && lottery.hasBonus) {
                            // Bonus rule: equal values match when the result ball is in the bonus
                            // set and the ticket ball counts as set 1 or as that same set. For
                            // example, a ticket ball 9 in set 2 is treated as set 1, matches bonus
                            // ball 9, and is returned with the bonus set's id.
                            if (lottery.bonusBallID() == result.ballId && (ballIdUsed == 1 || result.ballId==ballIdUsed)) {
                                bonusMatch = true
                            }
                        }
                        if (matchingItem || bonusMatch) {
                            ballIdUsed = result.ballId
                            match = true
                        }
                    }
                    // Balls in the multiplier set are never flagged as matched. Their set id still
                    // feeds hasMultiplier below.
                    BallItem.Match(if(multiplierId==userBall.ballId) false else match, userBall.isEditing, userBall.value, ballIdUsed, userBall.lottery)
                }.toMutableList() as ArrayList<BallItem.Match>
                //Now should have set of ball items where each has a 'isMatch' flag
                //Use this to find a prize
                val multiplierId = lottery.ballSets.find { it.isMultiplier }?.id ?: -1
                // hasMultiplier is true when any checked ball carries the multiplier set id, which
                // falls back to -1 when the lottery has no multiplier set.
                val hasMultiplier = itemsChecked.filter { it.ballId == multiplierId }.isNotEmpty()
                // The prize comes from the ticket's match pattern looked up against the selected
                // result's prizes, and a null at either step leaves prize null.
                var prize = getPrizeMatchConfig(itemsChecked, lottery, hasMultiplier)?.let { matchConfig -> getCorrespondingPrize(matchConfig, currentResult.prizes) }
                // By Kotlin precedence this reads as id 10, or as id 771 with no prize yet. So for
                // id 10 the prize is always recomputed with getFloridaMatchConfig.
                if (lottery.id== 10L || lottery.id==771L&&prize==null){
                    // Pool level defaults to 2 unless the ticket holds a ball from set 184
                    var poolLevel = 2
                    val poolBall = itemsChecked.find { it.ballId==184 }
                    // toInt throws NumberFormatException if that ball's value is not numeric.
                    poolBall?.value?.let { poolLevel = it.toInt() }
                    // A result with revision id 10 forces pool level 0, overriding the ticket's
                    // ball.
                    if (currentResult.result.revisionId?.toInt()==10){
                        poolLevel = 0
                    }
                        prize = getFloridaMatchConfig(itemsChecked,lottery,poolLevel)?.let { matchConfig -> getCorrespondingPrize(matchConfig, currentResult.prizes) }

                }
                val prizeDisplay = if (prize != null) {
                    var prizeText = getPrizeDisplay(lottery.id, prize.id, prize.amount,
                            prize.currency, lottery.useDecimalPlaces)
                    // For hot picks, a ticket with 5 balls and 4 matched gets an empty text, but
                    // specificPrize, when set, still replaces the text afterwards.
                    if (lottery.isHotpicks) {
                        if (oldTicket.balls.size != itemsChecked.filter { it.match }.size) {
                            prizeText = ""
                        }//For hot picks we only return a prize
                    }
                    prize.specificPrize?.let {
                        prizeText = it
                    }
                    prizeText
                } else {
                    ""
                }
                //Next section looks at extra games played by the raffle
                val extraGamesAvailable = currentResult.childResults.size
                val nextRaffle = currentResult.childResults.firstOrNull()?.balls?.firstOrNull()?.ballId
                var prizeNameForExtraGame = ""
                var extraGamesWon = 0
                if (currentResult.childResults.isNotEmpty()) {
                    Log.d("ChildResults", "${currentResult.childResults}")
                    currentResult.childResults.forEach {
                        // single throws if no raffle, or more than one, has the child result's
                        // lottery id. The extra game name ends as the last child's raffle name,
                        // and extraGamesWon counts the child results that yield any prize from
                        // childPrizes.
                        val raffle = LotteryList.raffles.single { raffle -> raffle.id == it.result.lotteryId }
                        prizeNameForExtraGame = raffle.localisedName()
                        val prizeForRaffle = getPrizeMatchConfig(getBalls(oldTicket, it, raffle), raffle, false)?.let { matchConfig -> getCorrespondingPrize(matchConfig, currentResult.childPrizes) }
                        if (prizeForRaffle != null) {
                            Log.d("ChildResults", "$prizeForRaffle")
                            extraGamesWon += 1
                        }
                    }

                }

                //We need to know if this ticket generated on this day has been played.
                //I.e. friday and we're showing results for a Tuesday... so don't display any prize information
                val draw = Calendar.getInstance()

                draw.time = currentResult.result.resultDate

                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so ticket days must
                // use that numbering. On a mismatch the prize text is blanked and the flag is
                // passed on.
                val dayMismatch = !oldTicket.days.contains(draw[Calendar.DAY_OF_WEEK])
                // A new ticket is built rather than changing oldTicket, carrying over its id,
                // name, lottery, generation data and days.
                checkedTickets.add(UserTicketItem.Checker(oldTicket.id, oldTicket.name, itemsChecked, if (dayMismatch) "" else prizeDisplay, oldTicket.isEditing,
                        oldTicket.lotteryId, oldTicket.generated, oldTicket.days, dayMismatch, prizeNameForExtraGame, extraGamesWon, extraGamesAvailable))

            }
            return checkedTickets
        }


    }

    /**
     * A card counts as the same item only when it holds the very same Lottery instance, not merely
     * an equal one.
     */
    class LotteryCheckerDiffUtil(private val oldItems: List<LotteryCheckerItem>, private val newItems: List<LotteryCheckerItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            return oldItem.lottery === newItem.lottery
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The editing flag, the ticket list and the results (by identity) count as content, so
            // newly delivered results rebind the holder.
            return (oldItems[oldItemPosition].isEditing == newItems[newItemPosition].isEditing) && oldItems[oldItemPosition].userTickets == newItems[newItemPosition].userTickets
                    && oldItems[oldItemPosition].results == newItems[newItemPosition].results
        }

        /**
         * Any non-null payload lets RecyclerView's default animator rebind the existing holder in
         * place rather than cross-fading a new one, while onBindViewHolder still does a full bind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return true
        }
    }
}
