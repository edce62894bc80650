/*
 * Shows the lotteries as rows with a logo and a localised name. A tap on a row passes that lottery
 * to the fragment's NotificationTypeClick listener.
 */
package uk.co.solrinex.multiapp.ui.notifications

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_notification_type.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.inflate

class NotificationTypeAdapter(
        private val items: List<Lottery>,
        private val listener: NotificationsFragment.NotificationTypeClick
) : RecyclerView.Adapter<NotificationTypeAdapter.NotificationTypeViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            NotificationTypeViewHolder(parent.inflate(R.layout.item_notification_type, false))

    override fun onBindViewHolder(holder: NotificationTypeViewHolder, position: Int) = holder.bind(items[position])

    inner class NotificationTypeViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(lottery: Lottery) {
            // getLogo returns a drawable resource id, which is the form setImageResource needs.
            containerView.lotteryLogo.setImageResource(lottery.getLogo())
            containerView.lotteryName.text = lottery.localisedName()
            // The click listener is replaced on every bind, so a recycled row always reports the
            // lottery it shows now.
            containerView.setOnClickListener { listener.onClick(lottery) }
        }
    }
}
