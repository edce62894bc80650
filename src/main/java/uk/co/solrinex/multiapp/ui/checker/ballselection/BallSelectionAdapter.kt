/*
 * Shows a lottery's balls as a grid of toggleable items. Each view holder flips its ball's
 * selected flag on click and recolours it. The adapter then recounts selections across all items,
 * changes the disabled state of every ball when the selection limit is hit or left, and reports
 * through the listener whether saving is allowed. Selection and disabled flags live on the shared
 * BallItem objects, so holders, counts and colours all read the same state.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.ballColour
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.strokeColour
import uk.co.solrinex.multiapp.util.textColour

class BallSelectionAdapter(
    val items: List<BallItem.UserTicket>,
    private val listener: BallSelectionFragment.OnDisabilityStateChange,
    private val selectionLimit: Int,
    private val selectionMinimum: Int,
    val index: Int
) : RecyclerView.Adapter<BallSelectionAdapter.BallSelectionViewHolder>() {

    /**
     * Starts true if any item arrives disabled, so a list restored at the limit can be re-enabled
     * after a deselection.
     */
    private var ballsDisabled = items.any { it.disabled }

    inner class BallSelectionViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<BallItem.UserTicket> {

        lateinit var model: BallItem.UserTicket

        override fun bind(model: BallItem.UserTicket) {
            this.model = model
            // Set on every bind because holders are recycled and must act on their current model.
            containerView.setOnClickListener { toggle() }
            containerView.findViewById<TextView>(R.id.ticketBallValue).text = model.value
            setColours(model.selected)
        }

        private fun toggle() {
            // Deselecting always works, but selecting works only while another ball fits. For
            // example, with limit 5 and 5 already selected, clicking an unselected ball does
            // nothing.
            when {
                model.selected -> {
                    setColours(false)
                    checkIfLimitReached(model.lottery)
                }
                canSelect -> {
                    setColours(true)
                    checkIfLimitReached(model.lottery)
                }
            }
        }

        private fun setColours(selected: Boolean) {
            // The flag is written before the colours are read, so the getters and the adapter's
            // counts see the new state.
            model.selected = selected
            containerView.findViewById<TextView>(R.id.ticketBallValue).setTextColor(ContextCompat.getColor(containerView.context, textColourRes))
            (containerView.findViewById<RelativeLayout>(R.id.ticketBall).background as GradientDrawable).apply {
                setStroke(model.lottery.resultBallStrokeWidth, ContextCompat.getColor(containerView.context, strokeColourRes))
                setColor(ContextCompat.getColor(containerView.context, colourRes))
            }
        }

        private val textColourRes
            get() = when {
                model.selected -> model.ballId.textColour(model.lottery)
                model.disabled -> R.color.colourDarkerGray
                else -> R.color.colourBlack
            }

        private val strokeColourRes
            get() = when {
                model.selected -> model.ballId.strokeColour(model.lottery)
                model.disabled -> R.color.colourDarkerGray
                else -> R.color.colourBlack
            }

        private val colourRes
            get() = if (model.selected) model.ballId.ballColour(model.lottery) else R.color.colourWhite

    }

    private val totalSelected
      get() = items.count { it.selected }

    private val minReached
        get() = totalSelected >= selectionMinimum

    /**
     * Exact equality, so the count matches the limit only when it is reached, not when it is
     * passed.
     */
    private val limitReached
        get() = selectionLimit == totalSelected

    /**
     * With limit 5 and 4 selected, 5 <= 5 allows one more; with 5 selected, 6 <= 5 blocks it.
     */
    private val canSelect
        get() = totalSelected + 1 <= selectionLimit

    // Disables the balls once the limit is hit, re-enables them when it no longer is,
    // then reports whether the current selection can be saved.
    fun checkIfLimitReached(lottery: Lottery) {
        // && binds tighter than ||, so this reads limitReached || (ballsDisabled &&
        // !limitReached).
        if (limitReached || ballsDisabled && !limitReached) {
            toggleBallDisabilityState(!limitReached, lottery)
        }
        // Hotpicks can be saved from one ball upwards. Otherwise, with a minimum, saving is allowed
        // from that count upwards (minimum 2: 2 or more); without one, exactly the limit is needed
        // (limit 5: only at 5).
        if(lottery.isHotpicks) {
            updateSaveFunctionality(totalSelected >= 1, lottery)
        } else if (selectionMinimum > 0) {
            updateSaveFunctionality(minReached, lottery)
        } else {
            updateSaveFunctionality(limitReached, lottery)
        }
    }

    private fun updateSaveFunctionality(canSave: Boolean, lottery: Lottery) {
        // The index is passed along so the listener can tell which adapter's selection changed.
        listener.onChange(canSave, index, limitReached)
    }

    private fun toggleBallDisabilityState(toggleToState: Boolean, lottery: Lottery) {
        ballsDisabled = !ballsDisabled
        // Every item gets the same flag, so the whole set is disabled or enabled together.
        items.forEach { it.disabled = ballsDisabled }
        // A full rebind is needed because every visible holder must recolour from the changed
        // disabled flags.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BallSelectionViewHolder(parent.inflate(R.layout.item_ball_selection, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BallSelectionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    enum class SelectionType {
        MAIN,
        SPECIAL
    }

}
