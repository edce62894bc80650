/*
 * Backs a drag-and-drop list of lottery choices. The library keeps itemList and reorders it while
 * rows are dragged, and each checkbox writes straight into its LotterySelectionItem.
 */
package uk.co.solrinex.multiapp.ui.onboarding.lottery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.woxthebox.draglistview.DragItemAdapter
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.LotterySelectionItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

/**
 * Lotteries in drag order; the box ticks one on or off, the handle drags it.
 */
class LotteryListAdapter(items: List<LotterySelectionItem>) :
    DragItemAdapter<LotterySelectionItem, LotteryListAdapter.ViewHolder>() {

    init {
        itemList = items.toMutableList()
    }

    /** The ticked lotteries with their place in the list. */
    val selection: List<Pair<Lottery, Int>>
        get() = itemList.filter { it.selected }.mapIndexed { index, item -> item.lottery to index }

    /**
     * The lottery id is the stable id the drag library uses to track a row while it moves.
     */
    override fun getUniqueItemId(position: Int) = itemList[position].lottery.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lottery_selection, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = itemList[position]
        holder.itemView.findViewById<ImageView>(R.id.lotteryLogo).setImageResource(item.lottery.getLogo())
        holder.itemView.findViewById<CheckBox>(R.id.lotterySelected).apply {
            // The listener is removed before isChecked is set, so binding a recycled row does not
            // write the old state into the new item.
            setOnCheckedChangeListener(null)
            text = item.lottery.localisedName()
            isChecked = item.selected
            setOnCheckedChangeListener { _, checked -> item.selected = checked }
        }
    }

    class ViewHolder(view: View) : DragItemAdapter.ViewHolder(view, R.id.dragHandle, false)
}
