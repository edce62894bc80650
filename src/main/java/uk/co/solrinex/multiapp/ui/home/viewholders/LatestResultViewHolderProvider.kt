/*
 * Binds one home-list row that shows a lottery's latest result: its logo, the result date, the
 * drawn balls laid out over up to three ball lists, a countdown banner, and history and detail
 * buttons. bind stores the item in resultModel and redraws the whole row through
 * updateViewToMatchThisModel. update stores the item, runs the same full redraw, and then
 * reapplies the part named by each payload key. Every redraw first hides the spare and third lists
 * and puts the main list back to a horizontal, wrap-content layout, so a recycled row keeps
 * nothing from its previous item. Button clicks are passed to the HomeFragment listener with the
 * bound item and a click target.
 */
package uk.co.solrinex.multiapp.ui.home.viewholders

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.enums.DrawType
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.LatestResultItem
import uk.co.solrinex.multiapp.ui.common.adapters.DailyDerbyBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultExpandingBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultRowAdapter
import uk.co.solrinex.multiapp.ui.common.widgets.DrawCountdown
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.getRowItems

/**
 * RecyclerView reuses this holder for different items, so each bind must reset every view that an
 * earlier item may have changed.
 */
class LatestResultViewHolderProvider(
    override val containerView: View,
    private val listener: HomeFragment.OnItemClickListener
) : RecyclerView.ViewHolder(containerView), LayoutContainer,
    ViewHolderProvider<LatestResultItem> {

    /**
     * This stays null until bind or update runs. While it is null, updateViewToMatchThisModel does
     * nothing.
     */
    var resultModel: LatestResultItem? = null

    /**
     * asBallRecycler is applied once to each of the three ball lists when the holder is created.
     * The spare and third lists start hidden, so a new row shows only the main list until a bind
     * turns the others on.
     */
    init {
        containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).asBallRecycler(containerView.context)
        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).asBallRecycler(containerView.context)
        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.GONE
        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).asBallRecycler(containerView.context)
        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).visibility = View.GONE
    }

    /**
     * The item is stored before the redraw because updateViewToMatchThisModel reads resultModel
     * rather than taking a parameter.
     */
    override fun bind(model: LatestResultItem) {
        resultModel = model
        updateViewToMatchThisModel()
    }

    /**
     * The whole row is rebuilt from resultModel. Only the countdown, the history button and the
     * detail button talk back to the caller, through the listener.
     */
    fun updateViewToMatchThisModel() {
        resultModel?.let { model ->
            Log.d("WRD", "Lotto ID: ${model.lottery.id}")
            containerView.findViewById<ImageView>(R.id.logo).setImageResource(model.lottery.getLogo())
            containerView.findViewById<TextView>(R.id.resultDate).text = model.resultDate
            // Only the split branches below turn these lists back on. Without this reset, a row
            // recycled from a 12-ball result would keep showing a second list under a 6-ball
            // result.
            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.GONE
            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).visibility = View.GONE
            // The default is wrap-content in both directions. The vertical branches swap in a
            // full-width width, and whichever value is left is applied once after the branches.
            var params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // This is reset on every pass because the vertical branches replace the layout
            // manager, and a recycled row would otherwise keep a vertical one.
            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)

            // These lotteries show their balls in a vertical, reversed list
            if (listOf(507L,682L,512L,539L,568L,651L,711L).contains(model.lottery.id)) {
                // The full width keeps the vertical list from shrinking to its widest ball. With
                // reverseLayout set to true, the first ball of ballsInSetOrder sits at the bottom.
                // These ids are checked before the ball count, so they take this branch whatever
                // their count.
                params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                    LinearLayoutManager(containerView.context, RecyclerView.VERTICAL, true)
                containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                    DailyDerbyBallAdapter(model.ballsInSetOrder())
            } else if (model.balls.size <= 8) {
                // A digit game's drawn number is one long value: the pill that widens, as in the draw detail
                containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                    if (model.lottery.drawType == DrawType.NonInt) ResultExpandingBallAdapter(model.ballsInSetOrder())
                    else ResultBallAdapter(model.ballsInSetOrder())
            } else if (model.balls.size <= 16) {
                // Half of the balls go to each list, and integer division puts any odd ball in the
                // second list. For 12 balls, splitPoint is 6: indices 0–5 go to the main list and
                // 6–11 to the spare. For 13 balls, the main list gets 6 and the spare gets 7.
                val splitPoint = model.balls.size / 2
                containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                    ResultBallAdapter(model.ballsInSetOrder().subList(0, splitPoint))
                containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).adapter =
                    ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint, model.balls.size))
                containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.VISIBLE
            } else {
                // Lottery 623, with more than 16 balls, has its balls grouped into rows by
                // getRowItems. The rows are shown in one full-width vertical list, and the spare
                // and third lists stay hidden from the reset above.
                if(model.lottery.id==623L){
                    val rows = model.ballsInSetOrder().getRowItems(model.lottery)
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = ResultRowAdapter(rows)
                    params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                        LinearLayoutManager(containerView.context, RecyclerView.VERTICAL, false)
                }else{
                    // The first two lists get splitPoint balls each, and the third list gets the
                    // rest. For 18 balls, the lists hold 0–5, 6–11 and 12–17. For 20 balls,
                    // splitPoint is 8 and the lists hold 0–7, 8–15 and 16–19. This branch only
                    // sees more than 16 balls, so splitPoint2 (12 or 16) never passes the end of
                    // the list.
                    val splitPoint = if (model.balls.size <= 18)6 else 8
                    val splitPoint2 = splitPoint*2
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                        ResultBallAdapter(model.ballsInSetOrder().subList(0, splitPoint))
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).adapter =
                        ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint, splitPoint2))
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).adapter =
                        ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint2, model.balls.size))
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.VISIBLE
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).visibility = View.VISIBLE
                }

            }

            // This is applied after every branch, so the width chosen by the branch that ran is
            // the one that takes effect.
            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutParams= params


             // When showBanner is off, the countdown is neither initialised nor given a ticket.
             if (model.lottery.showBanner) {
                containerView.findViewById<DrawCountdown>(R.id.drawCountdown).visibility = View.VISIBLE
                containerView.findViewById<DrawCountdown>(R.id.drawCountdown).initialise(
                    model.lottery,
                    model.drawCountdown,
                    model.nextJackpot
                )
                containerView.findViewById<DrawCountdown>(R.id.drawCountdown).bindActionButton(
                    model.ticket,
                    false
                )
                // Bound inside the list's layout pass: the countdown page the flipper hides is first measured there,
                // and the layout request its row of units makes then is dropped, so its numbers kept the width they
                // had empty (none). Asked again once the pass is over, they are measured with their text.
                containerView.post { containerView.findViewById<View>(R.id.drawCountdownDays)?.requestLayout() }
            } else {
                // GONE also removes the countdown's space, so the row shrinks around the results.
                containerView.findViewById<DrawCountdown>(R.id.drawCountdown).visibility = View.GONE
            }
            // The lambda captures this bind's model. The listener is set again on every redraw, so
            // a recycled row reports its current item rather than the one it showed before.
            containerView.findViewById<RoundedButton>(R.id.drawHistory).setOnClickListener {
                listener.onItemClick(
                    model,
                    HomeFragment.ItemClickTarget.HISTORY
                )
            }
            // INVISIBLE keeps the button's space, so rows with and without details line up the
            // same.
            if (model.lottery.showDetails) {
                containerView.findViewById<RoundedButton>(R.id.drawDetail).visibility = View.VISIBLE
                containerView.findViewById<RoundedButton>(R.id.drawDetail).setOnClickListener {
                    listener.onItemClick(
                        model,
                        HomeFragment.ItemClickTarget.DETAIL
                    )
                }
            } else {
                containerView.findViewById<RoundedButton>(R.id.drawDetail).visibility = View.INVISIBLE
                // The empty listener replaces the one left from an earlier item, which would
                // otherwise still report that item.
                containerView.findViewById<RoundedButton>(R.id.drawDetail).setOnClickListener { }
            }
        }
    }

    /**
     * The payloads are change keys. The full redraw runs first, then each key reapplies its own
     * part. Keys not matched below are ignored, and because the payloads are a Set, each key runs
     * at most once.
     */
    fun update(model: LatestResultItem, payloads: Set<String>) {
        resultModel = model

        updateViewToMatchThisModel()
        for (change in payloads) {
            when (change) {
                "RESULT_BALLS" -> {
                    // This repeats the ball layout choice of updateViewToMatchThisModel: the same
                    // reset, the same ids, the same 8, 16 and 18 thresholds and the same splits. A
                    // change to one must be made to both, or a payload update and a full bind
                    // would lay the same result out differently.
                    var params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                        LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)

                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.GONE
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).visibility = View.GONE
                    if (listOf(507L,682L,512L,539L,568L,651L,711L).contains(model.lottery.id)) {
                        params =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                            LinearLayoutManager(containerView.context, RecyclerView.VERTICAL, true)
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                            DailyDerbyBallAdapter(model.ballsInSetOrder())
                    } else if (model.balls.size <= 8) {
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                            if (model.lottery.drawType == DrawType.NonInt) ResultExpandingBallAdapter(model.ballsInSetOrder())
                            else ResultBallAdapter(model.ballsInSetOrder())
                        // The spare list was already hidden above; this branch hides it again.
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.GONE
                    } else if (model.balls.size <= 16) {
                        val splitPoint = model.balls.size / 2
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                            ResultBallAdapter(model.ballsInSetOrder().subList(0, splitPoint))
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).adapter =
                            ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint, model.balls.size))
                        containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.VISIBLE
                    } else {
                        // As in the full redraw, lottery 623 with more than 16 balls is shown as
                        // rows in one full-width vertical list.
                        if(model.lottery.id==623L){
                            params =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutManager =
                                LinearLayoutManager(containerView.context, RecyclerView.VERTICAL, false)
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.GONE
                            val rows = model.ballsInSetOrder().getRowItems(model.lottery)
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = ResultRowAdapter(rows)

                        }else{
                            // The splits work as in the full redraw: 18 balls give lists of 6, 6
                            // and 6, and 20 balls give lists of 8, 8 and 4.
                            val splitPoint = if (model.balls.size <= 18)6 else 8
                            val splitPoint2 = splitPoint*2
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter =
                                ResultBallAdapter(model.ballsInSetOrder().subList(0, splitPoint))
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).adapter =
                                ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint, splitPoint2))
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).adapter =
                                ResultBallAdapter(model.ballsInSetOrder().subList(splitPoint2, model.balls.size))
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerSpare).visibility = View.VISIBLE
                            containerView.findViewById<RecyclerView>(R.id.resultBallRecyclerThird).visibility = View.VISIBLE
                        }
                    }
                    containerView.findViewById<RecyclerView>(R.id.resultBallRecycler).layoutParams= params
                }
                "RESULT_JACKPOT" -> {
                    // Only the countdown, lottery and jackpot are initialised again here. The
                    // action button is left to the RESULT_TICKET key.
                    if (model.lottery.showBanner) {
                        containerView.findViewById<DrawCountdown>(R.id.drawCountdown).visibility = View.VISIBLE
                        containerView.findViewById<DrawCountdown>(R.id.drawCountdown).initialise(
                            model.lottery,
                            model.drawCountdown,
                            model.nextJackpot
                        )
                    } else {
                        containerView.findViewById<DrawCountdown>(R.id.drawCountdown).visibility = View.GONE
                    }
                }
                "RESULT_TICKET" -> {
                    // The ticket is bound only while the banner is shown, matching the full
                    // redraw.
                    if (model.lottery.showBanner) {
                        containerView.findViewById<DrawCountdown>(R.id.drawCountdown).bindActionButton(
                            model.ticket,
                            false
                        )
                    }
                }
                "RESULT_DRAW_COUNTDOWN" -> {
                    // This call runs whether or not showBanner is set, so a hidden countdown is
                    // updated as well.
                    containerView.findViewById<DrawCountdown>(R.id.drawCountdown).updateCountdown(model.drawCountdown)
                }
                "RESULT_DATE" -> {
                    // Only the date text changes; the logo and the balls are left as the full
                    // redraw set them.
                    containerView.findViewById<TextView>(R.id.resultDate).text = model.resultDate
                }
            }
        }
    }
}
