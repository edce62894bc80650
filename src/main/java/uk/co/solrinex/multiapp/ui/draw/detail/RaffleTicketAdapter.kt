/*
 * Lists a draw's raffle codes, one per row, showing each entry's value as plain text.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.ui.common.adapters.BaseViewHolder
import uk.co.solrinex.multiapp.util.inflate

class RaffleTicketAdapter(private val items: List<ResultRaffleEntity>) :
    RecyclerView.Adapter<RaffleTicketAdapter.RaffleTicketViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RaffleTicketViewHolder(parent.inflate(R.layout.item_raffle_ticket, false))

    override fun onBindViewHolder(holder: RaffleTicketViewHolder, position: Int) = holder.bind(items[position])

    /**
     * The holder keeps no state; bind only sets the code text.
     */
    class RaffleTicketViewHolder(view: View) : BaseViewHolder<ResultRaffleEntity>(view) {
        override fun bind(model: ResultRaffleEntity) {
            itemView.findViewById<TextView>(R.id.raffleCode).text = model.value
        }
    }
}
