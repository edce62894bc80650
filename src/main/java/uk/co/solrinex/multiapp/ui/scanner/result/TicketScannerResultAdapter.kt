/*
 * Shows one row for each checked draw of a scanned ticket, and each row is bound by
 * ScannerBallViewHolder from the list given at construction.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultDrawItem
import uk.co.solrinex.multiapp.util.inflate

class TicketScannerResultAdapter(private val items: List<TicketScannerResultDrawItem>) : RecyclerView.Adapter<ScannerBallViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ScannerBallViewHolder(parent.inflate(R.layout.item_scanner_result, false))

    override fun onBindViewHolder(holder: ScannerBallViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
