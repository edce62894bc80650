package uk.co.solrinex.multiapp.ui.numbergenerator

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import io.reactivex.subjects.PublishSubject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_result_ball.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.util.inflate

class NumberGeneratorAdapter(private val items: ArrayList<BallItem.Generated>) :
    ResultBallAdapter(items) {

    internal val spinning = PublishSubject.create<Boolean>()

    private var totalSpinning = 0
    /**
     * Holders in creation order; generate() spins the one bound to position i for number i.
     */
    private val viewHolders = ArrayList<NumberGeneratorViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberGeneratorViewHolder {
        val holder = NumberGeneratorViewHolder(parent.inflate(R.layout.item_result_ball, false))
        viewHolders.add(holder)
        return holder
    }

    /**
     * Update the adapter based on what's changed in the list
     *
     * @param oldItems Previously displayed items
     * @param newItems Items to be displayed
     */
    fun update(oldItems: List<BallItem.Generated>, newItems: List<BallItem.Generated>) {
        // The diff is built from the lists passed in, so oldItems must match what items currently
        // holds. The backing list is replaced after the updates are dispatched.
        DiffUtil.calculateDiff(NumberGeneratorDiffUtil(oldItems, newItems)).dispatchUpdatesTo(this)
        this.items.clear()
        this.items.addAll(newItems)
    }

    class NumberGeneratorDiffUtil(
        private val oldItems: List<BallItem.Generated>,
        private val newItems: List<BallItem.Generated>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        /**
         * Identity and contents use the same equality, so a changed ball counts as a removal plus
         * an insertion rather than a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Generate the numbers to display
     *
     * Does the work of figuring out what the list of numbers spinning will look like. Depending
     * on the ball, the list of values to choose from may be different.
     *
     * No number is chosen more than once across all the generated balls.
     *
     * @param balls The balls that need to be generated
     * @return The numbers that will be shown, to save them
     */
    fun generate(balls: List<BallWithLottery>): List<Int> {
        val numbers = ArrayList<Pair<Int, Int>>()
        val generatedBalls = ArrayList<Int>()
        balls.filter { it.quantity > 0 }.forEach { ball ->
            for (number in 0 until ball.quantity) {
                var spinBall: Int
                // Draws again until the value is unused by any ball, across every ball type. The
                // total quantity must not exceed the distinct values available (five for ball
                // 184), or this loop never ends.
                do {
                    // Ball 184 only draws from a fixed set of values
                    spinBall = if (ball.ballId == 184) {
                        listOf(2, 3, 4, 5, 10).random()
                    } else {
                        (1..ball.maxValue).random()
                    }
                } while (generatedBalls.contains(spinBall))
                generatedBalls.add(spinBall)
                // The ball's maxValue is kept with the number because the spin animation needs the
                // range.
                numbers.add(Pair(spinBall, ball.maxValue))
            }
        }

        // Set before any spin starts, so each completion callback counts down from the full total.
        // spinning emits true now and false when the count reaches zero; a ball with no holder
        // laid out at its position doesn't spin and counts down at once.
        totalSpinning = numbers.size
        spinning.onNext(true)

        // Let the balls spin based on the generated values
        val finalNumbers = numbers.mapIndexed { index, pair ->
            val holder = viewHolders.firstOrNull { it.adapterPosition == index }
            if (holder != null) {
                holder.spin(pair.first, pair.second)
            } else if (--totalSpinning == 0) {
                spinning.onNext(false)
            }
            pair.first
        }

        return finalNumbers
    }

    inner class NumberGeneratorViewHolder(override val containerView: View) :
        ResultBallAdapter.ResultBallViewHolder(containerView), LayoutContainer {

        override fun bind(model: BallItem.IBallItem) {
            super.bind(model)
            // Balls that already have a generated value keep it. Only ungenerated balls get the
            // first-time state.
            if ((model as BallItem.Generated).generated)
                return

            containerView.resultBall.setFirstTimeGen()
        }

        /**
         * Do the spinning logic
         *
         * @param finalNumber The number to eventually end up on
         * @param maxNumber The max number that the ball can generate
         */
        fun spin(finalNumber: Int, maxNumber: Int) {
            // The ball bound now: the holder may be bound to another one by the time the spin ends.
            val ball = model as BallItem.Generated
            containerView.resultBall.spin(finalNumber, maxNumber) {
                // Runs when this ball's animation finishes.
                totalSpinning--
                if (totalSpinning <= 0) {
                    spinning.onNext(false)
                }
                ball.generated = true
                ball.value = finalNumber.toString()
            }
        }
    }
}
