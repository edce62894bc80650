/*
 * Drives a lottery number-generator screen. The view model's config list fills a carousel of
 * lotteries, and picking one swaps in that lottery's Config, restyles the title and rebuilds the
 * ball list. ballItems mirrors the balls on screen; the hotpick add and delete buttons and the
 * fling-to-sort gesture all replace it through updateBallRecycler. Tapping generate disables the
 * buttons and asks the adapter for numbers. The adapter's spinning stream then re-enables them
 * and, if the lottery did not change during the spin, saves the result through the view model.
 * Most lateinit state is set only when a non-empty config list arrives, so setConfig and the click
 * handlers depend on that having happened.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.gtomato.android.ui.widget.CarouselView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_number_generator.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.LotteryCarouselItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.checker.ballselection.LotteriesCarouselAdapter
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.asBallRecycler
import uk.co.solrinex.multiapp.util.fadeIn
import uk.co.solrinex.multiapp.util.format
import uk.co.solrinex.multiapp.util.isSpecialBallId
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeInvisible
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.showSaveGeneratedTicketDialog
import uk.co.solrinex.multiapp.util.sortByAscending
import uk.co.solrinex.multiapp.util.startFadeAnimation
import uk.co.solrinex.multiapp.util.visibleIf

class NumberGeneratorFragment : BaseFragment<NumberGeneratorViewModel>(R.layout.fragment_number_generator) {

    private val logTag = "NumberGeneratorFragment"
    /**
     * One Config per lottery, from the config observer; lookups use single, which throws unless
     * exactly one Config has the wanted lotteryId.
     */
    private lateinit var configs: List<NumberGeneratorViewModel.Config>
    /**
     * Config of selectedLottery; checkHotpickDisabilityState checks isInitialized because the
     * hotpick buttons can be clicked before any config has been loaded.
     */
    private lateinit var currentConfig: NumberGeneratorViewModel.Config
    private lateinit var selectedLottery: Lottery
    /**
     * Lottery the latest spin was started for; the spinning subscriber compares it with
     * selectedLottery to tell whether the user switched lotteries during the spin.
     */
    private lateinit var generatingLottery: Lottery
    private lateinit var lotteryItems: List<LotteryCarouselItem>

    /**
     * Lets lotterySelected run before configs arrive without touching the uninitialised configs
     * list.
     */
    private var configsLoaded: Boolean = false
    /**
     * Last carousel position seen by onScroll, so the vibration fires once per position change
     * rather than on every scroll callback.
     */
    private var previouslySelected = 0

    /**
     * The fragment's list of balls on screen; it is the same ArrayList instance that the first
     * adapter receives, and it is cleared and refilled in place rather than reassigned.
     */
    private val ballItems: ArrayList<BallItem.Generated> = arrayListOf()

    private lateinit var gestureDetector: GestureDetectorCompat

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so it already exists when onViewCreated attaches the swipeToSort touch
        // listener.
        gestureDetector = GestureDetectorCompat(requireContext(), SwipeToSortGestureListener())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept invisible until setConfig has initialised it with the selected lottery's countdown
        // and jackpot.
        drawCountdown.makeInvisible()

        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.isAtHome()
        }

        vm.loadData()

        // Built from saved preferences only to decide whether to hide the carousel; the config
        // observer replaces this list.
        lotteryItems = AppPreferences.selectedLotteries.map { LotteryCarouselItem(lottery = it) }
        lotteriesCarousel.apply {
            setEnableFling(true)
            setClipChildren(false)
            setExtraVisibleChilds(4)
            setScrollingAlignToViews(true)
            addItemDecoration(
                MarginItemDecoration(
                    end = 5,
                    start = 5
                )
            )
        }

        // With a single saved lottery there is nothing to choose, so the whole carousel area is
        // hidden; nothing later shows it again.
        if (lotteryItems.size == 1) {
            lotteryCarouselLayout.visibility = View.GONE
        }

        ballRecycler.apply {
            asBallRecycler(requireContext())
            adapter = NumberGeneratorAdapter(ballItems)
        }

        // The dialog may pass a null name, in which case the timestamp name from the last finished
        // spin, or the last saved generation's name, is used instead.
        save.setOnClickListener {
            requireContext().showSaveGeneratedTicketDialog { name ->
                vm.saveGeneratedTicket(generatedTicketId, name ?: generatedTicketName)
            }
        }

        viewHistory.setOnClickListener {
            // selectedLottery is only set once configs arrive, so earlier taps do nothing.
            if(::selectedLottery.isInitialized){
                view.findNavController()
                    .navigate(R.id.showGeneratorHistory, Bundle().apply {
                        putSerializable(resources.getString(R.string.argument_lottery), selectedLottery)
                    })
            }
        }

        // The detector's listener returns true from onDown, so it keeps getting the rest of the
        // gesture and can report the fling.
        swipeToSort.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // Hotpick buttons stay hidden until a spin finishes on a hotpicks lottery.
        addHotpick?.visibility = View.GONE
        deleteHotpick?.visibility = View.GONE
        setHotpickClickListeners()
    }

    private fun setHotpickClickListeners() {
        addHotpick.setOnClickListener {
            // The new ball has value "0", is not generated yet, and reuses the first ball's id, or
            // 0 when the list is empty.
            val newList = arrayListOf<BallItem.Generated>().apply {
                // Use addAll to have a copy of the old balls
                addAll(ballItems)
            }

            val ballId = ballItems.firstOrNull()?.ballId ?: 0
            newList.add(
                BallItem.Generated(
                    false,
                    "0",
                    ballId,
                    selectedLottery
                )
            )
            updateBallRecycler(newItems = newList)
            checkHotpickDisabilityState()
        }
        deleteHotpick.setOnClickListener {
            // Drops only the last ball, e.g. five balls become take(4); an empty list is left as
            // it is.
            if (ballItems.size > 0) {
                val remainingItems: ArrayList<BallItem.Generated> = arrayListOf()
                // Keep every ball except the last one
                remainingItems.addAll(ballItems.take(ballItems.size - 1))
                updateBallRecycler(remainingItems)
            }
            checkHotpickDisabilityState()
        }
    }

    /**
     * Delete is disabled only at exactly one ball. Add is disabled when the ball count equals the
     * quantity of the config's first ball item, e.g. quantity 6 with 6 balls. A missing quantity
     * compares as unequal, so add stays enabled. The add check is skipped until currentConfig is
     * set.
     */
    private fun checkHotpickDisabilityState() {
        deleteHotpick.let {
            val deleteEnabled = ballItems.size != 1
            it.setImageResource(getHotpickResourceId(HotpickView.DELETE, deleteEnabled))
            it.isEnabled = deleteEnabled

            if (::currentConfig.isInitialized) {
                addHotpick.let {
                    val addEnabled = ballItems.size != currentConfig.ballItems.firstOrNull()?.quantity
                    it.setImageResource(getHotpickResourceId(HotpickView.ADD, addEnabled))
                    it.isEnabled = addEnabled
                }
            }
        }
    }

    private fun getHotpickResourceId(
        hotpickView: HotpickView,
        enabled: Boolean
    ): Int =
        when (hotpickView) {
            HotpickView.DELETE ->
                if (enabled) R.drawable.ic_delete_hotpick
                else R.drawable.ic_delete_hotpick_disabled
            HotpickView.ADD ->
                if (enabled) R.drawable.ic_add_hotpick
                else R.drawable.ic_add_hotpick_disabled
        }

    /**
     * The adapter must receive ballItems as oldItems before the clear. oldItems is the same
     * ArrayList instance, so doing the clear first would hand the adapter the new contents as both
     * lists.
     */
    private fun updateBallRecycler(newItems: List<BallItem.Generated>) {
        (ballRecycler.adapter as NumberGeneratorAdapter).update(oldItems = ballItems, newItems = newItems)
        ballItems.clear()
        ballItems.addAll(newItems)
    }

    private enum class HotpickView {
        ADD,
        DELETE
    }


    /**
     * Any fling, in any direction, sorts the balls ascending once and then hides the swipe hint.
     */
    inner class SwipeToSortGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent): Boolean {
            return true
        }
        override fun onFling(event1: MotionEvent, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val sortedList = arrayListOf<BallItem.Generated>().apply {
               addAll(ballItems.sortByAscending())
            }
            updateBallRecycler(newItems = sortedList)
            swipeToSort.makeGone()
            return true
        }
    }

    /**
     * The carousel listener is attached only after observeVm has set selectedLottery, so the
     * comparison below never reads it uninitialised. Reselecting the same lottery does nothing.
     * Otherwise the choice is stored in preferences, and once configs are loaded the matching
     * Config is swapped in under a 250 ms title fade.
     */
    private fun lotterySelected(pos: Int) {
        var selected = lotteryItems[pos]
        if (selectedLottery == selected.lottery) {
            return
        } else {
            selectedLottery = selected.lottery
            AppPreferences.setNumberGeneratorLastSelectedLottery(selectedLottery)
            if (configsLoaded) {
                currentConfig = configs.single { config -> config.lotteryId == selectedLottery.id }

                // The fade animation calls setLotteryStyle and setConfig.
                title.startFadeAnimation(250) {
                    setLotteryStyle()
                    setConfig()
                }
            }
        }
    }

    private fun setLotteryStyle() {
        title.text = String.format(
            getString(R.string.screens_numberGenerator_title),
            selectedLottery.localisedName()
        )

        // The add and delete buttons follow the lottery type; they are hidden again when a spin
        // starts.
        addHotpick.visibleIf(selectedLottery.isHotpicks)
        deleteHotpick.visibleIf(selectedLottery.isHotpicks)
    }

    private fun setConfig() {

        // Sorting is offered only when every ball already has a generated value.
        swipeToSort.visibleIf(value = currentConfig.balls.all { it.generated })
        viewHistory.toggleEnabled(currentConfig.lastGenerated != null)
        // Because && binds tighter than ||, save is enabled when all balls are generated and there
        // is either no last generation or one not yet saved to the checker. For example, a last
        // generation with savedToChecker true disables it.
        save.toggleEnabled(currentConfig.balls.all { it.generated } && (currentConfig.lastGenerated != null && currentConfig.lastGenerated?.savedToChecker == false || currentConfig.lastGenerated == null))
        drawCountdown.bindActionButton(currentConfig.ticket, false)

        drawCountdown.initialise(selectedLottery, currentConfig.drawCountdown, currentConfig.nextJackpot)

        drawCountdown.makeVisible()


        // A previous generation's id and name become what the save dialog uses until a new spin or
        // the view model replaces them.
        if(currentConfig.lastGenerated != null) {
            generatedTicketId = currentConfig.lastGenerated!!.id
            generatedTicketName  = currentConfig.lastGenerated!!.name
        }

        val useSpecial = selectedLottery.hasBonus

        // This mutates currentConfig.balls itself, so for bonus lotteries other than id 16 the
        // special balls stay removed on later calls too.
        if (useSpecial) {
            if (selectedLottery.id != 16L){
                currentConfig.balls.removeAll{it.ballId.isSpecialBallId(selectedLottery)}
            }
        }
        // filter builds a new list, leaving out config balls with ids 56 or 2 without changing
        // currentConfig.balls.
        var balls2Show = currentConfig.balls.filter { config -> config.ballId != 56 && config.ballId != 2 }.toCollection(
            ArrayList()
        )

        Log.d("Balls2Show", balls2Show.size.toString())
        // A fresh adapter replaces the previous one. ballItems and balls2Show hold references to
        // the same BallItem objects, so the writes in setOnGenerateClick change these objects.
        ballRecycler.apply {
            adapter = NumberGeneratorAdapter(items = balls2Show)
            ballItems.clear()
            ballItems.addAll(balls2Show)
        }

        // Every setConfig call subscribes to the new adapter's stream. Results are delivered on
        // the main thread because the handler touches views.
        disposables.add((ballRecycler.adapter as NumberGeneratorAdapter).spinning
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { spinning ->

                if (spinning) {
                    swipeToSort.visibility = View.GONE
                } else {

                    // Each finished spin stamps a new default ticket name from the current time;
                    // kk gives hours 1–24.
                    generatedTicketName = Calendar.getInstance().time.format("EEE d MMM '@' kk':'mm")

                    generate.toggleEnabled(true)

                    // The result is saved only when the spin ended on the lottery it started for.
                    // Otherwise the buttons just get back the selected lottery's own state, using
                    // the same rule as in setConfig.
                    if (generatingLottery == selectedLottery) {
                        if (selectedLottery.isHotpicks) {
                            addHotpick?.visibility = View.VISIBLE
                            deleteHotpick?.visibility = View.VISIBLE
                        }
                        swipeToSort.fadeIn(500)
                        viewHistory.toggleEnabled(true)
                        save.toggleEnabled(true)
                        vm.saveGeneration(
                            selectedLottery,
                            generatedTicketName,
                            ballItems
                        )
                    } else {
                        viewHistory.toggleEnabled(currentConfig.lastGenerated != null)
                        save.toggleEnabled(currentConfig.balls.all { it.generated } && (currentConfig.lastGenerated != null && currentConfig.lastGenerated?.savedToChecker == false || currentConfig.lastGenerated == null))
                    }
                }
            })
    }

    /**
     * An advert with an empty source hides the banner. Each config's lotteryId must match exactly
     * one Lottery value, or single throws. The first lottery is selected and also set as
     * generatingLottery. configs and currentConfig are assigned before setConfig because it reads
     * currentConfig. The carousel scrolls infinitely only with more than two lotteries.
     */
    override fun observeVm() {
        vm.config.observe(this, Observer { configs ->
            val provider = BannerAdViewHolderProvider(
                activity,
                bannerAdView,
                "g1"
            )
            val advert = vm.advert
            Log.d("LoadedAdvert", advert.toString())

            if (advert.source == "") {
                bannerAdView.makeGone()
            } else {
                bannerAdView.makeVisible()
                provider.bind(advert)
            }
            lotteryItems = configs.map { it.lotteryId }.map { lotteryId ->
                Log.d("LotteryItems", lotteryId.toString())
                LotteryCarouselItem(Lottery.values().single { it.id == lotteryId })
            }

            if (lotteryItems.isNotEmpty()) {
                selectedLottery = lotteryItems.first().lottery
                generatingLottery = selectedLottery
                setLotteryStyle()
                lotteriesCarousel.apply {
                    this.setAdapter(LotteriesCarouselAdapter(lotteryItems))
                    if (lotteryItems.size > 2) {
                        this.setInfinite(true)
                    }
                    this.setOnScrollListener(onScroll)
                    this.setOnItemSelectedListener(onItemSelect)
                }
                configsLoaded = true
                this.configs = configs
                currentConfig = configs.single { config -> config.lotteryId == selectedLottery.id }

                setOnGenerateClick()
                // Show the state.
                setConfig()
                Log.d("LotteryItems", "not empty")
            } else {
                Log.d("LotteryItems", "is empty")
            }

        })

        // An id coming from the view model overwrites the one taken from the last generation, and
        // the save dialog uses it.
        vm.generatedTicketId.observe(this, Observer {
            this.generatedTicketId = it
        })
    }

    /**
     * All buttons stay disabled until the spinning stream reports false. The adapter's numbers are
     * written by index into ballItems, so generate must not return more numbers than ballItems
     * holds, or the indexing throws.
     */
    private fun setOnGenerateClick() {
        generate.setOnClickListener {
            currentConfig.balls.last().ballId
            addHotpick?.visibility = View.GONE
            deleteHotpick?.visibility = View.GONE
            generate.toggleEnabled(false)
            save.toggleEnabled(false)
            viewHistory.toggleEnabled(false)

            generatingLottery = selectedLottery

            Log.d("ballItemCount", currentConfig.ballItems.size.toString())
            for ((index, number) in (ballRecycler.adapter as NumberGeneratorAdapter).generate(
                balls = currentConfig.ballItems
            ).withIndex()) {
                ballItems[index].generated = true
                ballItems[index].value = number.toString()
            }
        }
    }

    /**
     * Vibrates for 3 ms each time the centred carousel position changes.
     */
    private val onScroll = object : CarouselView.OnScrollListener() {
        override fun onScrolled(
            carouselView: CarouselView,
            position: Int,
            adapterPos: Int,
            offset: Float
        ) {
            super.onScrolled(carouselView, position, adapterPos, offset)

            if (previouslySelected != position) {
                previouslySelected = position
                (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(3)
            }
        }
    }

    private val onItemSelect = object : CarouselView.OnItemSelectedListener {
        override fun onItemSelected(
            carouselView: CarouselView,
            position: Int,
            adapterPosition: Int,
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        ) {
            // The adapter position is passed because lotterySelected indexes lotteryItems with it.
            lotterySelected(pos = adapterPosition)
        }
        override fun onItemDeselected(
            carouselView: CarouselView,
            position: Int,
            adapterPosition: Int,
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        ) { /*Required override, Nothing needed*/ }
    }

    /**
     * Stays 0 until a previous generation or the view model supplies an id; the save dialog sends
     * it with the chosen name.
     */
    var generatedTicketId : Long = 0

    /**
     * Empty until a spin finishes or a previous generation is loaded; used when the save dialog
     * returns no name.
     */
    var generatedTicketName: String = ""
}
