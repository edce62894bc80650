/*
 * Lists the generated tickets stored for one lottery, taken from the fragment arguments, and lets
 * the user save one ticket or clear them all. The view model loads tickets by the lottery's id,
 * and each emission of vm.items builds a fresh NumberGeneratorHistoryAdapter, switching between
 * the list and the empty-state views. Saving goes through a name dialog and then asks for a
 * reload; clearing deletes everything, empties the screen at once and leaves it shortly after.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator.history

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_number_generator_history.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.displayIfEmpty
import uk.co.solrinex.multiapp.util.displayIfNotEmpty
import uk.co.solrinex.multiapp.util.showSaveGeneratedTicketDialog

class NumberGeneratorHistoryFragment : BaseFragment<NumberGeneratorHistoryViewModel>(R.layout.fragment_number_generator_history) {

    /**
     * Set in onCreate, and read by onCreateView, onViewCreated and the save and clear handlers, so
     * all of them need onCreate to have run first; with no lottery argument the cast of null to
     * Lottery throws.
     */
    internal lateinit var lottery: Lottery
    private val listener = object : OnSaveClick {
        override fun onClick(item: UserTicketItem.Generated) {
            requireContext().showSaveGeneratedTicketDialog {
                // The dialog passes back the name entered, and a null result keeps the ticket's
                // current name; the reload that follows asks for this lottery's tickets again.
                vm.saveGeneratedTicket(item.id, it ?: item.name)
                vm.loadData(lottery.id)
            }
        }
    }

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp)
            .appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lottery = arguments?.getSerializable(resources.getString(R.string.argument_lottery)) as Lottery
        vm.loadData(lottery.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as MainActivity).setHomeAsUp(lottery)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearAll.background.setTint(resources.getColor(lottery.resultBallColour))
        generatedTicketsRecycler.apply {
            addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
            layoutManager = LinearLayoutManager(requireContext())
        }

        clearAll.setOnClickListener {
            showClearConfirmationDialog()
        }
    }

    private fun showClearConfirmationDialog() {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(getString(R.string.buttons_ok)) { _, _ ->
                vm.deleteAll(lottery.id)
                // The screen is emptied straight away rather than waiting for the view model, and
                // pressBack schedules leaving the screen.
                setAdapter(listOf(), true)
            }
            .setNegativeButton(getString(R.string.buttons_cancel)) { _, _ -> }
            .setTitle(getString(R.string.screens_previouslyGeneratedNumbers_clearAll))
            .setMessage(getString(R.string.screens_previouslyGeneratedNumbers_clearDialog))
            .create()
            .show()
    }

    override fun observeVm() {
        vm.items.observe(this) {
            setAdapter(it)
        }
    }

    /**
     * Each call toggles the title, list and clear button to show only when items has entries, and
     * the two empty-state views only when it has none.
     */
    private fun setAdapter(items: List<UserTicketItem.Generated>, pressBack: Boolean = false) {
        title displayIfNotEmpty items
        generatedTicketsRecycler displayIfNotEmpty items
        clearAll displayIfNotEmpty items
        emptyTitle displayIfEmpty items
        emptyMessage displayIfEmpty items

        if (pressBack) {
            // Waits 500 ms on the main thread before going back; if the fragment is no longer
            // attached by then, activity is null and nothing happens.
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.onBackPressed()
            }, 500)
        }
        // Replacing the adapter, rather than updating it, redraws the whole list from the given
        // items.
        generatedTicketsRecycler.adapter = NumberGeneratorHistoryAdapter(
            items, listener
        )
    }

    interface OnSaveClick {
        fun onClick(item: UserTicketItem.Generated)
    }
}
