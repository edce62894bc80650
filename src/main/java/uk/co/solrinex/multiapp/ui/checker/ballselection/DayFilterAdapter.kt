/*
 * Turns a list of weekday numbers into check boxes. The adapter only reads the shared selectedDays
 * list to set each box; every tap goes to the listener, which owns any change to that list.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormatSymbols
import kotlinx.android.extensions.LayoutContainer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

/**
 * One check box per draw day (Calendar.DAY_OF_WEEK numbering), checked when the ticket plays that
 * day; a change goes to the listener, which updates selectedDays.
 */
class DayFilterAdapter(
    private val drawDays: List<Int>,
    private val listener: BallSelectionFragment.onDayFilterChange,
    private val selectedDays: ArrayList<Int>
) : RecyclerView.Adapter<DayFilterAdapter.DayFilterViewHolder>() {

    /**
     * Holders are reused for different days, so bind resets the listener, text and checked state
     * every time.
     */
    inner class DayFilterViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<Int> {
        override fun bind(model: Int) {
            containerView.findViewById<CheckBox>(R.id.dayFilter).apply {
                // The old listener is removed before isChecked is set, so restoring a recycled
                // box's state does not report a change the user never made.
                setOnCheckedChangeListener(null)
                // weekdays is indexed by Calendar day number, so a model of 1 shows Sunday's name
                // in the device locale.
                text = DateFormatSymbols.getInstance().weekdays[model]
                // selectedDays is read only at bind time, so a change made elsewhere shows only
                // after the row is rebound.
                isChecked = selectedDays.contains(model)
                setOnCheckedChangeListener { _, checked -> listener.onChange(model, checked) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayFilterViewHolder(parent.inflate(R.layout.item_day_filter, false))

    override fun getItemCount() = drawDays.size

    override fun onBindViewHolder(holder: DayFilterViewHolder, position: Int) = holder.bind(drawDays[position])
}
