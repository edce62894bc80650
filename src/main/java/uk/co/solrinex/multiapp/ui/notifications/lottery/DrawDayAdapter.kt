/*
 * Shows the draw days as checkable rows. Each tick or untick made by the user goes to the
 * fragment's OnDrawDayCheckedChanged listener with the new state and the day number. The list is
 * held by reference, and update turns an old and a new snapshot into row-level change events.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_draw_day.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.DrawDayItem
import uk.co.solrinex.multiapp.util.inflate

class DrawDayAdapter(
        private val items: ArrayList<DrawDayItem>,
        private val listener: LotteryNotificationFragment.OnDrawDayCheckedChanged
) : RecyclerView.Adapter<DrawDayAdapter.DrawDayViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DrawDayViewHolder(parent.inflate(R.layout.item_draw_day, false))

    override fun onBindViewHolder(holder: DrawDayViewHolder, position: Int) = holder.bind(items[position])

    /** The caller replaces the shared list after this, so only the changes are dispatched here. */
    fun update(oldItems: List<DrawDayItem>, newItems: List<DrawDayItem>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            // Rows are matched by day. A day whose checked state changes counts as the same row
            // with new contents, so it is rebound in place instead of being removed and inserted
            // again.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition].day == newItems[newPosition].day
            // This uses DrawDayItem's equals. Any difference it finds rebinds that row.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]
        }).dispatchUpdatesTo(this)
    }

    inner class DrawDayViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: DrawDayItem) {
            // Off while the bound state is set, so only taps are reported
            containerView.drawDay.setOnCheckedChangeListener(null)
            containerView.drawDay.text = item.name
            containerView.drawDay.isChecked = item.checked
            // The lambda captures this bind's item, so a recycled row reports the day it was bound
            // to most recently.
            containerView.drawDay.setOnCheckedChangeListener { _, checked -> listener.onChanged(checked, item.day) }
        }
    }
}
