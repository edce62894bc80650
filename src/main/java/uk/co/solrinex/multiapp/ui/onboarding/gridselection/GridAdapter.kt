/*
 * Shows cells made of an icon and a text, and keeps the one selected cell in currentHolder.
 * Binding gives the highlight back to whichever holder shows the selected item. select clears the
 * old highlight, moves currentHolder and notifies the listener, and ignores a repeat tap on the
 * current holder.
 */
package uk.co.solrinex.multiapp.ui.onboarding.gridselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.GridAdapterItem

/**
 * Grid of items with one selected at a time. The holder of the default item becomes the first
 * selection when it is bound; the listener then hears holderInitialised = false, and true on taps.
 */
class GridAdapter<T : GridAdapterItem.IGridAdapterItem>(
    private val items: List<T>,
    private val defaultItem: T,
    private val listener: GridSelectionFragment.OnSelect<T>? = null
) : RecyclerView.Adapter<GridAdapter<T>.ViewHolder>() {

    lateinit var currentHolder: ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_grid_selection, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        (holder.itemView as TextView).apply {
            setText(holder.item.textResId)
            setCompoundDrawablesWithIntrinsicBounds(0, holder.item.imageResId, 0, 0)
        }
        holder.itemView.setOnClickListener { select(holder) }
        // Until anything is selected, the default item counts as selected. After that the current
        // holder's item does, so a recycled holder that shows it gets the highlight back.
        val selected = if (this::currentHolder.isInitialized) currentHolder.item else defaultItem
        holder.itemView.isSelected = holder.item == selected
        // When the selected item is rebound to a different holder, select runs again and the
        // listener hears holderInitialised true.
        if (holder.item == selected) select(holder)
    }

    private fun select(holder: ViewHolder) {
        val holderInitialised = this::currentHolder.isInitialized
        if (holderInitialised && currentHolder == holder) return
        listener?.onSelect(holder.item, holderInitialised)
        // After recycling, the old holder may show a different item; only its highlight is
        // cleared.
        if (holderInitialised) currentHolder.itemView.isSelected = false
        currentHolder = holder
        holder.itemView.isSelected = true
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item: T
    }
}
