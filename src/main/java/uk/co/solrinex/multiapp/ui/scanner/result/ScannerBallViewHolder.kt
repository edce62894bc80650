/*
 * Binds one scanned-ticket draw result into a list row: the ticket name and prize go into text
 * views, a winning result is highlighted, and a nested recycler shows the draw's balls through a
 * BallMatchAdapter.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultDrawItem
import uk.co.solrinex.multiapp.ui.checker.main.BallMatchAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.toPx

class ScannerBallViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer,
  ViewHolderProvider<TicketScannerResultDrawItem> {

  override fun bind(model: TicketScannerResultDrawItem) {
    containerView.findViewById<TextView>(R.id.ticketName).text = model.name
    containerView.findViewById<TextView>(R.id.prize).text = model.prize
    // won is nullable, so only an explicit true marks the row as a win; the prize then takes the
    // winning colour and gains a trailing asterisk.
    if (model.won == true) {
      containerView.findViewById<TextView>(R.id.prize).setTextColor(containerView.context.resources.getColor(R.color.colourWinningPrize))
      containerView.findViewById<TextView>(R.id.prize).text = model.prize + "*"
    }
    Log.i("TICKETBALLS", model.balls.toString())
    containerView.findViewById<RecyclerView>(R.id.scannedBallRecycler).apply {
      asBallRecycler(containerView.context)
      // model.balls must be an ArrayList at runtime, or this cast throws a ClassCastException
      // during bind; 30.toPx() is passed as the adapter's second argument.
      adapter = BallMatchAdapter(model.balls as ArrayList<BallItem.Match>, 30.toPx())
    }
  }
}
