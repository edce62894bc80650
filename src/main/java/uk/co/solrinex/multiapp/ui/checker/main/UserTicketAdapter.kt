/*
 * Shows a list of user lottery tickets for a checker screen, one card per ticket, each with a
 * name, a seven-column ball grid, a prize or excluded label, an optional raffle or multiplier line
 * and edit controls. The outer adapter owns the ticket list, while each holder keeps its own copy
 * of the balls it last gave to its inner BallMatchAdapter. Updating the ticket list runs a
 * DiffUtil pass over the old and new lists and then replaces the contents. Within a card, the
 * order of steps matters: the holder decides between prize and excluded first, and edit mode then
 * overrides visibility.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.toPx

/**
 * The adapter keeps and mutates the items list it is given, so the caller's list changes along
 * with it; clicks go to listener, and lottery supplies both the default names and the ball set
 * order.
 */
class UserTicketAdapter(
    private val items: ArrayList<UserTicketItem.Checker>,
    private val lottery: Lottery,
    private val listener: CheckerFragment.OnItemClick,
    val fragment: Fragment
) : RecyclerView.Adapter<UserTicketAdapter.UserTicketViewHolderProvider>() {

    /**
     * Tickets are matched by id. Only balls, isEditing and name count as content, so a change
     * limited to fields such as prize or excluded reports equal contents.
     */
    class UserTicketDiffUtil(
        private val oldItems: List<UserTicketItem.Checker>,
        private val newItems: List<UserTicketItem.Checker>
    ) : DiffUtil.Callback() {

        /**
         * These are keys of the payload set built in getChangePayload.
         */
        companion object {
            const val EDIT = "EDIT"
            const val BALLS = "BALLS"
        }

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].run {
                balls == newItems[newItemPosition].balls &&
                        isEditing == newItems[newItemPosition].isEditing &&
                        name == newItems[newItemPosition].name
            }
        }

        /**
         * BALLS is always present and EDIT is added only when the editing flag flipped, so going
         * from editing true to false gives {EDIT, BALLS} and a plain rename gives {BALLS}.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return mutableSetOf<String>().apply {
                if (newItems[newItemPosition].isEditing != oldItems[oldItemPosition].isEditing) {
                    add(EDIT)
                }
                add(BALLS)
            }
        }
    }

    inner class UserTicketViewHolderProvider(
        override val containerView: View,
        val fragment: Fragment
    ) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer, ViewHolderProvider<UserTicketItem.Checker> {

        /**
         * This mirrors the list last handed to this card's BallMatchAdapter, and
         * dispatchBallUpdates diffs from it.
         */
        private val balls = arrayListOf<BallItem.Match>()
        /**
         * This captures the layout's original colour state list once, so a card that showed a win
         * in the winning colour can be reset when the holder is reused.
         */
        private val childCheckerColours = containerView.findViewById<TextView>(R.id.childChecker).textColors

        init {
            containerView.findViewById<RecyclerView>(R.id.ticketBallRecycler).run {
                // A row holds seven balls, and the decoration puts a margin of 5 on each side of
                // each ball.
                layoutManager = GridLayoutManager(context, 7)
                addItemDecoration(MarginItemDecoration(5, 5, 5, 5))
            }
        }

        override fun bind(model: UserTicketItem.Checker) {
            // The model's list loses entries that repeat both ballId and value.
            model.balls = ArrayList(model.balls.distinctBy { it.ballId to it.value })
            // On an excluded ticket the model's own balls are all marked not matched, so the grid
            // shows no hits.
            if (model.excluded) {
                model.balls.forEach { it.match = false }
            }
            // A null name falls back to the default pattern with the lottery name and a 1-based
            // position found by indexOf, so the third ticket reads as number 3, and a model
            // missing from items gets 0.
            containerView.findViewById<TextView>(R.id.ticketName).text = model.name
                ?: String.format(
                    containerView.resources.getString(R.string.screens_mainChecker_defaultTicketName),
                    this@UserTicketAdapter.lottery.localisedName(),
                    items.indexOf(model) + 1
                )

            // Balls of the multiplier set are left out of the ball grid
            val ballsInOrder = model.ballsInSetOrder(lottery)

            // This is the id of the first multiplier set in the first ball's lottery, or -1 when
            // there are no balls or no such set, in which case the filter below removes only balls
            // whose ballId is -1.
            val multiplierSetId = model.balls.firstOrNull()?.lottery?.ballSets?.firstOrNull {
                it.isMultiplier
            }?.id ?: -1

            val mainBalls = ballsInOrder.filter { it.ballId != multiplierSetId }
            // balls mirrors what the ball adapter holds, so later diffs start from its real contents.
            balls.clear()
            balls.addAll(mainBalls)
            // Each bind builds a new ball adapter from a copy of mainBalls, so a reused holder
            // never shows the grid of the ticket it held before.
            containerView.findViewById<RecyclerView>(R.id.ticketBallRecycler).adapter =
                BallMatchAdapter(ArrayList(mainBalls), size = 30.toPx())

            determinePrizeIfIncluded(model)
            // Holders are reused, so text and winning style from an earlier ticket are cleared
            // before any branch sets them.
            containerView.findViewById<TextView>(R.id.childChecker).text = ""
            containerView.findViewById<TextView>(R.id.childChecker).setTextColor(childCheckerColours)
            containerView.findViewById<TextView>(R.id.childChecker).setTypeface(null, Typeface.NORMAL)
            // The raffle line wins over the multiplier line; with no raffle name, the multiplier
            // line is shown only if the ticket holds a ball from the multiplier set.
            if (model.raffleName.isNotBlank()) {
                containerView.findViewById<TextView>(R.id.childChecker).makeVisible()

                // A win shows in the winning colour and bold; the reset above undoes both for the
                // next ticket bound here.
                if (model.raffleWins > 0) {
                    containerView.findViewById<TextView>(R.id.childChecker).text =
                        containerView.context.getString(R.string.ticketTypeWonDrawMessage)
                            .replace("{LotteryName}", model.raffleName)
                    containerView.findViewById<TextView>(R.id.childChecker).setTextColor(
                        ContextCompat.getColor(
                            containerView.context,
                            R.color.colourWinningPrize
                        )
                    )
                    containerView.findViewById<TextView>(R.id.childChecker).setTypeface(
                        null,
                        Typeface.BOLD
                    )
                } else {
                    containerView.findViewById<TextView>(R.id.childChecker).text =
                        if (model.raffleCount > 1) {
                            containerView.context.getString(R.string.ticketTypeNoWinsDrawMessage)
                                .replace("{LotteryName}", model.raffleName)
                                .replace("{CountOfDraws}", model.raffleCount.toString())
                        } else {
                            containerView.context.getString(R.string.ticketTypeNoWinDrawMessage)
                                .replace("{LotteryName}", model.raffleName)
                        }
                }
            } else if (model.balls.filter { it.ballId == multiplierSetId }.size > 0) {
                containerView.findViewById<TextView>(R.id.childChecker).makeVisible()
                // Here {LotteryName} is filled with the multiplier set's name, not the lottery's,
                // or left empty when that name is missing.
                containerView.findViewById<TextView>(R.id.childChecker).text =
                    containerView.context.getString(R.string.ticketTypeSelectedMessage)
                        .replace("{LotteryName}", model.balls.firstOrNull()?.lottery?.ballSets?.firstOrNull {
                            it.isMultiplier
                        }?.name ?: "")
            } else {
                containerView.findViewById<TextView>(R.id.childChecker).makeGone()
            }

            // This has to run after determinePrizeIfIncluded, because edit mode hides the prize,
            // excluded and full-check views that the prize step has just shown.
            toggleEditMode(model)

            containerView.findViewById<ImageView>(R.id.deleteTicket).setOnClickListener {
                listener.onTicketDeleteClick(model)
            }

            containerView.findViewById<ImageView>(R.id.editTicket).setOnClickListener {
                listener.onTicketEditClick(model.id, this@UserTicketAdapter.lottery)
            }

            containerView.findViewById<RoundedButton>(R.id.fullCheck).setOnClickListener {
                // The name passed is the text now on screen, so a ticket with no name of its own
                // passes the generated default.
                listener.onTicketFullCheckClick(
                    model.id,
                    containerView.findViewById<TextView>(R.id.ticketName).text.toString(),
                    this@UserTicketAdapter.lottery,
                    fragment
                )
            }
        }

        /**
         * An excluded ticket hides the prize with INVISIBLE rather than GONE, so it keeps its
         * layout space while the excluded label is visible.
         */
        private fun determinePrizeIfIncluded(model: UserTicketItem.Checker) {
            if (model.excluded) {
                containerView.findViewById<TextView>(R.id.prize).apply {
                    visibility = View.INVISIBLE
                }
                containerView.findViewById<TextView>(R.id.excluded).apply {
                    visibility = View.VISIBLE
                }
            } else {
                setPrize(model.prize)
            }
        }

        /**
         * The result is "" for an empty value, the localised free-ticket text plus "*" for "FREE",
         * and otherwise the value with "*" appended, so "10" becomes "10*".
         */
        private fun setPrize(value: String) {
            containerView.findViewById<TextView>(R.id.prize).apply {
                visibility = View.VISIBLE
            }
            containerView.findViewById<TextView>(R.id.excluded).apply {
                visibility = View.GONE
            }
            if (value.isEmpty()) {
                containerView.findViewById<TextView>(R.id.prize).run {
                    text = ""
                }
            } else {
                containerView.findViewById<TextView>(R.id.prize).run {
                    text = (if (value == "FREE") {
                        containerView.resources.getString(R.string.screens_drawDetail_freeTicket)
                    } else {
                        value
                    }) + "*"
                }
            }
        }

        /**
         * In edit mode this only re-applies the edit toggle; otherwise it refreshes the prize and
         * diffs the balls without rebuilding the ball adapter.
         */
        fun update(model: UserTicketItem.Checker, isEditing: Boolean) {
            containerView.findViewById<TextView>(R.id.ticketName).text = model.name
                ?: String.format(
                    containerView.resources.getString(R.string.screens_mainChecker_defaultTicketName),
                    this@UserTicketAdapter.lottery.localisedName(),
                    items.indexOf(model) + 1
                )

            if (isEditing) {
                toggleEditMode(model)
            } else {
                determinePrizeIfIncluded(model)
                dispatchBallUpdates(model.ballsInSetOrder(lottery))
            }
        }

        private fun toggleEditMode(model: UserTicketItem.Checker) {
            // When not editing, both prize and excluded are set VISIBLE here, so the later call to
            // determinePrizeIfIncluded is needed to hide whichever of the two does not apply.
            val componentVisibility = if (model.isEditing) View.GONE else View.VISIBLE
            val editVisibility = if (model.isEditing) View.VISIBLE else View.GONE

            containerView.findViewById<RoundedButton>(R.id.fullCheck).visibility =
                componentVisibility
            containerView.findViewById<TextView>(R.id.prize).visibility = componentVisibility
            containerView.findViewById<TextView>(R.id.excluded).visibility = componentVisibility
            containerView.findViewById<ImageView>(R.id.deleteTicket).visibility = editVisibility
            containerView.findViewById<ImageView>(R.id.editTicket).visibility = editVisibility

            if (!model.isEditing) {
                determinePrizeIfIncluded(model)
            }

            // Each ball is rebuilt with the ticket's editing flag, and its displayBallId is
            // dropped while editing.
            dispatchBallUpdates(model.ballsInSetOrder(lottery).map {
                BallItem.Match(
                    it.match,
                    model.isEditing,
                    it.value,
                    it.ballId,
                    it.lottery,
                    if (model.isEditing) null else it.displayBallId
                )
            })
        }

        /**
         * The multiplier id comes from the balls already held, not from newItems, so it stays -1
         * while the card has no balls.
         */
        private fun dispatchBallUpdates(newItems: List<BallItem.Match>) {
            val multiplierSetId = balls.firstOrNull()?.lottery?.ballSets?.firstOrNull {
                it.isMultiplier
            }?.id ?: -1

            val mainBalls = newItems.filter { it.ballId != multiplierSetId }
            (containerView.findViewById<RecyclerView>(R.id.ticketBallRecycler).adapter as BallMatchAdapter).update(
                balls,
                mainBalls
            )
            balls.clear()
            balls.addAll(mainBalls)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every holder gets the adapter's fragment, which the full-check click passes on to the
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserTicketViewHolderProvider {
        return UserTicketViewHolderProvider(
            parent.inflate(R.layout.item_user_ticket, false),
            fragment
        )
    }

    /**
     * With an empty payload list this delegates to the three-argument form, so both paths run a
     * full bind.
     */
    override fun onBindViewHolder(holder: UserTicketViewHolderProvider, position: Int) {
        onBindViewHolder(holder, position, arrayListOf())
    }

    override fun onBindViewHolder(
        holder: UserTicketViewHolderProvider,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        holder.bind(item)
    }

    fun update(newItems: List<UserTicketItem.Checker>) {
        // The diff is computed while items still holds the old tickets, and only afterwards is the
        // list's content replaced in place.
        DiffUtil.calculateDiff(UserTicketDiffUtil(items, newItems)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }
}
