/*
 * Shows one lottery result in detail: the drawn balls, draw number and jackpot, a prize table,
 * additional information, raffle or child results and a banner advert. onCreate asks the view
 * model to load the result named by the fragment arguments. observeVm sends each emitted result to
 * bindDetail and sends the raffle lists to the rafflesTables recycler. onViewCreated builds the
 * recyclers with their adapters and sets colours and notice text, and bindDetail later pushes new
 * data into those same adapters, so it needs onViewCreated to have run first. currentPrizes,
 * additionalInformation and sortedByDrawOrder keep their values across binds: the first two hold
 * what the adapters last showed, and the third keeps the chosen ball order.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.items.ResultDetailItem
import uk.co.solrinex.multiapp.data.model.items.RowItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.common.adapters.ResultRowAdapter
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.draw.DrawFragment
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.asResultRecycler
import uk.co.solrinex.multiapp.util.fadeOut
import uk.co.solrinex.multiapp.util.getRowItems
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.sortByAscending
import uk.co.solrinex.multiapp.util.sortByDrawOrder
import uk.co.solrinex.multiapp.util.toLastUpdated
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

class DrawDetailFragment : DrawFragment<DrawDetailViewModel>(R.layout.fragment_draw_detail) {

    /**
     * Read lazily on first use in onCreate, keyed by a string resource; Bundle.getLong gives 0
     * when the key is absent, and the arguments bundle must be set because a null bundle fails the
     * cast to Long.
     */
    private val resultId: Long by lazy { arguments?.getLong(resources.getString(R.string.argument_result_id)) as Long }
    /**
     * Read the same way as resultId and passed with it to loadData to choose which revision of the
     * result to load.
     */
    private val revisionId: Long by lazy { arguments?.getLong(resources.getString(R.string.argument_revision_id)) as Long }
    /**
     * Toggled by sortBalls and read by bindDetail, so a rebind keeps the ball order the user last
     * chose instead of going back to set order.
     */
    private var sortedByDrawOrder = false
    private lateinit var lastUpdated: Date
    private var updateTextTimerStarted = false
    /**
     * Holds the list the additional-information adapter last received; bindDetail hands it to the
     * adapter as the old list and then replaces it with the model's list.
     */
    private var additionalInformation = ArrayList<AdditionalInformationItem>()
    /**
     * Prizes the prize adapter currently shows; empty until the first bind, so a view built before
     * any data arrives starts with no rows and no decimal places.
     */
    private val currentPrizes = ArrayList<PrizeItem>()

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts here rather than in onViewCreated, so it runs once per fragment instance
        // and not each time the view is rebuilt; results arrive through the LiveData observed in
        // observeVm.
        vm.loadData(lottery, resultId, revisionId)
    }

    // Adds the winners of prizes without a total of their own to the total of prize 117
    private fun doLocalTallying(prizes: List<PrizeItem>) {
        // Example: prize 117 has totalWinners 5, prize A has totalWinners -1 and winners 3, and
        // prize B has totalWinners 10 and winners 2. Only A lacks a total of its own, so tots
        // becomes 5 + 3 = 8 and prize 117 ends with 8.
        prizes.filter { it.id == 117 }.forEach {
            // A negative total, such as the -1 that bindDetail sets when no total prize matches,
            // is clamped to 0 so it does not reduce the sum.
            var tots = it.totalWinners ?: 0.0
            if (tots < 0) {
                tots = 0.0
            }
            // A null totalWinners is read as -1, so prizes whose total is null or negative are
            // counted; a null winners count adds nothing.
            prizes.filterNot { item -> item.id == 117 }.forEach { item ->
                tots += if ((item.totalWinners ?: -1.0) < 0) item.winners ?: 0.0 else 0.0
            }
            // If nothing was added and the prize's own total was negative, that value is kept;
            // return leaves the whole method, so any later prize with id 117 is not updated.
            if (tots == 0.0 && (it.totalWinners ?: 0.0) < 0) {
                return
            }
            // A null total is never filled in, and this also ends the method.
            it.totalWinners ?: return
            it.totalWinners = tots
        }
    }

    override fun observeVm() {
        // Every emission rebinds the whole detail view.
        vm.result.observe(this) { bindDetail(it) }
        // rafflesResults and childResults both set the adapter on rafflesTables, so whichever
        // emits last decides what the table shows.
        vm.rafflesResults.observe(this) {
            requireView().findViewById<RecyclerView>(R.id.rafflesTables).apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                // A raffle gets a section only if it is flagged isIncludedRaffle and has at least
                // one matching result in the emission.
                adapter = RaffleAdapter(LotteryList.raffles
                        .filter { entity -> it.any { it.lotteryId == entity.id && entity.isIncludedRaffle} },
                        it)
            }
        }
        vm.childResults.observe(this) {
            // Keeps raffles whose dominantCountry is null or equals the selected country and whose
            // id is in this lottery's raffles. The fold collects their ids into a set, so
            // duplicate ids collapse into one.
            requireView().findViewById<RecyclerView>(R.id.rafflesTables).apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

                // filter out non-relevant raffles
                val parentIds = LotteryList.raffles
                    .filterNot {
                        (it.dominantCountry != null && it.dominantCountry != AppPreferences.selectedCountry)
                            .or(!lottery.raffles.contains(it.id))
                    }.fold(mutableSetOf<Long>()) { set, lottery ->
                        set.add(lottery.id)
                        // Returning the same set at each step makes the fold gather every kept id
                        // into it.
                        set
                    }

                // filter all child entities that have parents we have declared relevant
                val childData = it.filter { resultWithBalls ->
                    parentIds.contains(resultWithBalls.result.lotteryId)
                }

                // bind relevant data
                if (childData.isNotEmpty())
                   // When no child result passes the filter, the adapter is left as it was, so an
                   // earlier raffle or child list stays on screen.
                   adapter = ChildAdapter(LotteryList.raffles
                        .filter { entity -> parentIds.contains(entity.id) },
                        childData)
            }
        }

        vm.isDisabled.observe(this) {
            // A true value only hides the button; a later false emission does not show it again.
            if (it) {
                requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The additional-info title, the prize header and the claim button all take the lottery's
        // result ball colour.
        requireView().findViewById<TextView>(R.id.additionalInfo).setBackgroundColor(ContextCompat.getColor(requireContext(), lottery.resultBallColour))
        requireView().findViewById<LinearLayout>(R.id.prizeHeader).setBackgroundColor(ContextCompat.getColor(requireContext(), lottery.resultBallColour))
        requireView().findViewById<RoundedButton>(R.id.howToClaimButton).backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), lottery.resultBallColour))

        // Built from currentPrizes, which is empty on first creation but holds the last bound
        // prizes if the view is recreated for the same fragment instance.
        val prizeLayout = requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler)
        // Decimals are shown when any amount has a fractional part: 2.5 floors to 2.0, which
        // differs from 2.5, while 2.0 floors to itself.
        val showDecimalPlaces = currentPrizes.any { item ->
            Math.floor(item.amount) != item.amount
        }
        prizeLayout.apply {
            layoutManager = LinearLayoutManager(requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false)
            // The hasPendingData view is passed to the adapter as well as being set by the blocks
            // below.
            adapter = PrizeAdapter(currentPrizes, lottery, requireView().findViewById<TextView>(R.id.hasPendingData), showDecimalPlaces)
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        val resultLayout = requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler)
        resultLayout.asResultRecycler(requireContext())

        // An empty placeholder adapter; bindDetail replaces it with a ResultRowAdapter once a
        // result arrives.
        val resultBallAdapter = ResultBallAdapter(ArrayList())
        resultLayout.adapter = resultBallAdapter

        // The notice blocks below run in order, and each one overwrites the text and visibility
        // left by the ones before it. A lottery-specific text therefore wins over the hiding done
        // by the show flags.
        if (!lottery.showHowToClaim) {
            requireView().findViewById<RoundedButton>(R.id.howToClaimButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.hasPendingData).text = ""
        }

        if (!lottery.showPendingData) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.hasPendingData).text = ""
        }

        // Lottery ids 93, 467, 8, 45, 46, 690 and 392 each force the notice to be visible with
        // their own fixed text.
        if (lottery.id == 93L) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_megabucksDisclaimer)
        }

        if (lottery.id == 467L) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_cash4lifedisclaimer)
        }

        if ((lottery.id == 8L) || (lottery.id == 45L) || (lottery.id == 46L)) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hasPendingData).setText(R.string.screens_drawDetail_irishdisclaimer)
        }

        if (lottery.id == 690L) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hasPendingData).text = "*\u00a310,000 per month for 30 years"
        }

        if (lottery.id == 392L) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hasPendingData).text = "*The minimum payment period for these prizes is 20 years. Both have the choice of a Cash Option as an alternative to the Annuitized Payment option."
        }

        // Notice that results of this lottery are not released in the selected country
        if (lottery.id == Lottery.EuroJackpot.id && listOf(Country.Sweden.id, Country.Poland.id, Country.Latvia.id, Country.Slovakia.id, Country.Slovenia.id, Country.Austria.id).contains(AppPreferences.selectedCountry.id)) {
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE

            // The template's {region} placeholder takes the selected country's name. {language}
            // takes the name of the supported language whose country matches, and falls back to
            // the country name when none does.
            val notReleasedTemplate = getString(R.string.notreleased)
            val region = getString(AppPreferences.selectedCountry.nameResId)
            val language = BuildConfig
                .SupportedLanguages.firstOrNull { n -> n.country == AppPreferences.selectedCountry }
                ?.let {
                    getString(it.nameResId)
                } ?: getString(AppPreferences.selectedCountry.nameResId)
            requireView().findViewById<TextView>(R.id.hasPendingData).text = notReleasedTemplate
                .replace("{region}", region)
                .replace("{language}", language)
        }

        // Runs last because it checks the visibility left by the blocks above. If a notice is
        // already visible, this text is added on a new line; otherwise it replaces whatever text
        // was there.
        if (AppPreferences.selectedCountry.id == 52 && (lottery.id == 646L || lottery.id == 647L)) {
            val pendingText = getString(R.string.screens_drawDetail_ca_mm_pb_disclaimer)
            if (requireView().findViewById<TextView>(R.id.hasPendingData).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.hasPendingData).text = requireView().findViewById<TextView>(R.id.hasPendingData).text.toString()+"\n"+pendingText
            } else {
                requireView().findViewById<TextView>(R.id.hasPendingData).text = pendingText
            }
            requireView().findViewById<TextView>(R.id.hasPendingData).visibility = View.VISIBLE
        }

        // The host activity must be MainActivity, or the cast fails when the button is tapped.
        requireView().findViewById<RoundedButton>(R.id.howToClaimButton).setOnClickListener {
            (activity as MainActivity).launchHowToClaim()
        }

        // Created with the additionalInformation field, so bindDetail can later pass that list to
        // the adapter as its old contents.
        requireView().findViewById<View>(R.id.additionalInfoLayout).findViewById<RecyclerView>(R.id.additionalInfoRecycler).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = AdditionalInformationAdapter(additionalInformation)
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }
    }

    private fun startLastUpdatedTimer() {
        requireView().findViewById<TextView>(R.id.resultLastUpdated).text = DateUtils.getRelativeTimeSpanString(lastUpdated.time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)
        if (updateTextTimerStarted) return
        disposables.add(Observable.interval(0L,
                30L,
                TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { updateTextTimerStarted = true }
                .doOnNext {
                    requireView().findViewById<TextView>(R.id.resultLastUpdated).text = DateUtils.getRelativeTimeSpanString(lastUpdated.time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)
                }
                .subscribe({
                }, {
                    Log.e(this.tag, "Error updating result last updated text", it)
                }))
    }

    /**
     * Called for each result emission. It reuses the recyclers set up in onViewCreated and casts
     * their adapters to PrizeAdapter and AdditionalInformationAdapter, so it must not run before
     * the view and those adapters exist.
     */
    private fun bindDetail(model: ResultDetailItem) {
        val formatter = DecimalFormat("#,###")
        requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.resultDate).text = model.resultDate

        // A draw number of zero is treated as no draw number. A shown number is grouped, so 12345
        // becomes 12,345 with the default locale's separator; INVISIBLE keeps the space reserved
        // when it is hidden.
        if (model.result.drawNumber != null && model.result.drawNumber != 0) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumberTitle).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).text = formatter.format(model.result.drawNumber ?: 0)
        } else {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumber).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.drawNumberTitle).visibility = View.INVISIBLE
        }

        // A bind keeps the order last picked with sortBalls, and its label.
        val ballItems: ArrayList<RowItem> = (if (sortedByDrawOrder) model.ballsInSetOrderSortedByDrawOrder() else model.ballsInSetOrder()).getRowItems(model.lottery)
        requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = (ResultRowAdapter(ballItems))
        requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(if (sortedByDrawOrder) R.string.screens_drawDetail_orderBallsAscending else R.string.screens_drawDetail_orderBallsDrawn)

        // A null lastUpdated shows the literal text Never.
        requireView().findViewById<TextView>(R.id.resultLastUpdated).text = model.lastUpdated?.toLastUpdated() ?: "Never"

        var hasPrizes = false
        // Default width of the winners column; it is replaced by the measured header width when
        // local prizes exist.
        var totalWinnersTextWidth = resources.getDimensionPixelOffset(R.dimen.prize_table_col_winners)

        // Local prizes add a column headed by the selected country's name plus the winners label,
        // and they also show the total-winners header.
        if (model.localPrizes.isNotEmpty()) {
            hasPrizes = true
            requireView().findViewById<TextView>(R.id.winners).text = String.format("%s " + getString(R.string.screens_drawDetail_winners), getString(AppPreferences.selectedCountry.nameResId))
            // Measuring with 0, 0 uses unspecified specs, so measuredWidth is the width the header
            // text wants; that width is passed to the prize adapter.
            requireView().findViewById<TextView>(R.id.winners).measure(0, 0)
            totalWinnersTextWidth = requireView().findViewById<TextView>(R.id.winners).measuredWidth
            requireView().findViewById<TextView>(R.id.totalWinnersHeader).visibility = View.VISIBLE
            // Each local prize takes its total winners from the total prize with the same id. With
            // no match, or more than one, singleOrNull yields null, and -1.0 marks the total as
            // missing for doLocalTallying to read.
            model.localPrizes.forEach { item ->
                val found = model.totalPrizes.singleOrNull { totalPrize -> totalPrize.id == item.id }
                if (found == null) {
                    item.totalWinners = -1.0
                } else {
                    item.totalWinners = found.winners
                }
            }
        }

        val bannerAd = requireView().findViewById<LinearLayout>(R.id.bannerAdView)
        val vh = BannerAdViewHolderProvider(activity, bannerAd, "b1")
        val advert = vm.advert
        if (advert.source.equals("")) {
            bannerAd.makeGone()
        } else {
            bannerAd.makeVisible()
            vh.bind(advert)
        }

        // Local prizes take precedence when present, and either list is sorted by id. sortedBy
        // copies only references, so tallying changes the model's PrizeItem objects too.
        val prizes = (if (model.localPrizes.isEmpty()) model.totalPrizes else model.localPrizes).sortedBy { it.id }

        doLocalTallying(prizes)

        val showDecimalPlaces = prizes.any { item ->
            Math.floor(item.amount) !=item.amount
        }
        ((requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler).adapter!!) as PrizeAdapter).setShowDecimal(showDecimalPlaces)
        (requireView().findViewById<View>(R.id.prizeLayout).findViewById<RecyclerView>(R.id.recycler).adapter!! as PrizeAdapter).update((currentPrizes), prizes, totalWinnersTextWidth, hasPrizes)
        // The previous contents are handed to update before currentPrizes is overwritten, so the
        // adapter gets the old and new lists in one call.
        currentPrizes.clear()
        currentPrizes.addAll(prizes)

        // When there is no additional information, the whole section is hidden and the field keeps
        // its last list.
        if (model.additionalInformation.isNotEmpty()) {
            requireView().findViewById<View>(R.id.additionalInfoLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.additionalInfoLayout).findViewById<RecyclerView>(R.id.additionalInfoRecycler).adapter!! as AdditionalInformationAdapter).update(additionalInformation, model.additionalInformation)
            additionalInformation = model.additionalInformation
        } else {
            requireView().findViewById<View>(R.id.additionalInfoLayout).visibility = View.GONE
        }


        // A new listener is set on each bind and captures the newest model. When balls are not
        // sortable, nothing is attached here and the label's visibility is left unchanged.
        if (model.ballsSortable) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<View>(R.id.sortBallsClicker).setOnClickListener { sortBalls(model) }
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).visibility = View.VISIBLE
        }

        // The jackpot text is the currency followed by the grouped amount; currency £ and 2500000
        // give £2,500,000.
        if (model.jackpot != null) {
                requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text = String.format("%s%s", model.jackpot.currency, DecimalFormat("#,###").format(model.jackpot.jackpot))
                requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpotTitle).visibility = View.VISIBLE
        }

        // For lottery ids 690 and 392, the jackpot text is replaced by a fixed phrase, whatever
        // the model supplied.
        if (lottery.id == 690L) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text = "\u00a310,000 per month for life"
        }

        if (lottery.id == 392L) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.jackpot).text = "$1,000 a day for life"
        }

        // Screen width in pixels is split evenly among the prize table columns, with one more
        // column when local prizes add total winners. For example, 1080 px with 3 columns plus 1
        // gives 270 px each, and integer division drops any remainder.
        val size = Point(0, 0)
        (activity as MainActivity).windowManager.defaultDisplay.getSize(size)
        var columnCount = lottery.columnCount()
        if (hasPrizes) columnCount++
        val columnWidth = size.x / columnCount
        Log.d("ColumnCount", columnCount.toString())
        // Up to four columns fit on screen, so the table is sized to the screen width and the
        // columns that the lottery's flags switch off are removed. With more columns, the table
        // keeps its layout width and the slide hint fades out.
        if (columnCount <= 4) {
            var layoutParams = requireView().findViewById<ConstraintLayout>(R.id.clayout).layoutParams
            layoutParams.width = size.x
            requireView().findViewById<ConstraintLayout>(R.id.clayout).layoutParams = layoutParams

            layoutParams = requireView().findViewById<TextView>(R.id.prizeMatch).layoutParams
            layoutParams.width = columnWidth
            requireView().findViewById<TextView>(R.id.prizeMatch).layoutParams = layoutParams

            layoutParams = requireView().findViewById<TextView>(R.id.prize).layoutParams
            layoutParams.width = columnWidth
            requireView().findViewById<TextView>(R.id.prize).layoutParams = layoutParams

            layoutParams = requireView().findViewById<TextView>(R.id.winners).layoutParams
            layoutParams.width = columnWidth
            requireView().findViewById<TextView>(R.id.winners).layoutParams = layoutParams

            layoutParams = requireView().findViewById<TextView>(R.id.prizeFund).layoutParams
            layoutParams.width = columnWidth
            requireView().findViewById<TextView>(R.id.prizeFund).layoutParams = layoutParams

            layoutParams = requireView().findViewById<TextView>(R.id.totalWinnersHeader).layoutParams
            layoutParams.width = columnWidth
            requireView().findViewById<TextView>(R.id.totalWinnersHeader).layoutParams = layoutParams

            if (!lottery.showWinners) {
                requireView().findViewById<TextView>(R.id.winners).visibility = View.GONE
            }

            if (!lottery.showPrizeFund) {
                requireView().findViewById<TextView>(R.id.prizeFund).visibility = View.GONE
            }

            if (!lottery.showPrize) {
                requireView().findViewById<TextView>(R.id.prize).visibility = View.GONE
            }
        } else {
            // Slide prize info
            val imageView = requireView().findViewById<ImageView>(R.id.slideToView)
            imageView.fadeOut(1000L, 3000L)
        }
    }

    private fun sortBalls(balls: List<BallItem.Result>) {
        sortedByDrawOrder = !sortedByDrawOrder

        if (sortedByDrawOrder) {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = (ResultBallAdapter(balls.sortByDrawOrder()))
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsAscending)
        } else {
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = (ResultBallAdapter(balls.sortByAscending()))
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsDrawn)
        }
    }

    /**
     * Toggles the order and rebuilds the ball rows from the model, using the same list that
     * bindDetail uses for that flag, so a later rebind keeps this choice and its label.
     */
    private fun sortBalls(model: ResultDetailItem) {
        sortedByDrawOrder = !sortedByDrawOrder

        if (sortedByDrawOrder) {
            val ballItems: ArrayList<RowItem> = model.ballsInSetOrderSortedByDrawOrder().getRowItems(model.lottery)
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = (ResultRowAdapter(ballItems))
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsAscending)
        } else {
            val ballItems: ArrayList<RowItem> = model.ballsInSetOrder().getRowItems(model.lottery)
            requireView().findViewById<View>(R.id.resultDetail).findViewById<RecyclerView>(R.id.resultBallRecycler).adapter = (ResultRowAdapter(ballItems))
            requireView().findViewById<View>(R.id.resultDetail).findViewById<TextView>(R.id.ballSortText).text = resources.getString(R.string.screens_drawDetail_orderBallsDrawn)
        }
    }
}
