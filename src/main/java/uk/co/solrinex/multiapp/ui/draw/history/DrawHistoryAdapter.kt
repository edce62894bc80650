/*
 * Shows draw results as rows, each with the draw date, up to three strips of balls and a detail
 * button. The rows come from the differ's current list, so lists are given to the adapter through
 * differ.submitList. Rows are matched by resultId and count as changed when their result differs.
 * bind picks a ball layout by lottery id first and then by ball count. A detail tap is passed to
 * the listener with the row's item.
 */
package uk.co.solrinex.multiapp.ui.draw.history

import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_result_draw.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.enums.DrawType
import uk.co.solrinex.multiapp.data.model.items.ResultItem
import uk.co.solrinex.multiapp.ui.common.adapters.DailyDerbyBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultExpandingBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultRowAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.getRowItems
import uk.co.solrinex.multiapp.util.inflate

class DrawHistoryAdapter(
    private val items : ArrayList<ResultItem>,
    private val listener : DrawHistoryFragment.OnDrawDetailClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are matched by resultId, so a changed result for the same draw rebinds the existing row
     * instead of removing and re-adding it. Only the result field is compared for contents, so a
     * change elsewhere in ResultItem does not rebind the row.
     */
    private val differCallback = object : DiffUtil.ItemCallback<ResultItem>() {
        override fun areItemsTheSame(oldItem: ResultItem, newItem: ResultItem) =
            oldItem.result.resultId == newItem.result.resultId

        override fun areContentsTheSame(oldItem: ResultItem, newItem: ResultItem) =
            oldItem.result == newItem.result
    }

    /**
     * Diffing runs off the main thread, and currentList changes only when a diff is dispatched, so
     * getItemCount and onBindViewHolder always read the same list.
     */
    val differ = AsyncListDiffer(this, differCallback)

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * There is only one row type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolderProvider {
        return ResultViewHolderProvider(parent.inflate(R.layout.item_result_draw, false))
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a ResultViewHolderProvider.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ResultViewHolderProvider).bind(differ.currentList[position])
    }

    /**
     * Works out the diff on the calling thread, notifies this adapter, and then replaces the
     * contents of items with newItems.
     */
    fun update(oldItems: List<ResultItem>, newItems: List<ResultItem>) {
        val diffResult = DiffUtil.calculateDiff(DrawHistoryDiffUtil(oldItems,newItems))
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Matches rows by resultId like differCallback, but compares the whole ResultItem for contents
     * rather than only its result.
     */
    class DrawHistoryDiffUtil(private val oldItems: List<ResultItem>,
                              private val newItems: List<ResultItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].result.resultId == newItems[newItemPosition].result.resultId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

    }

    /**
     * Holders are recycled, so the strips are set up once here and bind resets every property that
     * one of its branches may change.
     */
    inner class ResultViewHolderProvider(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer, ViewHolderProvider<ResultItem> {
        init {
            containerView.resultBallRecycler.asBallRecycler(containerView.context)

            containerView.resultBallRecyclerSpare.asBallRecycler(containerView.context)
            containerView.resultBallRecyclerThird.asBallRecycler(containerView.context)
            containerView.resultBallRecyclerThird.visibility = GONE
        }

        override fun bind(model: ResultItem) {
            containerView.resultDate.text = model.resultDate

            // The same params object is changed and then assigned back at the end of bind so the
            // new width applies. Width goes back to WRAP_CONTENT because a recycled holder may
            // still have MATCH_PARENT from an earlier row.
            val layoutParams = containerView.resultBallRecycler.layoutParams
            layoutParams.width = WRAP_CONTENT

            // The vertical branches replace this layout manager, so every bind starts again from a
            // horizontal one.
            containerView.resultBallRecycler.layoutManager = LinearLayoutManager(containerView.context, LinearLayoutManager.HORIZONTAL, false)

            // Both extra strips start hidden, and only the branches that fill them make them
            // visible.
            containerView.resultBallRecyclerSpare.visibility = GONE
            containerView.resultBallRecyclerThird.visibility = GONE
            // Lotteries shown with the daily derby ball layout
            if(model.lottery.id in listOf(507L,682L, 512L, 539L, 568L, 651L, 711L)) {
                Log.d("WRD", "Model: "+model)
                // Uses the full width with a vertical layout whose reverseLayout is true, so the
                // first ball in set order sits at the bottom.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                containerView.resultBallRecycler.layoutManager = LinearLayoutManager(containerView.context,
                        LinearLayoutManager.VERTICAL, true)
                containerView.resultBallRecycler.adapter = DailyDerbyBallAdapter(model.ballsInSetOrder())
                containerView.resultBallRecyclerSpare.visibility = GONE
            } else if(model.balls.size <= 8) {
                // A digit game's drawn number is one long value: the pill that widens, as in the draw detail
                containerView.resultBallRecycler.adapter = if (model.lottery.drawType == DrawType.NonInt)
                    // The lottery-id branch is checked first, so these counts only apply to other
                    // lotteries.
                    ResultExpandingBallAdapter(model.ballsInSetOrder()) else ResultBallAdapter(model.ballsInSetOrder())
                containerView.resultBallRecyclerSpare.visibility = GONE
            } else if(model.balls.size <= 16) {
                // Splits the balls between two strips, with the spare strip taking the odd one.
                // For example, 14 balls gives 7 and 7, and 11 balls gives 5 and 6.
                val half = model.balls.size/2
                containerView.resultBallRecycler.adapter = ResultBallAdapter(model.ballsInSetOrder().subList(0, half))
                containerView.resultBallRecyclerSpare.adapter = ResultBallAdapter(model.ballsInSetOrder().subList(half, model.balls.size))
                containerView.resultBallRecyclerSpare.visibility = VISIBLE
            }else if(model.lottery.id == 623L) {
                val rows = model.ballsInSetOrder().getRowItems(model.lottery)
                containerView.resultBallRecycler.adapter = ResultRowAdapter(rows)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                containerView.resultBallRecycler.layoutManager = LinearLayoutManager(containerView.context,
                        LinearLayoutManager.VERTICAL, false)
            }  else {
                // With more than 16 balls, the first two strips hold rowSize balls each and the
                // third holds the rest. For example, 18 balls gives 6, 6 and 6, and 20 balls gives
                // 8, 8 and 4. The 2*rowSize bound is never above the count: at least 12 for 17–18
                // balls, and at least 16 for 19 or more.
                val rowSize = if(model.balls.size <= 18) {
                    6
                } else {
                    8
                }
                containerView.resultBallRecycler.adapter = ResultBallAdapter(model.ballsInSetOrder().subList(0, rowSize))
                containerView.resultBallRecyclerSpare.adapter = ResultBallAdapter(model.ballsInSetOrder().subList(rowSize, 2*rowSize))
                containerView.resultBallRecyclerThird.adapter = ResultBallAdapter(model.ballsInSetOrder().subList(2*rowSize, model.balls.size))
                containerView.resultBallRecyclerSpare.visibility = VISIBLE
                containerView.resultBallRecyclerThird.visibility = VISIBLE
            }
            containerView.resultBallRecycler.layoutParams = layoutParams

            // INVISIBLE keeps the button's space so rows line up. The empty listener replaces one
            // left on a recycled holder by an earlier row that had details.
            if(model.lottery.showDetails) {
                containerView.drawDetail.visibility = VISIBLE
                containerView.drawDetail.setOnClickListener {
                    listener.onClick(model)
                }
            } else {
                containerView.drawDetail.visibility = INVISIBLE
                containerView.drawDetail.setOnClickListener {
                }
            }

        }
    }
}
