/*
 * Shows one lottery ticket checked against past draws. onCreate reads the ticket id, lottery,
 * quick-check flag and default name from the arguments, then asks the view model to load either a
 * quick check or the stored ticket. Each model the view model publishes fills in the ticket name,
 * the ball grid and the draw list, and hides the progress bar shown when the view was created. A
 * switch swaps the draw list between all results and winning ones, using lists stored in fields by
 * the last model.
 */
package uk.co.solrinex.multiapp.ui.checker.detail

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.ResultCheckItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.checker.main.BallMatchAdapter
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.makeInvisible
import uk.co.solrinex.multiapp.util.toPx

class CheckerDetailFragment :
    BaseFragment<CheckerDetailViewModel>(R.layout.fragment_checker_detail) {

    /**
     * Read in onCreate and passed to the view model only when not quick-checking.
     */
    private var ticketId: Long = 0
    private lateinit var lottery: Lottery
    private lateinit var defaultTicketName: String
    /**
     * Both result lists are replaced on each model and kept so the switch listener can rebuild the
     * draw adapter without waiting for a new model.
     */
    private lateinit var allResults: List<ResultCheckItem>
    private lateinit var ticket: UserTicketItem.Checker
    private lateinit var winningResults: List<ResultCheckItem>
    private var quickCheck: Boolean = false

    var isDisabled: Boolean = false

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("Testingchecker", "Create")
        // The arguments bundle is required: if it is null, the safe call yields null and the cast
        // to Long throws.
        ticketId = arguments?.getLong(resources.getString(R.string.argument_ticket_id)) as Long
        lottery = arguments?.getSerializable(resources.getString(R.string.argument_lottery)) as Lottery
        quickCheck =
            arguments?.getBoolean(getString(R.string.argument_quick_check), false) as Boolean
        // When no name was passed, the localised lottery name is put into the editing default-name
        // pattern.
        defaultTicketName =
            arguments?.getString(resources.getString(R.string.argument_ticket_default_name))
                ?: String.format(
                    getString(R.string.screens_ballSelection_editingTicketDefaultName),
                    lottery.localisedName()
                )
        // A quick check is loaded from the lottery alone, so ticketId is ignored on that path.
        if (quickCheck) {
            vm.loadQuickCheck(lottery)
        } else {
            vm.loadTicket(ticketId, lottery)
        }
        // LiveData holds back delivery until the fragment is started, which comes after
        // onViewCreated, so requireView in these observers finds the view.
        observeVm()
    }

    override fun onStart() {
        super.onStart()
        // Show the progress indicator again shortly after the fragment becomes visible
        Handler(Looper.getMainLooper()).postDelayed({
            // Only a new model hides it and LiveData does not re-deliver, so it shows only while
            // none came, and not once the view is gone (back within the 100 ms).
            if (vm.model.value == null)
                view?.findViewById<ProgressBar>(R.id.detailProcessing)?.visibility = View.VISIBLE
        }, 100)
    }

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<ProgressBar>(R.id.detailProcessing).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.logo).setImageResource(lottery.getLogo())
        requireView().findViewById<RecyclerView>(R.id.ticketBallRecycler).apply {
            // Starts at seven columns; each model then narrows this to the ticket's ball count.
            layoutManager = GridLayoutManager(requireContext(), 7)
            addItemDecoration(MarginItemDecoration(5,5,5,5))
        }
        requireView().findViewById<RecyclerView>(R.id.drawRecycler).apply {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The ticket and both result lists are set in observeVm; until the model arrives the
        // switch only keeps its state, which observeVm then follows.
        requireView().findViewById<Switch>(R.id.toggleWinningResults)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (!::winningResults.isInitialized) return@setOnCheckedChangeListener
                if (isChecked) {
                    requireView().findViewById<RecyclerView>(R.id.drawRecycler).adapter =
                        DrawCheckAdapter(ticket, winningResults, lottery)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.drawRecycler).adapter =
                        DrawCheckAdapter(ticket, allResults, lottery)
                }
            }
        // The button shows only in builds whose showHowToClaim flag is set, and the view model can
        // still hide it later.
        if (BuildConfig.showHowToClaim) {
            requireView().findViewById<RoundedButton>(R.id.howToClaim).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RoundedButton>(R.id.howToClaim).visibility = View.GONE
        }
        // The host activity must be MainActivity, or this cast throws.
        requireView().findViewById<RoundedButton>(R.id.howToClaim).setOnClickListener {
            (activity as MainActivity).launchHowToClaim()
    }
    }

    override fun observeVm() {
        vm.model.observe(this) {
            Log.d("Testingchecker", "Observe vm")
            ticket = it.userTicketItem
            // Ball sets are taken from the lottery of the first ball, so a ticket with no balls
            // gives an empty list.
            val optionalBallIds: List<Int> =
                ticket.balls.firstOrNull()?.lottery?.ballSets.orEmpty()
                    .filter { it.isOptional }.map { it.id }

            val filteredBallCount =
                ticket.balls.filterNot { optionalBallIds.contains(it.ballId) }.size

            requireView().findViewById<RecyclerView>(R.id.ticketBallRecycler).apply {
            // Columns count only non-optional balls, capped at seven: 5 main and 2 optional balls
            // give 5 columns, and 10 main balls give 7.
            layoutManager = GridLayoutManager(requireContext(), minOf(7, filteredBallCount))
            }
            // This flag is set on the model's own ball items before the adapter is built from
            // them.
            it.userTicketItem.balls.forEach {
                it.isEditing = true
            }
            requireView().findViewById<TextView>(R.id.ticketName).text =
                it.userTicketItem.name
                    ?: defaultTicketName
            // Multiplier balls are not shown among the ticket balls
            val multiplierId =
                ticket.balls.firstOrNull()?.lottery?.ballSets?.firstOrNull { it.isMultiplier }?.id
                    ?: -1
            // With no multiplier set the id is -1, so nothing is dropped unless a ball has that
            // id. Optional balls stay in this list even though the column count leaves them out.
            val filtered = it.userTicketItem.balls.filter { it.ballId != multiplierId }
            Log.d("Filtered", "${filtered.size}")
            // The adapter gets its own ArrayList copy of the filtered balls and a ball size of 40
            // converted to pixels.
            requireView().findViewById<RecyclerView>(R.id.ticketBallRecycler).adapter =
                BallMatchAdapter(ArrayList(filtered), (40.toPx()))

            allResults = it.results
            // Because && binds tighter than ||, a result counts as winning when its prize is
            // non-blank or raffleWins is above zero, and an excluded ticket has no winning results
            // at all. For example, a blank prize with raffleWins 0 is dropped, while a blank prize
            // with raffleWins 1 is kept.
            winningResults = it.results.filterNot { result ->
                result.prize.isBlank() && result.raffleWins <= 0 || it.userTicketItem.excluded
            }
            // Each model update shows the list the switch selects.
            requireView().findViewById<RecyclerView>(R.id.drawRecycler).adapter =
            DrawCheckAdapter(ticket, if (requireView().findViewById<Switch>(R.id.toggleWinningResults).isChecked) winningResults else allResults,  lottery)
            // Hides the indicator shown in onViewCreated and possibly again by the delayed check
            // in onStart.
            requireView().findViewById<ProgressBar>(R.id.detailProcessing).makeInvisible()
        }
        // Only a true value has an effect: the button is hidden, and a later false does not show
        // it again.
        vm.isDisabled.observe(this) {
            if (it) {
                requireView().findViewById<RoundedButton>(R.id.howToClaim).visibility = View.GONE
            }
        }
    }
}
