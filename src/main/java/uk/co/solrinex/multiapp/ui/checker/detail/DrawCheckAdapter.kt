/*
 * Shows the draw results for one checked ticket, one row per draw. Each bind may rewrite that
 * row's ResultCheckItem. Draws on days the ticket does not play lose their prize and match flags,
 * and duplicate balls are removed from model.balls, so later reads of the item see the changed
 * data. The row then shows the prize or an exclusion note, an optional raffle message, the draw
 * date, and a horizontal BallMatchAdapter of the balls without the multiplier set.
 */
package uk.co.solrinex.multiapp.ui.checker.detail

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_result_check.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.ResultCheckItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.checker.main.BallMatchAdapter
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.toPx
import uk.co.solrinex.multiapp.util.toResultDate

class DrawCheckAdapter(
    private val ticket: UserTicketItem.Checker?,
    private val items: List<ResultCheckItem>,
    private val lottery: Lottery
) : RecyclerView.Adapter<DrawCheckAdapter.ResultCheckViewHolderProvider>() {

    inner class ResultCheckViewHolderProvider(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<ResultCheckItem> {
        /**
         * Read once, when the holder is built and before any bind restyles the view, so it holds
         * the layout's own colours.
         */
        private val childResultsColours = containerView.childResults.textColors
        init {
            containerView.ticketBallRecycler.apply {
                layoutManager = LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)
                // This is done once per holder, because adding the decoration in bind would add
                // one more margin each time the holder is reused.
                addItemDecoration(MarginItemDecoration(bottom = 5, right = 5))
            }
        }
        override fun bind(model: ResultCheckItem) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Saturday draw checked against
            // days {3, 6} is excluded. With a null ticket, nothing is excluded.
            val draw = Calendar.getInstance().apply { time = model.resultDate }
            // A draw on a day the ticket doesn't play shows no prize and no matches
            val excluded = ticket != null && !ticket.days.contains(draw[Calendar.DAY_OF_WEEK])
            if(excluded) {
                model.prize = ""
                model.balls.forEach {
                    it.match = false
                }
            }
            // Keep only the first ball for each (ball set, value) pair
            val seenKeys = HashSet<Pair<Int, Any?>>()
            // HashSet.add returns false for a pair it already holds, so balls (set 1, 7), (set 1,
            // 7), (set 2, 7) keep only the first and third.
            val uniqueBalls = model.ballsInSetOrder().filterTo(ArrayList()) { seenKeys.add(it.ballId to it.value) }
            // The filtered copy replaces model.balls, so the change stays on the item, and a
            // second bind has nothing left to remove.
            model.balls = ArrayList(uniqueBalls)
            if(excluded) {
                containerView.excludedText.visibility = View.VISIBLE
                containerView.prize.visibility = View.GONE
            } else {
                containerView.prize.visibility = View.VISIBLE
                containerView.excludedText.visibility = View.GONE
                val tmpPrize = model.prize
                // An empty prize stays blank, and "FREE" becomes the localised free-ticket text
                // with an asterisk. Any other value, such as "10", shows as "10*".
                containerView.prize.text = if(tmpPrize.isEmpty()) "" else {
                    if(tmpPrize == "FREE")
                        "${containerView.resources.getString(R.string.screens_drawDetail_freeTicket)}*"
                    else
                        "$tmpPrize*"
                }
            }
            // A blank raffle name hides the line. A win uses the won message; a loss uses the
            // plural message, with {CountOfDraws}, when raffleCount is above 1, and the
            // single-draw message otherwise.
            if(model.raffleName.isNotBlank()) {
                containerView.childResults.makeVisible()
                var tmpChildResultsMessage = ""
                if(model.raffleWins > 0) {
                    tmpChildResultsMessage = containerView.context.getString(R.string.ticketTypeWonDrawMessage)
                    tmpChildResultsMessage = tmpChildResultsMessage.replace("{LotteryName}", model.raffleName)
                    containerView.childResults.text = tmpChildResultsMessage
                    containerView.childResults.setTextColor(ContextCompat.getColor(containerView.context, R.color.colourWinningPrize))
                    containerView.childResults.setTypeface(null, Typeface.BOLD)
                } else {
                    if(model.raffleCount > 1) {
                        tmpChildResultsMessage = containerView.context.getString(R.string.ticketTypeNoWinsDrawMessage)
                        tmpChildResultsMessage = tmpChildResultsMessage
                            .replace("{LotteryName}", model.raffleName)
                            .replace("{CountOfDraws}", model.raffleCount.toString())
                    } else {
                        tmpChildResultsMessage = containerView.context.getString(R.string.ticketTypeNoWinDrawMessage)
                        tmpChildResultsMessage = tmpChildResultsMessage.replace("{LotteryName}", model.raffleName)
                    }
                    containerView.childResults.text = tmpChildResultsMessage
                    // A recycled holder may still carry a winning draw's colour and bold.
                    containerView.childResults.setTextColor(childResultsColours)
                    containerView.childResults.setTypeface(null, Typeface.NORMAL)
                }
            } else containerView.childResults.makeGone()

            // The label is blank when resultDate is null.
            containerView.resultDate.text = model.resultDate?.toResultDate(lottery.showTimeForResults) ?: ""
            // Balls from the first set flagged isMultiplier are left out of the grid. With no set
            // flagged, the id falls back to -1, which removes only balls whose ballId is -1.
            val multiplier = model.lottery.ballSets.firstOrNull { it.isMultiplier }?.id ?: -1
            val gridItems = ArrayList(model.ballsInSetOrder().filter { it.ballId != multiplier })
            // A new adapter is built on every bind, with each ball sized at 40 converted by toPx.
            containerView.ticketBallRecycler.adapter = BallMatchAdapter(gridItems, 40.toPx())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultCheckViewHolderProvider(parent.inflate(R.layout.item_result_check, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ResultCheckViewHolderProvider, position: Int) {
        holder.bind(items[position])
    }
}
