/*
 * Shows a ball with its set's name on each row. Each row draws the Ball widget in its lottery's
 * colours and looks up the name of the ball set the ball belongs to.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.util.inflate

/**
 * One line per ball: the ball, then the name of its ball set (the place it was drawn for).
 */
class DailyDerbyBallAdapter(private val items: List<BallItem.Result>) :
    RecyclerView.Adapter<DailyDerbyBallAdapter.DerbyBallViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DerbyBallViewHolder(parent.inflate(R.layout.item_result_ball_derby, false))

    override fun onBindViewHolder(holder: DerbyBallViewHolder, position: Int) =
        holder.bind(items[position])

    class DerbyBallViewHolder(view: View) : BaseViewHolder<BallItem.Result>(view) {
        override fun bind(model: BallItem.Result) {
            // The widget is looked up on every bind; a recycled holder is fully redrawn.
            val resultBall = itemView.findViewById<Ball>(R.id.resultBall)
            // Colours depend on lottery, set id and value together, so the same value can look
            // different in another set.
            resultBall.setColours(model.lottery, model.ballId, model.value)
            resultBall.value = model.value
            // The first set with a matching id gives the name; with no match the label is left
            // blank instead of keeping the previous row's text.
            itemView.findViewById<TextView>(R.id.ballName).text =
                model.lottery.ballSets.firstOrNull { it.id == model.ballId }?.name ?: ""
        }
    }
}
