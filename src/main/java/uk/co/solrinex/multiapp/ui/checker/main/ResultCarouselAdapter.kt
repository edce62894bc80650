/*
 * Lists result dates and marks one as selected. selectAt stores the chosen position and asks for
 * both the old and the new row to be rebound, and bind then picks bold or normal by comparing the
 * holder's position with it.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.ResultCarouselItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

/**
 * The draw dates of a lottery's results; the selected one is shown in bold.
 */
class ResultCarouselAdapter(private val items: List<ResultCarouselItem>) :
    RecyclerView.Adapter<ResultCarouselAdapter.ResultCarouselViewHolder>() {

    /**
     * -1 means no date is selected yet, so every row is drawn in normal weight.
     */
    private var selected = -1

    /**
     * For example, with row 1 selected, selectAt(3) rebinds row 1 in normal weight and row 3 in
     * bold.
     */
    fun selectAt(position: Int) {
        val old = selected
        selected = position
        // Skipped when nothing was selected before, since -1 is not a row.
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    inner class ResultCarouselViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<ResultCarouselItem> {
        override fun bind(model: ResultCarouselItem) {
            containerView.findViewById<TextView>(R.id.resultDate).apply {
                text = model.resultDate
                // The typeface is set on every bind because a recycled holder may still be bold
                // from another row.
                setTypeface(null, if (adapterPosition == selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ResultCarouselViewHolder(parent.inflate(R.layout.item_result_carousel, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ResultCarouselViewHolder, position: Int) = holder.bind(items[position])
}
