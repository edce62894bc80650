/*
 * Drives a results list whose rows are chosen by each item's row type: a header, a wide
 * single-value box, or a horizontal ball strip. getItemViewType maps an item to its type index,
 * onCreateViewHolder picks the holder and layout for that index, and each holder's bind fills its
 * views. Ball strips nest a second RecyclerView and give it a new ball adapter on every bind.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.enums.RowItemType
import uk.co.solrinex.multiapp.data.model.items.RowItem
import uk.co.solrinex.multiapp.data.model.lottery.BallSet
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.inflate

class ResultRowAdapter internal constructor(private val items: List<RowItem>) :
    RecyclerView.Adapter<BaseViewHolder<RowItem>>() {

    /**
     * A position beyond the list falls back to the ball-row type, which onCreateViewHolder serves
     * with the plain ball strip holder.
     */
    override fun getItemViewType(position: Int): Int {
        if (items.size > position) {
            val item = items[position]
            if (item != null) {
                return item.itemType.itemIndex
            }
        }

        return RowItemType.BallRow.itemIndex
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RowItem> {
        // Any index not matched here, including the ball-row type, gets the plain strip. The
        // single-item type shares that layout but uses the expanding ball adapter.
        return when (viewType) {
            RowItemType.Header.itemIndex -> RowHeaderHolder(
                parent.inflate(
                    R.layout.item_result_header,
                    false
                )
            )
            RowItemType.SingleItemRow.itemIndex -> RowViewExpandingHolder(
                parent.inflate(R.layout.item_result_ballrow, false), parent.context
            )
            RowItemType.NonInt.itemIndex -> RowNonIntHolder(
                parent.inflate(
                    R.layout.item_result_ball_wide,
                    false
                )
            )
            else -> RowViewHolder(parent.inflate(R.layout.item_result_ballrow, false), parent.context)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RowItem>, position: Int) =
        holder.bind(items[position])

    inner class RowHeaderHolder(view: View) : BaseViewHolder<RowItem>(view) {
        val textView = view.findViewById<TextView>(R.id.header_text)

        override fun bind(model: RowItem) {
            textView.setText(model.title)
        }
    }

    inner class RowNonIntHolder(view: View) : BaseViewHolder<RowItem>(view) {
        val textView = view.findViewById<TextView>(R.id.ball_value)
        val title = view.findViewById<TextView>(R.id.ball_label)
        val box = view.findViewById<LinearLayout>(R.id.resultBox)

        /**
         * Only the first ball is shown: its value becomes the text, and the name of the ball set
         * whose id matches its ball id becomes the label. With an empty list the texts keep
         * whatever the recycled view last held, but the box is still tinted.
         */
        override fun bind(model: RowItem) {
            if(model.ballList.isNotEmpty()) {
                val item = model.ballList.first()
                val ballSet = model.lottery.ballSets.firstOrNull { it.id == item.ballId } as BallSet
                title.setText(ballSet.name)
                textView.setText(item.value)
            }

            val colour = ContextCompat.getColor(box.context, model.lottery.resultBallColour)
            box.backgroundTintList = ColorStateList.valueOf(colour)
        }
    }

    inner class RowViewHolder(
        view: View,
        context: Context?
    ) : BaseViewHolder<RowItem>(view) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.resultBallRecycler)

        /**
         * A new ResultBallAdapter is built on each bind, so a recycled row shows no balls from its
         * earlier item.
         */
        override fun bind(model: RowItem) {
            recyclerView.adapter =
                ResultBallAdapter(
                    model.ballList
                )
        }

        /**
         * Layout setup for the nested list runs once per holder, and only when a context was
         * passed.
         */
        init {
            if (context != null)
                recyclerView.asBallRecycler(context)
        }
    }

    inner class RowViewExpandingHolder(
        view: View,
        context: Context?
    ) : BaseViewHolder<RowItem>(view) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.resultBallRecycler)

        /**
         * Works like the plain strip, but the balls go through ResultExpandingBallAdapter.
         */
        override fun bind(model: RowItem) {
            recyclerView.adapter =
                ResultExpandingBallAdapter(
                    model.ballList
                )
        }

        init {
            if (context != null)
                recyclerView.asBallRecycler(context)
        }
    }
}
