/*
 * Lists a lottery's saved reminders as rows that give the weekday and time. Each row has a delete
 * button that passes the reminder id to the fragment's OnReminderDelete listener. update diffs an
 * old and a new snapshot, matching rows by reminder id.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_reminder.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.ReminderItem
import uk.co.solrinex.multiapp.util.inflate

class ReminderAdapter(
        private val items: ArrayList<ReminderItem>,
        private val listener: LotteryNotificationFragment.OnReminderDelete
) : RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ReminderViewHolder(parent.inflate(R.layout.item_reminder, false))

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) = holder.bind(items[position])

    /** The caller replaces the shared list after this, so only the changes are dispatched here. */
    fun update(oldItems: List<ReminderItem>, newItems: List<ReminderItem>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            // Identity is the database id, so two reminders with the same day and time stay
            // separate rows.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition].id == newItems[newPosition].id
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldItems[oldPosition] == newItems[newPosition]
        }).dispatchUpdatesTo(this)
    }

    inner class ReminderViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: ReminderItem) {
            val context = containerView.context
            containerView.reminderText.text = context.getString(R.string.screens_notifications_lottery_reminder,
                    context.getString(LotteryNotificationViewModel.WEEKDAYS[item.day - 1]), item.hour, item.minute)
            // The listener only receives the id. Removing the row is left to the caller, which
            // calls update.
            containerView.deleteReminder.setOnClickListener { listener.onDelete(item.id) }
        }
    }
}
