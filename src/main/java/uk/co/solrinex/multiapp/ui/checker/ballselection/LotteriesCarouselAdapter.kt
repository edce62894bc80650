/*
 * Shows one logo per lottery in the checker's carousel. Each row is bound straight from its
 * LotteryCarouselItem, and the list is fixed when the adapter is built.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.LotteryCarouselItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

/**
 * The lotteries to choose from, one logo each.
 */
class LotteriesCarouselAdapter(private val items: List<LotteryCarouselItem>) :
    RecyclerView.Adapter<LotteriesCarouselAdapter.LotteryCarouselViewHolder>() {

    /**
     * The holder keeps no state, so a recycled row is fully redrawn by bind.
     */
    inner class LotteryCarouselViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<LotteryCarouselItem> {
        override fun bind(model: LotteryCarouselItem) {
            containerView.findViewById<ImageView>(R.id.lotteryLogo).apply {
                // getLogo gives a drawable resource id, which is set directly on the image.
                setImageResource(model.lottery.getLogo())
                // The logo is image only, so the localised name is what screen readers announce.
                contentDescription = model.lottery.localisedName()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LotteryCarouselViewHolder(parent.inflate(R.layout.item_lottery_carousel, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LotteryCarouselViewHolder, position: Int) = holder.bind(items[position])
}
