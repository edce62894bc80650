/*
 * Lists one row per lottery, each showing its title, a header coloured from the lottery and a
 * nested list of that lottery's raffle codes. The full balls list is shared by all rows; each bind
 * filters it by lottery id, passes the result through raffleCodeCalculator and hands it to a fresh
 * RaffleTicketAdapter.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

class RaffleAdapter(lotteries: List<Lottery>, private val balls: List<ResultRaffleEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val lotteries: List<Lottery> = lotteries

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        RaffleTableViewHolderProvider(parent.inflate(R.layout.layout_raffles_prizes, false))

    override fun getItemCount(): Int {
        return lotteries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ((holder as RaffleTableViewHolderProvider).bind(model = lotteries[position]))
    }

    /**
     * Only the first entry's length decides whether pairing happens. Example: "A1", "B2", "C3" map
     * to "A1    B2", "B2    C3", "C3", and keeping even indices leaves "A1    B2" and "C3". An
     * empty list yields an empty list, and codes of length 10 or more come back unchanged.
     */
    fun raffleCodeCalculator(balls: List<ResultRaffleEntity>): List<ResultRaffleEntity> {
        var codes = balls
        // Short codes are paired up: each even entry gets the following code appended
        if ((balls.firstOrNull()?.value?.length ?: 0) < 10) {
            codes = balls.mapIndexed { index, resultRaffleEntity ->

                var code = ""
                // The last entry has no following code, so it keeps its own value; with an odd
                // count it stays unpaired.
                if (balls.lastIndex != index) {
                    code = "    ${balls[index + 1].value}"
                }
                // The combined text goes into a copy, so a re-bind does not append the codes again.
                return@mapIndexed resultRaffleEntity.copy(value = resultRaffleEntity.value + code)
            }.filterIndexed { index, _ -> index % 2 == 0 }
        }


        return codes
    }

    inner class RaffleTableViewHolderProvider(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<Lottery> {

        override fun bind(model: Lottery) {
            containerView.findViewById<TextView>(R.id.raffleTitle).text = model.localisedName()

            containerView.findViewById<LinearLayout>(R.id.prizeHeader)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        containerView.context,
                        model.resultBallColour
                    )
                )

            // Only entries whose lotteryId equals this lottery's id appear in the row.
            val rafflePrizes = balls.filter { it.lotteryId == model.id }
            containerView.findViewById<RecyclerView>(R.id.raffleRecycler).apply {
                // A span count of 1 lays the codes out in a single column.
                layoutManager = GridLayoutManager(this.context, 1)
                // A new adapter is built on every bind, so a recycled row never shows another
                // lottery's codes.
                adapter = RaffleTicketAdapter(
                    raffleCodeCalculator(rafflePrizes)
                )
            }
        }
    }
}
