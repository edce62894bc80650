/*
 * Binds a draw's prize rows into a table whose columns follow the lottery's flags. update swaps
 * the rows and stores the winners column width and local-prize flag that every later bind reads.
 * Negative amounts and counts mark unknown values and are shown as "-" where this adapter formats
 * them; a negative amount also shows the pending note when the lottery allows it.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.adapters.BaseViewHolder
import uk.co.solrinex.multiapp.util.formatPrize
import uk.co.solrinex.multiapp.util.getPrizeDisplay
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible

/**
 * The prize table: match, prize, winners (local winners when there are local prizes, then the
 * total winners) and prize fund. A prize not yet known shows "*" and makes the pending note show.
 */
class PrizeAdapter(
    private val items: ArrayList<PrizeItem>,
    private val lottery: Lottery,
    private val pendingData: TextView,
    private var showDecimal: Boolean
) : RecyclerView.Adapter<PrizeAdapter.PrizeViewHolder>() {

    /**
     * 0 means no minimum width is set and each winners cell sizes to its own text.
     */
    private var winnersColWidth = 0
    /**
     * When true, an extra total winners column is shown next to the local winners.
     */
    private var hasLocalPrizes = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PrizeViewHolder(parent.inflate(R.layout.item_prize, false))

    override fun onBindViewHolder(holder: PrizeViewHolder, position: Int) = holder.bind(items[position])

    /**
     * Does not notify, so the new format shows only on rows bound after this call.
     */
    fun setShowDecimal(showDecimal: Boolean) {
        this.showDecimal = showDecimal
    }

    /**
     * The width and flag are stored before notifyDataSetChanged so the redrawn rows use them.
     */
    fun update(oldItems: List<PrizeItem>, newItems: List<PrizeItem>, winnersColWidth: Int, hasLocalPrizes: Boolean) {
        val newList = newItems.toList()
        this.winnersColWidth = winnersColWidth
        this.hasLocalPrizes = hasLocalPrizes
        // Cleared after the copy, so newItems may be items itself.
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
        // For example, one row with an amount of -1 shows the note. Nothing in this adapter hides
        // the note again, so a later update with all amounts known leaves it visible.
        if (lottery.showPendingData && newList.any { it.amount < 0 }) {
            pendingData.makeVisible()
        }
    }

    inner class PrizeViewHolder(view: View) : BaseViewHolder<PrizeItem>(view) {
        /**
         * Groups thousands without decimals: 12345.0 becomes "12,345".
         */
        private val winnersFormat = DecimalFormat("#,###")

        override fun bind(model: PrizeItem) {
            itemView.findViewById<TextView>(R.id.prizeRowMatch).text = model.name
            itemView.findViewById<TextView>(R.id.prizeRowAmount).apply {
                text = getPrizeDisplay(lottery.id, model.id, model.amount, model.currency, showDecimal)
                // Visibility is set on every bind, so a recycled row always matches the lottery's
                // flags.
                visibility = if (lottery.showPrize) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.prizeRowWinners).apply {
                text = model.winners.toWinners()
                visibility = if (lottery.showWinners) View.VISIBLE else View.GONE
                // A shared minimum width keeps the winners column aligned across rows.
                if (winnersColWidth > 0) minWidth = winnersColWidth
            }
            itemView.findViewById<TextView>(R.id.prizeRowTotalWinners).apply {
                if (hasLocalPrizes) {
                    text = model.totalWinners.toWinners()
                    makeVisible()
                } else {
                    makeGone()
                }
            }
            itemView.findViewById<TextView>(R.id.prizeRowFund).apply {
                // A negative fund shows "-" and is not formatted as money.
                text = if (model.totalDistributedAmount < 0) "-"
                else model.totalDistributedAmount.formatPrize(model.currency, showDecimal)
                visibility = if (lottery.showPrizeFund) View.VISIBLE else View.GONE
            }
        }

        /**
         * Null or negative counts show "-", so unknown winners are not shown as 0.
         */
        private fun Double?.toWinners(): String =
            if (this == null || this < 0) "-" else winnersFormat.format(this)
    }
}
