/*
 * Shows a list of generated tickets, each as a row with its name, its balls laid out by a
 * ResultBallAdapter in a wrapping flex grid, and a save button. The adapter only reads the list it
 * is given and never changes it; a save click hands that row's ticket to the listener supplied by
 * the caller.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator.history

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_ticket_generated.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.inflate

class NumberGeneratorHistoryAdapter(
    private val items: List<UserTicketItem.Generated>,
    private val listener: NumberGeneratorHistoryFragment.OnSaveClick,
) :
    RecyclerView.Adapter<NumberGeneratorHistoryAdapter.NumberGeneratorHistoryViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NumberGeneratorHistoryViewHolder =
        NumberGeneratorHistoryViewHolder(parent.inflate(R.layout.item_user_ticket_generated, false))

    override fun onBindViewHolder(holder: NumberGeneratorHistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class NumberGeneratorHistoryViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer,
        ViewHolderProvider<UserTicketItem.Generated> {

        init {
            // Runs once per holder when it is created, not on each bind, so setup placed here is
            // shared by every ticket the holder later shows.
            containerView.ballRecycler.asBallRecycler(containerView.context)
        }

        override fun bind(model: UserTicketItem.Generated) {
            containerView.generatedName.text = model.originalName

            // A new layout manager and ResultBallAdapter are made on every bind, so a recycled
            // holder never keeps the previous ticket's balls; balls fill rows left to right and
            // wrap onto new rows when a row is full.
            val layoutManager = FlexboxLayoutManager(containerView.context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.alignItems = AlignItems.FLEX_START
            containerView.ballRecycler.layoutManager = layoutManager
            containerView.ballRecycler.adapter = ResultBallAdapter(model.balls)

            // The click listener captures this bind's model and replaces the one set for whichever
            // ticket the holder showed before.
            containerView.save.setOnClickListener {
                listener.onClick(model)
            }
            // Tickets already saved to the checker get a disabled save button; a recycled holder
            // gets it enabled again for an unsaved one.
            containerView.save.toggleEnabled(!model.savedToChecker)
        }
    }
}
