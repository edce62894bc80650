/*
 * Lets the user pick and reorder lotteries in a drag list, both during onboarding and later from
 * the main screen. observeVm fills the list: after onboarding, from the view model's saved
 * selection merged with the build's lotteries; otherwise, from the build's lotteries with their
 * defaults and country or region priorities applied. saveLotteries reads the adapter's selection,
 * hands it to the view model and tells the host activity either to advance onboarding or to reload
 * the user's lotteries. The lotteriesSaved flag is reset on each resume and ties the submit button
 * to onPause, so leaving the screen saves once without advancing onboarding.
 */
package uk.co.solrinex.multiapp.ui.onboarding.lottery

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.woxthebox.draglistview.DragListView
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.LotterySelectionItem
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.OnboardingActivity

class LotterySelectionFragment :
    BaseFragment<LotterySelectionViewModel>(R.layout.fragment_lottery_selection) {

    /**
     * True once saveLotteries has stored a non-empty selection since the last onResume. It stops
     * onPause from saving again and decides whether submit closes the screen.
     */
    var lotteriesSaved = false

    /**
     * Fills this fragment's dependencies from the application's component.
     */
    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The submit button reads done when the screen is opened after onboarding and next during
        // onboarding.
        if (AppPreferences.onboardingComplete) {
            requireView().findViewById<RoundedButton>(R.id.submit)
                .setText(getString(R.string.buttons_done))
        } else {
            requireView().findViewById<RoundedButton>(R.id.submit)
                .setText(getString(R.string.buttons_next))
        }

        val lotteriesDragList = requireView().findViewById<DragListView>(R.id.lotteriesDragList)

        // A vertical linear layout with horizontal dragging turned off means items can only be
        // moved up and down.
        lotteriesDragList.setLayoutManager(LinearLayoutManager(lotteriesDragList.context))
        lotteriesDragList.setCanDragHorizontally(false)

        // With fewer than three lotteries, save the selection right away.
        if(BuildConfig.Lotteries.size < 3) {
            // If the adapter is not set yet, this call only advances onboarding, and only while
            // onboarding is still running.
            saveLotteries(true)
        }

        requireView().findViewById<RoundedButton>(R.id.submit).setOnClickListener {

            // Passing true means a successful save during onboarding also moves to the next step.
            saveLotteries(true)
            // After onboarding, a submit that saved also closes the screen.
            if (AppPreferences.onboardingComplete && lotteriesSaved) {
                requireActivity().onBackPressed()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Saves on leaving the screen unless a save already happened since the last resume.
        // Passing false stores the choice without advancing onboarding.
        if (!lotteriesSaved) {
            saveLotteries(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen re-arms the save on pause, so edits made after an earlier save
        // are still stored.
        lotteriesSaved = false

    }

    /**
     * Either advances onboarding with nothing to save, rejects an empty selection, or stores the
     * selection and notifies whichever activity hosts the fragment.
     */
    fun saveLotteries(complete: Boolean) {
        val adapterList = requireView().findViewById<DragListView>(R.id.lotteriesDragList).adapter as LotteryListAdapter?
        if (adapterList == null) {
            // With no adapter there is nothing to save, but onboarding still completes its step;
            // the cast needs the host to be OnboardingActivity.
            if (!AppPreferences.onboardingComplete)
                (requireActivity() as OnboardingActivity).stepComplete()
            return
        }

        // An empty selection only shows a toast and leaves lotteriesSaved unchanged, so submit
        // does not close the screen and onPause tries again.
        if (adapterList.selection.isEmpty()) {
            Toast.makeText(requireContext(),resources.getString(R.string.screens_choosen_noLotteriesSelected), Toast.LENGTH_LONG).show()
            return
        }

        val items = requireView().findViewById<DragListView>(R.id.lotteriesDragList).adapter as LotteryListAdapter

        val selection = items.selection

        vm.saveSelection(selection)

        lotteriesSaved = true

        // MainActivity gets the first pair elements ordered by the second, so [(A, 2), (B, 0)]
        // loads [B, A]. After onboarding it also starts the fetch data fragment with both flags
        // true.
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).loadMyLotteries(selection.sortedBy { it.second }.map {  it.first })

            if (AppPreferences.onboardingComplete)
                (requireActivity() as MainActivity).initFetchDataFragment(true, true)
        }

        // Only a call with complete set advances onboarding; the save from onPause passes false.
        if (requireActivity() is OnboardingActivity && complete) {
            (requireActivity() as OnboardingActivity).stepComplete()
        }

    }

    /**
     * Builds the list's adapter from one of two sources, chosen by whether onboarding is complete.
     */
    override fun observeVm() {
        if (AppPreferences.onboardingComplete) {
            // Every emission of the saved selection replaces the adapter, so the list always shows
            // the latest stored state.
            vm.selection.observe(this) { savedSelection ->

                val currentSelection = savedSelection.union(BuildConfig.Lotteries.map {
                    // union keeps the saved items first and appends one unselected item per build
                    // lottery, with 9999 in the slot the onboarding branch fills from order.
                    // distinctBy then keeps the first entry per lottery, so a saved item wins over
                    // its default and only lotteries missing from the saved list are added, at the
                    // end.
                    LotterySelectionItem(
                        9999,
                        it,
                        false
                    )
                }).distinctBy { it.lottery }.toList()

                requireView().findViewById<DragListView>(R.id.lotteriesDragList)
                    .setAdapter(LotteryListAdapter(currentSelection), true)

            }


        } else {
            // Defaults come from each lottery's order and initiallySelected. The priority
            // functions below change position and selected on these same items in place before the
            // sort.
            val selection = BuildConfig.Lotteries.map {
                LotterySelectionItem(
                    it.order,
                    it,
                    it.initiallySelected
                )
            } as MutableList<LotterySelectionItem>

            // Country priorities depend on the lottery this build is made for
            if (BuildConfig.FLAVOR == "euromillionsdotcom") {
                countryPriorityEuroMillions(selection)
            }

            // With this build's FLAVOR only this comparison is true, so only the EuroJackpot priorities
            // apply.
            if (BuildConfig.FLAVOR == "eurojackpot") {
                countryPriorityEuroJackpot(selection)
            }

            if (BuildConfig.FLAVOR == "lotto_max") {
                countryPriorityLottoMax(selection)
            }


            // Sorting ascending puts items given -4, -3 and -2 first, in that order, ahead of any
            // item with a higher position. sortWith is stable, so items with equal positions keep
            // the build order.
            selection.sortWith(compareBy { it.position })

            requireView().findViewById<DragListView>(R.id.lotteriesDragList)
                .setAdapter(LotteryListAdapter(selection), true)

        }
    }

    /**
     * Selects every lottery whose dominant country is the stored country, then for some countries
     * moves fixed ids to the front. For Country.UK, ids 1, 617 and 328 get -4, -3 and -2 and lead
     * the sorted list in that order. Ids that are absent from the list, and countries not listed
     * here, change nothing.
     */
    fun countryPriorityEuroMillions(lotteryList: MutableList<LotterySelectionItem> ) {

        lotteryList.forEach {
            if (it.lottery.dominantCountry == AppPreferences.selectedCountry) {
                it.selected = true
            }
        }

        if (AppPreferences.selectedCountry == Country.UK) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -4
                if (it.lottery.id == 617L) it.position = -3
                if (it.lottery.id == 328L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Austria) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -3
                if (it.lottery.id == 338L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Belgium) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -3
                if (it.lottery.id == 506L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Switzerland) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -4
                if (it.lottery.id == 548L) it.position = -3
                if (it.lottery.id == 507L) it.position = -2
            }
        }

        // These three countries share one ordering.
        if (
            (AppPreferences.selectedCountry == Country.Spain) ||
            (AppPreferences.selectedCountry == Country.Portugal) ||
            (AppPreferences.selectedCountry == Country.France)
        ) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -3
                if (it.lottery.id == 617L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Ireland) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -4
                if (it.lottery.id == 328L) it.position = -3
                if (it.lottery.id == 617L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Luxembourg) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -4
                if (it.lottery.id == 551L) it.position = -3
                if (it.lottery.id == 505L) it.position = -2
            }
        }


    }

    /**
     * Selects lotteries by dominant country, as the EuroMillions version does. Most countries here
     * move only two ids, to -4 and -3; only Finland also uses -2.
     */
    fun countryPriorityEuroJackpot(lotteryList: MutableList<LotterySelectionItem> ) {

        lotteryList.forEach {
            if (it.lottery.dominantCountry == AppPreferences.selectedCountry) {
                it.selected = true
            }
        }


        if (AppPreferences.selectedCountry == Country.Iceland) {
            lotteryList.forEach {
                if (it.lottery.id == 379L) it.position = -4
                if (it.lottery.id == 535L) it.position = -3
            }
        }

        if (AppPreferences.selectedCountry == Country.Czech_Republic) {
            lotteryList.forEach {
                if (it.lottery.id == 379L) it.position = -4
                if (it.lottery.id == 536L) it.position = -3
            }
        }

        if (AppPreferences.selectedCountry == Country.Denmark) {
            lotteryList.forEach {
                if (it.lottery.id == 379L) it.position = -4
                if (it.lottery.id == 577L) it.position = -3
            }
        }

        if (AppPreferences.selectedCountry == Country.Finland) {
            lotteryList.forEach {
                if (it.lottery.id == 379L) it.position = -4
                if (it.lottery.id == 539L) it.position = -3
                if (it.lottery.id == 538L) it.position = -2
            }
        }

        if (AppPreferences.selectedCountry == Country.Slovakia) {
            lotteryList.forEach {
                if (it.lottery.id == 379L) it.position = -4
                if (it.lottery.id == 537L) it.position = -3
            }
        }

    }

    /**
     * Uses the province or territory code of the stored country's region. For example, "QC" maps
     * to Quebec, where ids 17, 234 and 415 get -4, -3 and -2 and are selected. A code not listed
     * maps to an empty string, which falls into the empty else branch and leaves the list as
     * built.
     */
    fun countryPriorityLottoMax(lotteryList: MutableList<LotterySelectionItem>) {

        // Map the selected region code to its lottery area
        when (when (AppPreferences.selectedCountry.region) {
            "ON" -> "Ontario"
            "QC" -> "Quebec"
            "BC" -> "Columbia"
            "NB", "NL", "NS", "PE" -> "Atlantic"
            "AB", "MB", "NT", "NU", "SK", "YT" -> "Western"
            else -> ""
        }
        ) {
            "Quebec" -> {
                lotteryList.forEach {
                    if (it.lottery.id == 17L) {
                        it.position = -4
                        it.selected = true
                    }
                    if (it.lottery.id == 234L) {
                        it.position = -3
                        it.selected = true
                    }
                    if (it.lottery.id == 415L) {
                        it.position = -2
                        it.selected = true
                    }
                }
            }
            "Western" -> {
                lotteryList.forEach {
                    if (it.lottery.id == 17L) {
                        it.position = -4
                        it.selected = true
                    }
                    if (it.lottery.id == 253L) {
                        it.position = -3
                        it.selected = true
                    }
                    if (it.lottery.id == 439L) {
                        it.position = -2
                        it.selected = true
                    }
                }
            }
            "Columbia" -> {
                lotteryList.forEach {
                    if (it.lottery.id == 17L) {
                        it.position = -4
                        it.selected = true
                    }
                    if (it.lottery.id == 26L) {
                        it.position = -3
                        it.selected = true
                    }
                }
            }
            "Ontario" -> {
                lotteryList.forEach {
                    if (it.lottery.id == 17L) {
                        it.position = -4
                        it.selected = true
                    }
                    if (it.lottery.id == 216L) {
                        it.position = -3
                        it.selected = true
                    }
                }
            }
            "Atlantic" -> {
                lotteryList.forEach {
                    if (it.lottery.id == 17L) {
                        it.position = -4
                        it.selected = true
                    }
                    if (it.lottery.id == 126L) {
                        it.position = -3
                        it.selected = true
                    }
                    if (it.lottery.id == 767L) {
                        it.position = -2
                        it.selected = true
                    }
                }
            }
            else -> {
            }
        }

        // Runs after the region block, so it only adds selections and never clears those set
        // above.
        lotteryList.forEach {
            if (it.lottery.dominantCountry == AppPreferences.selectedCountry) {
                it.selected = true
            }
        }

        // For the UK this applies the same three positions as countryPriorityEuroMillions does,
        // without changing selected.
        if (AppPreferences.selectedCountry == Country.UK) {
            lotteryList.forEach {
                if (it.lottery.id == 1L) it.position = -4
                if (it.lottery.id == 617L) it.position = -3
                if (it.lottery.id == 328L) it.position = -2
            }
        }

    }

}
