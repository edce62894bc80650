/*
 * Binds a list of ball items into a RecyclerView, with one inflated ball layout per item. Each
 * holder finds its Ball widget and colours it from the item's lottery and ball set. It then shows
 * the item's value, adding an "x" suffix for a fixed group of ball ids.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

open class ResultBallAdapter internal constructor(private val items: List<BallItem.IBallItem>) :
    RecyclerView.Adapter<ResultBallAdapter.ResultBallViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    open class ResultBallViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer,
        ViewHolderProvider<BallItem.IBallItem> {
        lateinit var model: BallItem.IBallItem

        /**
         * Colours are set from the raw value before any suffix is added, so a roulette value is
         * still parsed as a plain number. For example, value "3" with ball id 45 shows "3x".
         */
        override fun bind(model: BallItem.IBallItem) {
            this.model = model
            val resultBall = containerView.findViewById<Ball>(R.id.resultBall)
            resultBall.setColours(model.lottery, model.ballId, model.value)
            // these ball ids hold a multiplier rather than a number
            if(model.ballId == 16 || model.ballId == 45 || model.ballId == 56 || model.ballId == 184) {
                resultBall.value = model.value + "x"
            } else {
                resultBall.value = model.value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ResultBallViewHolder(parent.inflate(R.layout.item_result_ball, false))

    override fun onBindViewHolder(holder: ResultBallViewHolder, position: Int) =
        holder.bind(items[position])
}
