/*
 * Builds one block per child lottery, each with a title and its own nested ball table. Results for
 * all children come in one list, and each block keeps only the results whose lotteryId matches its
 * lottery before turning them into rows.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.items.ResultItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.adapters.BaseViewHolder
import uk.co.solrinex.multiapp.ui.common.adapters.ResultRowAdapter
import uk.co.solrinex.multiapp.util.asResultRecycler
import uk.co.solrinex.multiapp.util.getRowItems
import uk.co.solrinex.multiapp.util.inflate

/**
 * One table per child lottery (a raffle drawn with the parent draw): its name and the balls of its
 * results.
 */
class ChildAdapter(private val lotteries: List<Lottery>, private val results: List<ResultWithBalls>) :
    RecyclerView.Adapter<ChildAdapter.ChildViewHolder>() {

    /**
     * One block per lottery, whether or not it has results.
     */
    override fun getItemCount(): Int = lotteries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChildViewHolder(parent.inflate(R.layout.item_child_result, false))

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) = holder.bind(lotteries[position])

    inner class ChildViewHolder(view: View) : BaseViewHolder<Lottery>(view) {
        // The nested recycler is set up once when the holder is created, not on every bind.
        private val recycler = view.findViewById<RecyclerView>(R.id.childBallRecycler).apply {
            asResultRecycler(view.context)
        }

        override fun bind(model: Lottery) {
            itemView.findViewById<TextView>(R.id.childTitle).apply {
                text = model.localisedName()
                // resultBallColour is a colour resource, resolved against the title's context.
                setBackgroundColor(ContextCompat.getColor(context, model.resultBallColour))
            }
            // A new ResultRowAdapter is made on each bind. Each matching result's balls are put in
            // set order, split into row items and flattened into one list; a lottery with no
            // matching results gets an empty table.
            recycler.adapter = ResultRowAdapter(
                results.filter { it.result.lotteryId == model.id }
                    .flatMap { ResultItem(model, it).ballsInSetOrder().getRowItems(model) }
            )
        }
    }
}
