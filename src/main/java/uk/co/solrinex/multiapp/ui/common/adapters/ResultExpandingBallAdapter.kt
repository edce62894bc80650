/*
 * Draws result balls from any ball item type. Each row inflates the expanding ball layout, and
 * bind sets the ball's colours and value from the item's lottery, set id and value.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.util.inflate

/**
 * Like ResultBallAdapter, but each ball widens to fit a value longer than a number.
 */
class ResultExpandingBallAdapter(private val items: List<BallItem.IBallItem>) :
    RecyclerView.Adapter<ResultExpandingBallAdapter.ExpandingBallViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ExpandingBallViewHolder(parent.inflate(R.layout.item_result_ball_expanding, false))

    override fun onBindViewHolder(holder: ExpandingBallViewHolder, position: Int) =
        holder.bind(items[position])

    /**
     * Takes the IBallItem interface, so items of different kinds can share one list.
     */
    class ExpandingBallViewHolder(view: View) : BaseViewHolder<BallItem.IBallItem>(view) {
        override fun bind(model: BallItem.IBallItem) {
            val resultBall = itemView.findViewById<Ball>(R.id.resultBall)
            // Colours are set on each bind because recycled rows may have shown a ball from
            // another set.
            resultBall.setColours(model.lottery, model.ballId, model.value)
            resultBall.value = model.value
        }
    }
}
