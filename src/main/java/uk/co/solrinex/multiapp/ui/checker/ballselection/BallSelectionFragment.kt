/*
 * Lets the user pick a lottery from a carousel, choose balls in each ball group and pick draw
 * days, then save a new ticket, update an existing one or run a quick check. The view model
 * supplies one selection config per lottery. Each config holds that lottery's ball groups,
 * quantities and mutable selected days, and every grid, filter and save step looks it up by
 * identity against selectedLottery. In edit mode the ticket id and lottery come from the
 * arguments, and the ticket is applied only once the configs have arrived. Saving reads the chosen
 * balls back out of the nested ball adapters via the grid's bound view holders.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gtomato.android.ui.widget.CarouselView
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_ball_selection.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.LotteryCarouselItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.util.startFadeAnimation

class BallSelectionFragment :
    BaseFragment<BallSelectionViewModel>(R.layout.fragment_ball_selection) {

    /**
     * Lottery whose config drives the ball grid, the day filters and saving; it is matched by
     * reference (===) against config lotteries, not by id.
     */
    private var selectedLottery: Lottery? = null
    /**
     * The same config objects are reused whenever a lottery is reselected, so days toggled for one
     * lottery are still there after switching away and back, until the view model emits new
     * configs.
     */
    private var configs: List<BallSelectionViewModel.SelectionConfig>? = null
    private lateinit var items: List<LotteryCarouselItem>
    /**
     * Last carousel position seen by the scroll listener; a haptic tick fires only when the
     * position changes.
     */
    var previouslySelected: Int = 0
    private var editedLottery: Lottery? = null
    private var ballValidity: List<Boolean> = emptyList()
    /**
     * Zero means a new ticket; a positive id from the arguments switches the screen into edit
     * mode.
     */
    private var ticketId: Long = 0
    private var editing = false
    private var quickCheck = false
    /**
     * Guards the initialisers against running before the first config emission, for example when
     * the edited ticket arrives first.
     */
    private var configsInitialised = false

    fun hideKeyboardFrom(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // quickCheck is read here, before onViewCreated, which uses it to decide whether the day
        // filter grid gets a layout manager.
        vm.loadData()
        arguments?.let {
            quickCheck = it.getBoolean(getString(R.string.argument_quick_check))
        }
        observeVm()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun observeVm() {
        // Runs on each config emission and rebuilds the carousel, ball grid and day filters from
        // scratch.
        vm.config.observe(viewLifecycleOwner) {
            val lotteries = it.map { it.lottery }
            items = lotteries.map { LotteryCarouselItem(it) }
            if (editing) {
                // The edited lottery goes first so that it becomes the selected one
                items = items.sortedBy { it.lottery.id != editedLottery?.id }
            }
            // first() throws if the view model emits an empty config list.
            selectedLottery = items.first().lottery
            if (!editing) {
                // In edit mode the title is set later by loadExistingTicket, using the ticket's
                // name.
                setTitleText(selectedLottery!!.localisedName())
            }
            lotteriesCarousel.setAdapter(LotteriesCarouselAdapter(items))

            // Infinite wrapping is turned on only with three or more lotteries.
            if (items.size > 2) {
                lotteriesCarousel.setInfinite(true)
            }

            lotteriesCarousel.setOnScrollListener(onScroll)
            lotteriesCarousel.setOnItemSelectedListener(onItemSelect)

            this.configs = it
            this.configsInitialised = true
            // configs and the flag must be set before these calls, because both initialisers
            // return early without them.
            initialiseBallSelection()
            initialiseDayFilters()
            // onViewCreated already requested this ticket, but loadExistingTicket ignores it if it
            // arrived before the configs, so it is requested again now that they exist.
            if (ticketId > 0) {
                vm.loadTicket(ticketId)
            }

            requireView().findViewById<NestedScrollView>(R.id.rootScroll)?.let {
                // Deferred by 20 ms so the reset to the top runs after this callback returns and
                // the newly set adapters have had a chance to lay out.
                Handler(Looper.getMainLooper()).postDelayed({
                    it.scrollTo(0, 0)
                }, 20)

            }
        }

        // A null ticket emission throws here.
        vm.editTicket.observe(viewLifecycleOwner) { ticket ->
            loadExistingTicket(ticket!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lotteriesCarousel.apply {
            setEnableFling(true)
            setClipChildren(false)
            setExtraVisibleChilds(4)
            setScrollingAlignToViews(true)
        }

        selectionRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        saveTicket.setOnClickListener { saveTicket() }
        resetTicket.setOnClickListener { resetTicket() }

        if (!quickCheck) {
            dayFiltersRecyclerView.apply {
                // Day filters use a two-column grid, set up only outside quick check.
                layoutManager = GridLayoutManager(requireContext(), 2)
                addItemDecoration(MarginItemDecoration(5, 5, 5, 5, true))
            }
        }

        rootScroll.smoothScrollTo(0, 0)

        // Missing arguments or a missing key both give 0, which leaves the screen in add mode.
        ticketId = arguments?.getLong(getString(R.string.argument_ticket_id)) ?: 0
        if (ticketId > 0) {
            editing = true
            editedLottery =
                arguments?.getSerializable(getString(R.string.argument_lottery)) as Lottery
            vm.loadTicket(ticketId)
        }
    }

    /**
     * Marks the ticket's balls as selected and disables the rest. For hotpicks lotteries,
     * unselected main balls are disabled only when the ticket's total ball count equals
     * mainBallQuantity. For example, with a quantity of 5 and a 3-ball ticket they stay enabled so
     * more can be added.
     */
    private fun loadExistingTicket(ticket: UserTicketItem.Checker) {
        if (!configsInitialised) return

        configs?.let {
            // Matches by id rather than identity, because editedLottery comes from the arguments
            // and is not one of the config objects; single throws unless exactly one matches.
            var configItem = it.single { it.lottery.id == editedLottery?.id }
            configItem.mainBallItems.forEach { ball ->
                if (ticket.balls.any { it.value == ball.value && it.ballId == ball.ballId }) {
                    ball.selected = true
                } else {
                    if (editedLottery?.isHotpicks == true) {
                        if (ticket.balls.size == configItem.mainBallQuantity) {
                            ball.disabled = true
                        }
                    } else {
                        ball.disabled = true
                    }
                }
            }

            configItem.specialBallItems?.forEach { ball ->
                if (ticket.balls.any { it.value == ball.value && it.ballId == ball.ballId }) {
                    ball.selected = true
                } else {
                    ball.disabled = true
                }
            }
            // Copied so that toggling days edits the config's own list and not the ticket's.
            configItem.selectedDays = ArrayList(ticket.days)

            // Passing the ticket builds the grid in edit form and enables saving straight away.
            initialiseBallSelection(ticket)
            initialiseDayFilters()

            ticketName.setText(ticket.name ?: "")

            // A ticket without a name gets a default title built from the lottery's name.
            var title = ticket.name
            if (title == null) {
                title = String.format(
                    getString(R.string.screens_ballSelection_editingTicketDefaultName),
                    editedLottery?.localisedName()
                )
            }

            setTitleText(title)
        }

    }

    private val onScroll = object : CarouselView.OnScrollListener() {
        override fun onScrolled(
            carouselView: CarouselView,
            position: Int,
            childPosition: Int,
            scrollValue: Float
        ) {
            super.onScrolled(carouselView, position, childPosition, scrollValue)
            if (previouslySelected != position) {
                previouslySelected = position
                (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)!!.vibrate(3)
            }
        }
    }

    private val onItemSelect = object : CarouselView.OnItemSelectedListener {
        override fun onItemSelected(
            view: CarouselView, parent: Int, adapterPosition: Int,
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        ) {
            // adapterPosition indexes items, which holds the same order the carousel adapter was
            // given.
            lotterySelected(adapterPosition)
        }

        override fun onItemDeselected(
            view: CarouselView, parent: Int, child: Int,
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        ) {
        }
    }

    interface onDayFilterChange {
        fun onChange(day: Int, selected: Boolean)
    }

    interface OnDisabilityStateChange {
        fun onChange(valid: Boolean, index: Int, doScroll: Boolean)
    }

    fun lotterySelected(position: Int) {
        val lottery = items[position].lottery
        val lotteryItem = items[position]

        // The carousel can report the current item again; the identity check avoids rebuilding the
        // grid and day filters for it.
        if (selectedLottery === lottery) {
            return
        }

        selectedLottery = lotteryItem.lottery
        // The title text changes inside the fade callback, so the old name fades out before the
        // new one shows.
        title.startFadeAnimation(250, { setTitleText(lottery.localisedName()) })


        initialiseBallSelection()
        initialiseDayFilters()
        // The view may be gone 20 ms later if the fragment was destroyed, in which case
        // requireView throws; the catch ignores that.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                requireView().findViewById<NestedScrollView>(R.id.rootScroll)
                    .scrollTo(0, 0)
            } catch (e: Exception) {
                // Swallow
            }
        }, 20)
    }

    private fun initialiseDayFilters() {
        if (!configsInitialised) return

        configs?.let {
            var config = it.single { it.lottery === selectedLottery }
            // The adapter gets the config's own selectedDays list, so the listener's edits and the
            // adapter's checked state share one list.
            dayFiltersRecyclerView.adapter = DayFilterAdapter(
                selectedLottery!!.drawDays,
                dayFilterListener,
                config.selectedDays
            )
            requireView().findViewById<RecyclerView>(R.id.dayFiltersRecyclerView).adapter?.notifyDataSetChanged()
        }
    }

    private val dayFilterListener = object : onDayFilterChange {
        // Keeps the selected lottery's selectedDays in step with the filter toggles, then
        // re-evaluates the save button.
        override fun onChange(day: Int, selected: Boolean) {
            configs?.let {
                var config = it.single { it.lottery === selectedLottery }
                if (selected && !config.selectedDays.contains(day)) {
                    config.selectedDays.add(day)
                } else {
                    config.selectedDays.remove(day)
                }
                setSaveTicketState()
            }
        }
    }

    private val listener = object : OnDisabilityStateChange {
        // Called by the grid adapter when a group's validity changes; it optionally scrolls down
        // in proportion to how far through the groups the user is. For example, with a view 1200
        // px high, index 0 of 4 groups gives 0.25 and scrolls to 300 px.
        override fun onChange(valid: Boolean, index: Int, doScroll: Boolean) {
            var config = configs!!.single { it.lottery === selectedLottery }
            var count = config.ballItems.size
            // This is the fraction of groups reached. For example, index 1 of 4 groups gives
            // scrollFraction = 0.5, which scrolls to half the scroll view's height.
            var scrollFraction: Double = (index.toDouble() + 1) / (count)

            Log.d("ScrollHeight", "${selectionRecycler.height}, $scrollFraction, ${index + 1}, $count")

            if (doScroll) {
                rootScroll.smoothScrollTo(0, (rootScroll.height * scrollFraction).roundToInt())
            }
            setSaveTicketState()
        }
    }

    /**
     * Builds the ball grid for the selected lottery. The edit ticket, when given, is passed to the
     * grid adapter so it starts from that ticket's selection.
     */
    private fun initialiseBallSelection(editTicket: UserTicketItem.Checker? = null) {
        if (!configsInitialised) return

        if (configs == null) { return }

        if (quickCheck) {
            // Quick checks are never saved, so the name field is hidden and the button is
            // relabelled.
            ticketName.visibility = View.GONE
            saveTicket.setText(R.string.screens_ballSelection_quickCheck)
        } else {
            saveTicket.setText(R.string.screens_ballSelection_saveTicket)
        }

        if (editing) {
            // While editing, the lottery cannot change, so the carousel is hidden.
            lotteryCarouselLayout.visibility = View.GONE
        }

        configs?.let {
            var config = it.single { it.lottery === selectedLottery }

            selectionRecycler.adapter =
                BallSelectionGridAdapter(
                    config,
                    listener,
                    config.mainBallQuantity,
                    config.lottery.pickMin ?: -1,
                    requireContext(),
                    requireActivity(),
                    editTicket
                )

            setSaveTicketState(editTicket != null)
            retry = 0
        }
    }

    /**
     * Uses the edit template in edit mode and the add template otherwise, with the lottery or
     * ticket name filled in.
     */
    private fun setTitleText(name: String) {
        val title = String.format(
            if (editing)
                getString(R.string.screens_ballSelection_editingTicket)
            else
                getString(R.string.screens_ballSelection_addTicket), name
        )
        Log.i("SET TITLE", "setting to $title")
        requireView().findViewById<TextView>(R.id.title).setText(title)
    }

    var retry: Int = 0

    /**
     * A non-null editMode forces the button state directly. Otherwise each non-optional group is
     * checked against its bound nested adapter: hotpicks needs at least one selected ball, other
     * lotteries need exactly the group's quantity. For example, 4 of 5 selected gives false and
     * disables saving.
     */
    private fun setSaveTicketState(
        editMode: Boolean? = null
    ) {
        if (!configsInitialised) return

        configs?.let {
            var config = it.single { it.lottery === selectedLottery }
            val ballValidity: MutableList<Boolean> = mutableListOf()
            if (editMode != null) {
                saveTicket.toggleEnabled(editMode)
            } else {
                for ((i, ball) in config.ballItems.withIndex()) {
                    if (!ball.isOptional) {
                        val adapter =
                            (selectionRecycler.findViewHolderForAdapterPosition(i) as? BallSelectionGridAdapter.BallSelectionGridViewHolder)?.containerView?.findViewById<RecyclerView>(
                                R.id.mainBallRecycler
                            )?.adapter
                        // A group whose row is not currently bound has no view holder, so it adds
                        // no entry and does not count against saving.
                        adapter?.let {
                            val selectedCount =
                                (it as BallSelectionAdapter).items.count { it.selected }
                            if (selectedLottery!!.isHotpicks) {
                                ballValidity.add(selectedCount > 0)
                            } else {
                                ballValidity.add(selectedCount == ball.quantity)
                            }
                        }
                    }
                }
                saveTicket.toggleEnabled(
                    !ballValidity.contains(false),
                    R.color.colorPrimary
                )
                saveTicket.alpha = 1f
            }
        }
    }

    /**
     * Clears selection and disabled flags in every group's nested adapter and forces the save
     * button off; selected days are left as they are.
     */
    private fun resetTicket() {
        var config =
            configs!!.single { it.lottery === selectedLottery }
        for ((i) in config.ballItems.withIndex()) {
            val adapter =
                (selectionRecycler.findViewHolderForAdapterPosition(i) as BallSelectionGridAdapter.BallSelectionGridViewHolder).containerView.findViewById<RecyclerView>(
                    R.id.mainBallRecycler
                ).adapter
            val ballItems =
                (adapter as BallSelectionAdapter).items
            for (item in ballItems) {
                item.disabled = false
                item.selected = false
            }
            adapter.notifyDataSetChanged()
        }

        setSaveTicketState(false)
        requireView().findViewById<NestedScrollView>(R.id.rootScroll)
            .smoothScrollTo(0, 0)
    }

    private fun saveTicket() {
        val balls = mutableListOf<BallItem.UserTicket>()

        var config =
            configs!!.single { it.lottery === selectedLottery }

        // Groups whose ballId is 2 are left out of the collection loop.
        val filteredItems = config.ballItems.filter { it.ballId != 2 }

        for ((i, ballItem) in filteredItems.withIndex()) {
            Log.d("BallItems", ballItem.toString())
            val adapter =
                (selectionRecycler.findViewHolderForAdapterPosition(i) as BallSelectionGridAdapter.BallSelectionGridViewHolder).containerView.findViewById<RecyclerView>(
                    R.id.mainBallRecycler
                ).adapter
            // Only balls flagged as selected in each nested adapter go onto the ticket.
            balls.addAll((adapter as BallSelectionAdapter).items.filter {
                it.selected
            })
        }

        // The keyboard is hidden before the fragment navigates away or pops.
        hideKeyboardFrom(requireActivity(), saveTicket)

        val days = config.selectedDays

        if (quickCheck) {
            // Quick check
            val name = String.format(
                getString(R.string.screens_ballSelection_editingTicketDefaultName),
                selectedLottery!!.localisedName()
            )
            vm.setQuickCheckTicket(selectedLottery!!, name, balls)
            // The quick-check screen receives the flag and the lottery, while the balls go through
            // the view model.
            view?.findNavController()?.navigate(R.id.showQuickCheck, Bundle().apply {
                putBoolean(getString(R.string.argument_quick_check), true)
                putSerializable(resources.getString(R.string.argument_lottery), selectedLottery!!)
            })
        } else {
            // Save ticket
            val editTextString = ticketName.text
            val name =
                if (editTextString.isNotEmpty()) editTextString.toString() else null
            Log.i("TICKET", "Saving with name $name")
            if (editing) {
                vm.updateTicket(
                    ticketId = ticketId,
                    name = name,
                    balls = balls,
                    days = days
                )
            } else {
                vm.saveTicket(
                    lotteryId = selectedLottery!!.id,
                    name = name,
                    balls = balls,
                    days = days
                )
            }
            // The fragment pops right after asking the view model to save or update, without
            // waiting for a result.
            findNavController().popBackStack()
        }
    }
}
