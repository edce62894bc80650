/*
 * Shows BallItem.Match balls, setting each ball's size once per holder and taking colours and
 * check state from the match and isEditing flags. update dispatches a DiffUtil diff and then
 * refills the list.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_result_ball.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.util.inflate

class BallMatchAdapter(private val items: ArrayList<BallItem.Match>, private val size: Int): ResultBallAdapter(items) {

    inner class BallMatchViewHolder(override val containerView: View): ResultBallAdapter.ResultBallViewHolder(containerView), LayoutContainer {
        init {
            containerView.resultBall.setSize(size)
        }
        override fun bind(model: BallItem.IBallItem) {
            super.bind(model)
            // Every item must be a Match; any other IBallItem throws ClassCastException here.
            val matchModel = model as BallItem.Match
            // A ball that is unmatched and not being edited gets disabled colours. Otherwise it
            // gets full colours, using displayBallId when that is set, and it is checked only when
            // matched and not editing.
            if(!matchModel.match && !matchModel.isEditing)
                containerView.resultBall.setAsDisabledColours(model.lottery, model.ballId)
            else
                containerView.resultBall.setColours(model.lottery, matchModel.displayBallId ?: model.ballId, model.value)
            containerView.resultBall.isChecked = matchModel.match && !matchModel.isEditing
        }
    }

    class UserTicketBallDiffUtil(private val oldItems: List<BallItem.Match>, private val newItems: List<BallItem.Match>): DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        /**
         * Two balls are the same item when both value and ballId agree.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition].value == newItems[newItemPosition].value && oldItems[oldItemPosition].ballId == newItems[newItemPosition].ballId

        /**
         * Only match and isEditing are compared, the two flags that change how bind draws a ball.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition].match == newItems[newItemPosition].match && oldItems[oldItemPosition].isEditing == newItems[newItemPosition].isEditing
    }

    fun update(oldItems: List<BallItem.Match>, newItems: List<BallItem.Match>) {
        // The diff is computed before items is cleared, so oldItems may be this same list.
        DiffUtil.calculateDiff(UserTicketBallDiffUtil(oldItems, newItems)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BallMatchViewHolder(parent.inflate(R.layout.item_result_ball, false))
}
