/*
 * Feeds the home screen list with five kinds of row: messages, placeholders, latest result cards,
 * banner ads and an update check. Each item carries a type and a matching nullable payload. update
 * diffs the old list with the new one, swaps the contents and sends changes to the list. Result
 * cards can get partial updates: the diff reports which parts of a card changed, and only those
 * parts are redrawn.
 */
package uk.co.solrinex.multiapp.ui.home

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.home.viewholders.LatestResultViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.openInBrowser
import uk.co.solrinex.multiapp.util.toLastUpdated

class HomeAdapter(
    private val activity: FragmentActivity,
    private val items: ArrayList<HomeAdapterItem>,
    private val listener: HomeFragment.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * The enum ordinal is the view type; onCreateViewHolder maps it back with values(), so both
     * stay in step as long as they use the same enum.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (HomeItemType.values()[viewType]) {
            HomeItemType.MESSAGE -> MessageViewHolder(parent.inflate(R.layout.item_home_message, false))
            HomeItemType.PLACEHOLDER -> PlaceholderViewHolder(parent.inflate(R.layout.item_home_placeholder, false))
            HomeItemType.RESULT -> LatestResultViewHolderProvider(parent.inflate(R.layout.item_home_result, false), listener)
            HomeItemType.BANNER_AD -> BannerViewHolder(parent.inflate(R.layout.item_home_banner, false))
            HomeItemType.UPDATE_CHECK -> UpdateCheckViewHolder(parent.inflate(R.layout.item_home_update_check, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each !! assumes an item of that type always carries its matching payload; a missing one
        // throws here.
        when (holder) {
            is MessageViewHolder -> holder.bind(item.messageItem!!)
            is PlaceholderViewHolder -> holder.bind(item.placeholderItem!!)
            is LatestResultViewHolderProvider -> holder.bind(item.resultItem!!)
            is BannerViewHolder -> holder.bind(item.bannerAdItem!!)
            is UpdateCheckViewHolder -> holder.bind(item.updateCheckItem!!)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, or any holder other than a result card, means a full bind.
        if (payloads.isEmpty() || holder !is LatestResultViewHolderProvider) {
            onBindViewHolder(holder, position)
            return
        }
        @Suppress("UNCHECKED_CAST")
        holder.update(items[position].resultItem!!, payloads.flatMap { it as Set<String> }.toSet())
    }

    /**
     * The new list is copied first, as it may be the very list this adapter holds.
     */
    fun update(oldItems: List<HomeAdapterItem>, newItems: List<HomeAdapterItem>) {
        val newList = ArrayList(newItems)
        // The diff is computed against a copy of the old list, made before items is cleared,
        // because oldItems may be items itself.
        val diffResult = DiffUtil.calculateDiff(HomeDiffUtil(oldItems.toList(), newList))
        items.clear()
        items.addAll(newList)
        // Dispatched only after items holds the new list, so rebinds read the new data.
        diffResult.dispatchUpdatesTo(this)
    }

    private class HomeDiffUtil(
        private val oldItems: List<HomeAdapterItem>,
        private val newItems: List<HomeAdapterItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows of different types are never the same item. Results match by lottery, placeholders
         * by logo, banners by position, and any two messages or update checks count as the same
         * row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            if (old.type != new.type) return false
            return when (old.type) {
                HomeItemType.RESULT -> old.resultItem?.lottery == new.resultItem?.lottery
                HomeItemType.PLACEHOLDER -> old.placeholderItem?.logo == new.placeholderItem?.logo
                HomeItemType.BANNER_AD -> old.bannerAdItem?.position == new.bannerAdItem?.position
                else -> true
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            return when (old.type) {
                // Contents count as equal only when no part changed, which keeps this check and
                // the payload in step.
                HomeItemType.RESULT -> getChangePayload(oldItemPosition, newItemPosition) == null
                HomeItemType.MESSAGE -> old.messageItem?.messageLabel == new.messageItem?.messageLabel &&
                        old.messageItem?.messageURL == new.messageItem?.messageURL
                HomeItemType.BANNER_AD -> old.bannerAdItem?.source == new.bannerAdItem?.source &&
                        old.bannerAdItem?.url == new.bannerAdItem?.url
                // Placeholders fall to else and are never redrawn once matched by logo.
                HomeItemType.UPDATE_CHECK -> old.updateCheckItem?.lastUpdated == new.updateCheckItem?.lastUpdated
                else -> true
            }
        }

        /**
         * For a result card: the names of the parts that changed, as LatestResultViewHolderProvider.update
         * reads them.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // Non-result rows return null, which makes the list do a full rebind.
            val old = oldItems[oldItemPosition].resultItem ?: return null
            val new = newItems[newItemPosition].resultItem ?: return null
            val changes = mutableSetOf<String>()
            // A change to either the result or its balls is reported as one part.
            if (old.result != new.result || old.balls != new.balls) changes.add("RESULT_BALLS")
            if (old.nextJackpot != new.nextJackpot) changes.add("RESULT_JACKPOT")
            if (old.ticket != new.ticket) changes.add("RESULT_TICKET")
            if (old.drawCountdown != new.drawCountdown) changes.add("RESULT_DRAW_COUNTDOWN")
            if (old.resultDate != new.resultDate) changes.add("RESULT_DATE")
            // null rather than an empty set, so the list reads it as no partial change.
            return if (changes.isEmpty()) null else changes
        }
    }

    private inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: HomeAdapterItem.MessageItem) {
            itemView.findViewById<TextView>(R.id.messageLabel).text = model.messageLabel
            itemView.setOnClickListener {
                // A failed parse or launch shows a toast instead of crashing.
                try {
                    Uri.parse(model.messageURL).openInBrowser(activity)
                } catch (e: Exception) {
                    Toast.makeText(activity, "Unable to launch webpage", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: HomeAdapterItem.PlaceholderItem) {
            itemView.findViewById<ImageView>(R.id.logo).setImageResource(model.logo)
        }
    }

    private inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: HomeAdapterItem.BannerAdItem) {
            // A new BannerAdViewHolderProvider is made on each bind, given an id built from the
            // ad's position, for example "p2" for position 2.
            BannerAdViewHolderProvider(activity, itemView.findViewById(R.id.bannerAdView), "p${model.position}").bind(model)
        }
    }

    private class UpdateCheckViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: HomeAdapterItem.UpdateCheckItem) {
            itemView.findViewById<TextView>(R.id.lastUpdated).text =
                itemView.context.getString(R.string.home_lastUpdated, model.lastUpdated?.toLastUpdated() ?: "-")
            // The click action comes with the item, so it changes whenever the item is replaced.
            itemView.setOnClickListener { model.clickListener() }
        }
    }
}
