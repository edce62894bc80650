/*
 * Shows the user's saved lottery tickets grouped by lottery, with buttons to add, edit,
 * quick-check and scan tickets and to read how to claim. onViewCreated disables the buttons, shows
 * a spinner and asks the view model to load; each list the view model emits goes through
 * dispatchUpdates, which re-enables the buttons, sets titles and visibility, and hands the list to
 * the adapter. Edit mode is one shared flag, toggled by the edit button or by a back press, and
 * every toggle redraws the stored items. The adapter's click listener opens detail screens with
 * bundled arguments, and a delete updates the screen before the view model is asked to delete.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.LotteryCheckerItem
import uk.co.solrinex.multiapp.data.model.items.ResultItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.displayIfEmpty
import uk.co.solrinex.multiapp.util.displayIfNotEmpty
import uk.co.solrinex.multiapp.util.makeGone

class CheckerFragment : BaseFragment<CheckerViewModel>(R.layout.fragment_checker) {
    /**
     * Edit-mode flag read by getItemsForAdapter's default argument, toggleButtonState and
     * dispatchUpdates; only toggleEditMode changes it.
     */
    private var isEditing: Boolean = false

    override fun inject() =
            (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)

    /**
     * Last list handed to the adapter, already without ticketless lotteries; toggleEditMode and
     * ticket deletion rebuild the screen from it.
     */
    private val items: ArrayList<LotteryCheckerItem> = arrayListOf()
    /**
     * Registered with MainActivity while editing so a back press leaves edit mode; the same
     * instance must be passed to removeBackEvent for it to be found.
     */
    val pressEditRunnable = Runnable {
        toggleEditMode()
    }

    private val listener = object : OnItemClick {
        // Uses the nav controller of the fragment passed in by the adapter rather than this
        // fragment's.
        override fun onTicketFullCheckClick(ticketId: Long, defaultTicketName: String, lottery: Lottery, fragment: Fragment) {
            (activity as MainActivity).setHomeAsUp(null)
            val navController = fragment.findNavController()
            Log.d("FoundNav", navController.toString())
            val args = Bundle()
            args.putSerializable(resources.getString(R.string.argument_lottery), lottery)
            args.putLong(resources.getString(R.string.argument_ticket_id), ticketId)
            args.putString(getString(R.string.argument_ticket_default_name), defaultTicketName)
            navController.navigateSafe(R.id.showCheckerDetail, args)
        }

        override fun onTicketDeleteClick(ticket: UserTicketItem.Checker) {
            // Removes the ticket by id from every lottery and redraws at once, before the view
            // model call; a lottery whose only ticket is removed is then dropped by
            // getItemsForAdapter. For example, two tickets leave one, while one ticket makes the
            // whole lottery row disappear.
            val newItems: List<LotteryCheckerItem> = items.map {item ->
                val filtered = item.userTickets.filterNot { uTicket -> uTicket.id == ticket.id }
                LotteryCheckerItem(item.lottery, item.results, filtered.toMutableList(), item.isEditing)
            }
            dispatchUpdates(newItems)
            // The generated flag goes to the view model along with the id.
            vm.deleteUserTicket(ticket.id, ticket.generated)
        }

        override fun onTicketEditClick(ticketId: Long, lottery: Lottery) {
            (activity as MainActivity).setHomeAsUp(null)
            view?.findNavController()?.navigate(R.id.showCheckerBallSelection,
                    Bundle().apply {
                        putSerializable(resources.getString(R.string.argument_lottery), lottery)
                        // The ticket id and editing flag go in as Serializable values, not as
                        // typed long and boolean entries.
                        putSerializable(resources.getString(R.string.argument_ticket_id), ticketId)
                        putSerializable(resources.getString(R.string.argument_editing_id), true)
                    }
            )
        }

        override fun onPrizeBreakdownClick(item: ResultItem, lottery: Lottery) {
            (activity as MainActivity).setHomeAsUp(null)
            view?.findNavController()?.navigate(R.id.checkerShowDrawDetail,
                    Bundle().apply {
                        putSerializable(resources.getString(R.string.argument_lottery), lottery)
                        putSerializable(resources.getString(R.string.argument_result_id), item.result.resultId)
                        putSerializable(resources.getString(R.string.argument_revision_id), item.result.revisionId)
                    }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("Checker", "OnCreate")
        vm.loadData()
        (requireActivity() as? MainActivity)?.isAtHome()
        // Add, edit and quick-check stay disabled until the first dispatchUpdates call re-enables
        // them.
        requireView().findViewById<RoundedButton>(R.id.addTicket).toggleEnabled(false)
        requireView().findViewById<RoundedButton>(R.id.editTicket).toggleEnabled(false)
        requireView().findViewById<RoundedButton>(R.id.quickCheck).toggleEnabled(false)
        // The scan button appears only when the build flag is on and the selected country is the
        // UK.
        if (BuildConfig.scannerEnabled && AppPreferences.selectedCountry==Country.UK) {
            requireView().findViewById<RoundedButton>(R.id.scanTicket).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RoundedButton>(R.id.scanTicket).visibility = View.GONE

        }
        if (BuildConfig.showHowToClaim) {
            requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility = View.VISIBLE
        } else  {
            requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility = View.GONE

        }
        requireView().findViewById<RoundedButton>(R.id.scanTicket).toggleEnabled(false)
        // The spinner stays visible until the first list from the view model hides it.
        requireView().findViewById<ProgressBar>(R.id.processing).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.noTicketsMessage).makeGone()
        requireView().findViewById<TextView>(R.id.noTicketsTitle).makeGone()

        requireView().findViewById<RoundedButton>(R.id.addTicket).setOnClickListener {
            (activity as MainActivity).setHomeAsUp(null)
            val navController: NavController = findNavController()
            // Navigation happens only while the checker is the current destination, so a second
            // tap after navigation has started does nothing.
            if (navController.currentDestination?.id == R.id.checkerFragment2) navController.navigate(R.id.showCheckerBallSelection)
        }
        requireView().findViewById<RoundedButton>(R.id.editTicket).setOnClickListener {
            toggleEditMode()
        }
        requireView().findViewById<RoundedButton>(R.id.howToClaimButton).setOnClickListener {
            (activity as MainActivity).launchHowToClaim()
        }
        requireView().findViewById<RoundedButton>(R.id.quickCheck).setOnClickListener {
            (activity as MainActivity).setHomeAsUp(null)
            val navController = view.findNavController()
            val args = Bundle().apply {
                putBoolean(getString(R.string.argument_quick_check),true)
            }
            navController.navigateSafe(R.id.showCheckerBallSelection, args)
        }
        // Scanning switches the bottom navigation to the number generator tab instead of
        // navigating inside the checker graph.
        requireView().findViewById<RoundedButton>(R.id.scanTicket).setOnClickListener {
            (activity as MainActivity).bottomNavigationView.selectedItemId = R.id.numberGeneratorFragment
        }
        requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).addItemDecoration(MarginItemDecoration(bottom = 50))
        requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).layoutManager = LinearLayoutManager(requireContext())
        // The adapter gets a copy of the stored items, so it does not share the fragment's list;
        // when the view is recreated, items still holds the previous list.
        requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).adapter = LotteryCheckerAdapter(ArrayList(getItemsForAdapter(items, isEditing)), listener,this).apply {
            // Scroll position is restored only once the adapter has items.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
        // Draws the stored items right away, which also re-enables the buttons before the view
        // model emits.
        dispatchUpdates(items)

    }

    // Drops lotteries without tickets and applies the editing flag to every ticket and its balls in place.
    fun getItemsForAdapter(input: List<LotteryCheckerItem>,editing:Boolean=isEditing): List<LotteryCheckerItem> = input
        .filter { it.userTickets.isNotEmpty() }
        .map { item ->
            item.userTickets.forEach { t ->
                t.isEditing = editing
                // Mutates the ticket and ball objects in place, so lists that share them, such as
                // items and the adapter's list, see the new flag too.
                t.balls.forEach { it.isEditing = editing }
            }
            LotteryCheckerItem(
                lottery = item.lottery,
                results = item.results,
                userTickets = item.userTickets,
                isEditing = editing
            )
        }


    /**
     * Items is already filtered, so redrawing from it only reapplies the new editing flag.
     */
    private fun toggleEditMode() {
        this.isEditing = !this.isEditing
        this.dispatchUpdates(this.items)
    }

    private fun toggleButtonState() {
        // While editing, add, quick-check and scan are disabled and greyed; a null tint restores
        // the button's default colour.
        val tintColor: ColorStateList? = if (this.isEditing) {
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colourDarkerGray))
        } else {
            null
        }
        val title = if (this.isEditing) resources.getString(R.string.buttons_done) else resources.getString(
            R.string.screens_mainChecker_editTicket
        )
        val enabled = !this.isEditing
        requireView().findViewById<RoundedButton>(R.id.editTicket).text = title
        requireView().findViewById<RoundedButton>(R.id.addTicket).apply {
            this.isEnabled = enabled
            this.backgroundTintList = tintColor
        }
        requireView().findViewById<RoundedButton>(R.id.quickCheck).apply {
            this.isEnabled = enabled
            this.backgroundTintList = tintColor
        }
        requireView().findViewById<RoundedButton>(R.id.scanTicket).apply {
            this.isEnabled = enabled
            this.backgroundTintList = tintColor
        }
    }

    /**
     * Each emission hides the spinner, shows the no-tickets texts when the list is empty and
     * redraws; an error is only logged, and the subscription ends after it.
     */
    override fun observeVm() {
        disposables.add(vm.items.observeOn(AndroidSchedulers.mainThread())
            .doOnNext { list ->
                requireView().findViewById<ProgressBar>(R.id.processing).makeGone()
                requireView().findViewById<TextView>(R.id.noTicketsMessage).displayIfEmpty(list)
                requireView().findViewById<TextView>(R.id.noTicketsTitle).displayIfEmpty(list)
                dispatchUpdates(list)
            }
            .subscribe({}, { e ->
                Log.e(tag, "Error observing", e)
            }))
        // This only ever hides the how-to-claim button; nothing here shows it again when the value
        // turns false.
        vm.isDisabled.observe(this) {
            if (it==true) {
                requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility =View.GONE

            }
        }

    }

    /**
     * Every redraw, from the view model, a toggle or a delete, passes through here.
     */
    private fun dispatchUpdates(newItems: List<LotteryCheckerItem>) {

        // All four buttons are enabled first, then toggleButtonState disables add, scan and
        // quick-check while editing.
        requireView().findViewById<RoundedButton>(R.id.addTicket).toggleEnabled(true)
        requireView().findViewById<RoundedButton>(R.id.scanTicket).toggleEnabled(true)
        requireView().findViewById<RoundedButton>(R.id.quickCheck).toggleEnabled(true)
        requireView().findViewById<RoundedButton>(R.id.editTicket).toggleEnabled(true)

        toggleButtonState()
        // Outside edit mode, editing needs at least one item; inside it the button stays enabled
        // so the user can tap Done.
        if (!(this.isEditing)) {
            if (newItems.isEmpty()) {
                requireView().findViewById<RoundedButton>(R.id.editTicket).toggleEnabled(false)

            } else {
                requireView().findViewById<RoundedButton>(R.id.editTicket).toggleEnabled(true)

            }
        }
        // getItemsForAdapter builds a fresh list, so clearing items below does not empty it, even
        // when newItems is items itself.
        val list = getItemsForAdapter(newItems)
        // In edit mode the back runnable is registered only if absent, so repeated redraws do not
        // stack it.
        if (isEditing) {
            (activity as MainActivity).addToBackEventsIfNotThere(pressEditRunnable)
            requireView().findViewById<TextView>(R.id.title).text = resources.getString(R.string.screens_mainChecker_editLotteryTickets)


        } else {
            (activity as MainActivity).removeBackEvent(pressEditRunnable)
            requireView().findViewById<TextView>(R.id.title).text = resources.getString(R.string.screens_mainChecker_myLotteryTickets)
        }
        // Title, claim section and list are shown only when newItems is non-empty.
        requireView().findViewById<TextView>(R.id.title).displayIfNotEmpty(newItems)
        requireView().findViewById<LinearLayout>(R.id.howToClaimSection).displayIfNotEmpty(newItems)
        requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).displayIfNotEmpty(newItems)
        if (isEditing) {
            // The claim section stays hidden in edit mode, even when there are items.
            requireView().findViewById<LinearLayout>(R.id.howToClaimSection).makeGone()
        }
        (requireView().findViewById<RecyclerView>(R.id.lotteryCheckerRecycler).adapter as LotteryCheckerAdapter).update(list)

        // The filtered list replaces the stored items after the adapter update, so the next toggle
        // or delete starts from what is on screen.
        this.items.clear()
        this.items.addAll(list)
        Log.d("Recycleritems", list.size.toString())

    }

    /**
     * Callbacks the adapter invokes for ticket and result rows; the fragment's listener implements
     * them by navigating or deleting.
     */
    interface OnItemClick {
        fun onTicketFullCheckClick(ticketId: Long, defaultTicketName: String, lottery: Lottery, fragment: Fragment)
        fun onTicketDeleteClick(ticket: UserTicketItem.Checker)
        fun onTicketEditClick(ticketId: Long, lottery: Lottery)
        fun onPrizeBreakdownClick(item: ResultItem, lottery: Lottery)
    }
}
