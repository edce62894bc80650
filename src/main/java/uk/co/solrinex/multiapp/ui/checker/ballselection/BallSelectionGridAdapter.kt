/*
 * Shows one row per group in item.ballItems, and each row has a title, an optional switch and a
 * nested grid of balls run by BallSelectionAdapter. bind sets the title from the lottery's flags,
 * marks balls from editTicket as selected or disabled, and then builds the nested grid through
 * setAdapter. Turning the switch tells the listener the row position, rebuilds the grid, and then
 * selects, clears or locks its balls, or asks the nested adapter to check its limit. bind must set
 * model before setAdapter or hasMultiplierSelected run, because both read it.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ball_selection_grid.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.toPx

/**
 * A null editTicket means no balls are marked in advance; a non-null one drives which balls start
 * selected or disabled and how optional switches start.
 */
class BallSelectionGridAdapter(val item: BallSelectionViewModel.SelectionConfig,
                               private val listener: BallSelectionFragment.OnDisabilityStateChange,
                               private val selectionLimit: Int,
                               private val selectionMinimum: Int,
                               val context: Context,
                               val activity: Activity,
                               val editTicket: UserTicketItem.Checker? = null) :
    RecyclerView.Adapter<BallSelectionGridAdapter.BallSelectionGridViewHolder>() {

    /**
     * setAdapter assigns this on every call, so it holds the nested grid of whichever row was
     * built last; reading it before any bind throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BallSelectionGridViewHolder {
        return BallSelectionGridViewHolder(parent.inflate(R.layout.item_ball_selection_grid, false))
    }

    override fun getItemCount(): Int {
        // onBindViewHolder indexes the same list, so the count and positions always match.
        return item.ballItems.size
    }

    override fun onBindViewHolder(holder: BallSelectionGridViewHolder, position: Int) {
        holder.bind(item.ballItems[position])
    }

    private fun updateSaveFunctionality(saveable: Boolean, lottery: Lottery) {
    }

    private fun checkIfLimitReached(lottery: Lottery) {
    }

    enum class SelectionType {
        MAIN,
        SPECIAL
    }

    /**
     * Inner so it can reach the adapter's editTicket, listener, context, activity and
     * recyclerView.
     */
    inner class BallSelectionGridViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer,
        ViewHolderProvider<BallWithLottery> {

        /**
         * Set at the start of bind; until then, reading it throws.
         */
        private lateinit var model: BallWithLottery

        fun hasMultiplierSelected(): Boolean {
            // True when the ticket holds any ball with this row's ballId. For example, a ticket
            // ball with ballId 3 on a row with ballId 3 gives true. A null ticket gives false.
            editTicket?.let { ticket ->
                return ticket.balls.filter { it.ballId == model.ballId }
                            .count() > 0
            }
            return false
        }

        // Shows the balls only when on; otherwise the grid gets an empty list
        fun setAdapter(on: Boolean, ballList: List<BallItem.UserTicket>) {
            val itemList = if (!on) {
                listOf()
            } else {
                ballList
            }
            // Each call installs a fresh BallSelectionAdapter over the same BallItem objects; a
            // null pickMin is passed as -1.
            containerView.mainBallRecycler.adapter = BallSelectionAdapter(
                itemList,
                listener,
                model.quantity,
                model.lottery.pickMin ?: -1,
                adapterPosition
            )
            recyclerView = containerView.mainBallRecycler
        }

        override fun bind(model: BallWithLottery) {
            this.model = model
            // A recycled holder still carries the switch listener of its previous row.
            containerView.optionalBallSwitch.setOnCheckedChangeListener(null)
            containerView.selectTitle.text = model.name

            // The same objects are marked by the editTicket pass below and handed to setAdapter,
            // so their setSelected and setDisabled state shows in the grid.
            val userTicketlist = model.userTicketBallItems

            // Hotpicks rows skip the whole block below, so they get no switch listener, because it
            // was cleared above.
            if (model.lottery.isHotpicks) {
                containerView.selectTitle.text =
                    String.format(
                        context.getString(
                            R.string.select_up_to,
                            model.name, model.quantity
                        )
                    )
            } else {
                // A pickMin means an "up to" limit; without one, the special-balls wording is
                // used.
                if (model.lottery.pickMin != null) {
                    containerView.selectTitle.text =
                        String.format(
                            context.getString(
                                R.string.select_up_to,
                                model.name, model.quantity
                            )
                        )
                } else {
                    containerView.selectTitle.text = String.format(
                        context.getString(
                            R.string.screens_ballSelection_selectSpecialBalls,
                            model.name, model.quantity))
                }

                // A multiplier row shows only its name, starts its switch from the ticket and
                // hides the grid. Other rows start switched on unless optional and keep the grid
                // visible.
                if (model.isMultiplier) {
                    containerView.selectTitle.text = model.name
                    containerView.optionalBallSwitch.isChecked = hasMultiplierSelected()
                    containerView.mainBallRecycler.visibility = View.GONE
                } else {
                    containerView.optionalBallSwitch.isChecked = !model.isOptional
                    containerView.mainBallRecycler.visibility = View.VISIBLE
                }

                // The listener is installed after the initial isChecked assignments above, and the
                // previous one was removed, so those assignments never trigger it. The listener is
                // notified before the grid is rebuilt, and the casts below hold because setAdapter
                // has just installed a BallSelectionAdapter.
                containerView.optionalBallSwitch.setOnCheckedChangeListener { _, checked ->

                    listener.onChange(checked, adapterPosition, false)
                    // The switch state read here equals checked, so the grid shows balls only
                    // while on.
                    setAdapter(containerView.optionalBallSwitch.isChecked, userTicketlist)
                    // For a multiplier, switching on selects and locks every ball, so the whole
                    // group is taken at once; switching off clears and unlocks them.
                    if (model.isMultiplier) {
                        if (!checked) {
                            val adapter = containerView.mainBallRecycler.adapter as BallSelectionAdapter
                            for (uti in adapter.items) {
                                uti.setSelected(false)
                                uti.setDisabled(false)
                            }
                            Log.d("ShouldEnable", "False ${userTicketlist.size}")
                        } else {
                            Log.d("ShouldEnable", "True ${userTicketlist.size}")
                            val adapter = containerView.mainBallRecycler.adapter as BallSelectionAdapter
                            for (uti in adapter.items) {
                                uti.setSelected(true)
                                uti.setDisabled(true)
                            }
                        }
                    } else {
                        if (!checked) {
                            val adapter = containerView.mainBallRecycler.adapter as BallSelectionAdapter
                            for (uti in adapter.items) {
                                uti.setSelected(false)
                                uti.setDisabled(false)
                            }
                        } else {
                            val adapter = containerView.mainBallRecycler.adapter as BallSelectionAdapter
                            // Switching a normal group on leaves selection to the user; the nested
                            // adapter applies its own limit check.
                            adapter.checkIfLimitReached(model.lottery)
                        }
                    }
                }
            }

            // Runs after the switch setup, so it sees the installed listener on non-Hotpicks rows.
            if (editTicket != null) {
                userTicketlist.forEach { userTicketItem ->
                    val matches =
                        editTicket.balls.any {
                            // A ball matches only when both its value and its group ballId agree.
                            it.value == userTicketItem.value && it.ballId == userTicketItem.ballId
                        }
                    if (matches) {
                        userTicketItem.setSelected(true)
                        // Works like continue, so a matched ball is never disabled here.
                        return@forEach
                    } else if (model.lottery.isHotpicks) {
                        // Counts every ball on the ticket. With quantity 5, a ticket of 5 balls
                        // disables all unmatched balls, but a ticket of 4 leaves them enabled.
                        if (editTicket.balls.size == model.quantity)
                            userTicketItem.setDisabled(true)
                    } else {
                        // Outside Hotpicks, every unmatched ball is locked when editing.
                        userTicketItem.setDisabled(true)
                    }

                }
                if (model.isOptional) {
                    // On non-Hotpicks rows, a change here fires the switch listener, which calls
                    // onChange and rebuilds the grid.
                    containerView.optionalBallSwitch.isChecked =
                        editTicket.balls.any { it.ballId == model.ballId }
                }
            }

            if (model.isOptional) {
                containerView.optionalBallSwitch.visibility = View.VISIBLE
                // The grid follows the switch, which may have been set from the ticket just above.
                setAdapter(containerView.optionalBallSwitch.isChecked, userTicketlist)
                // In California, optional rows show no switch or title, only the grid.
                if (AppPreferences.selectedCountry == Country.California) {
                    containerView.optionalBallSwitch.visibility = View.GONE
                    containerView.selectTitle.visibility = View.GONE
                }
            } else {
                containerView.optionalBallSwitch.visibility = View.GONE
                containerView.selectTitle.visibility = View.VISIBLE
                // Required groups always show every ball.
                setAdapter(true, userTicketlist)
            }

            val cellWidth = 40.toPx()

            val displayPoint = Point()

            // getSize writes the display's width and height into displayPoint.
            activity.windowManager.defaultDisplay.getSize(displayPoint)

            containerView.mainBallRecycler.run {
                // Seven columns; a new layout manager replaces the old one on each bind.
                layoutManager = GridLayoutManager(context, 7)
                // Added once per holder, so a rebind does not stack the margins.
                if (itemDecorationCount == 0) addItemDecoration(
                    MarginItemDecoration(
                        top = 10,
                        bottom = 10,
                        left = 5,
                        right = 0,
                        spaceHorizontal = true
                    )
                )
            }
        }
    }
}
