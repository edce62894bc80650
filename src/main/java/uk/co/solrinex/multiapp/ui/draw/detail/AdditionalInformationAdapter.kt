/*
 * Shows header and value pairs of a draw's extra information. The list is held in a mutable
 * ArrayList that update replaces in place, and each row resolves its header either from a string
 * resource or as plain text.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.ui.common.adapters.BaseViewHolder
import uk.co.solrinex.multiapp.util.inflate

/**
 * The adapter works on the caller's own ArrayList, so update also changes that list.
 */
class AdditionalInformationAdapter(private val items: ArrayList<AdditionalInformationItem>) :
    RecyclerView.Adapter<AdditionalInformationAdapter.InformationViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InformationViewHolder(parent.inflate(R.layout.item_additional_information, false))

    override fun onBindViewHolder(holder: InformationViewHolder, position: Int) = holder.bind(items[position])

    /**
     * The new list is copied first, as it may be the very list this adapter holds.
     */
    fun update(oldItems: List<AdditionalInformationItem>, newItems: List<AdditionalInformationItem>) {
        val newList = newItems.toList()
        // Cleared only after the copy is made, so the new items survive even when newItems is
        // items itself.
        items.clear()
        items.addAll(newList)
        // Every row is redrawn; no per-row diff is computed.
        notifyDataSetChanged()
    }

    class InformationViewHolder(view: View) : BaseViewHolder<AdditionalInformationItem>(view) {
        /**
         * A header from a string resource carries the resource id as its text.
         */
        override fun bind(model: AdditionalInformationItem) {
            itemView.findViewById<TextView>(R.id.informationHeader).text =
                if (model.usingResourceIds) itemView.context.getString(model.header.toInt()) else model.header
            itemView.findViewById<TextView>(R.id.informationValue).text = model.value
        }
    }
}
