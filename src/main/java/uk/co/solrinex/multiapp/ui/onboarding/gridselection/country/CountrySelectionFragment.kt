/*
 * Shows the supported countries as a selectable grid and stores the chosen one in AppPreferences.
 * When the screen opens, the saved country is preselected, or before onboarding is complete the
 * country of the device language. The choice is saved on submit, or on pause if it has not been
 * saved since the last resume. Saving reads the adapter's current holder, may add one lottery,
 * stores the country, then refreshes MainActivity or advances OnboardingActivity. The host is cast
 * to MainActivity once onboarding is complete and to OnboardingActivity before, so the fragment
 * must sit in the matching activity.
 */
package uk.co.solrinex.multiapp.ui.onboarding.gridselection.country

import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.enums.Language
import uk.co.solrinex.multiapp.data.model.items.GridAdapterItem
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.OnboardingActivity
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.GridAdapter
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.GridSelectionFragment
import uk.co.solrinex.multiapp.util.LocaleHelper

class CountrySelectionFragment : GridSelectionFragment<GridAdapterItem.CountryGridAdapterItem>(R.string.screens_chooseCountry_title,
                                                                               R.string.screens_settings_country_title,
                                                                               R.string.screens_chooseCountry_help1) {
    override fun setAdapter() {
        // Sorted by enum constant name rather than displayed text; countries with no image get the
        // empty-ball drawable.
        val items = BuildConfig.SupportedCountries
            .sortedBy { it.name }
            .map { GridAdapterItem.CountryGridAdapterItem(it, imageResId = it.imageResId ?: R.drawable.ic_empty_ball, textResId = it.nameResId) }
        // Uses view!!, so this must run only after the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.gridRecycler).adapter = GridAdapter<GridAdapterItem.CountryGridAdapterItem>(items, defaultItem = getDefaultCountry(items))
    }

    // Saved country once onboarding is done, otherwise the country of the device language
    private fun getDefaultCountry(items: List<GridAdapterItem.CountryGridAdapterItem>): GridAdapterItem.CountryGridAdapterItem {
        if (onboardingComplete)
            // single throws unless exactly one item matches, so the saved country must be one of
            // the supported countries.
            return items.single { it.country == AppPreferences.selectedCountry }
        val code = LocaleHelper.getLanguage()
        val deviceLanguage = Language.values().singleOrNull { language -> language.code == code }
        // If no Language has the device code, or no supported country matches its country, the
        // first item in name order is used.
        return items.singleOrNull { it.country == deviceLanguage?.country }
            ?: items.first()
    }

    override fun onSubmit() {
        saveCountry(true, true)
    }

    /**
     * Pause passes false for both flags, so nothing is popped and onboarding is not advanced,
     * while submit does both.
     */
    fun saveCountry(popback: Boolean = true, complete: Boolean) {
        // The adapter's current holder is the selected grid item, so whatever is highlighted is
        // what gets saved.
        val country = (view!!.findViewById<RecyclerView>(R.id.gridRecycler).adapter as GridAdapter<GridAdapterItem.CountryGridAdapterItem>).currentHolder.item.country

        // Add the Powerball Double lottery for the listed regions
        addPowerballDouble(country, onboardingComplete)

        AppPreferences.selectedCountry = country

        // After onboarding, the data fetch is restarted and the drawer refreshed so they reflect
        // the new country.
        if (onboardingComplete) {
            (requireActivity() as MainActivity).initFetchDataFragment(true, true)
            (requireActivity() as MainActivity).refreshNavDrawer()
            if (popback)
                requireFragmentManager().popBackStack()
        } else if (complete)
            (requireActivity() as OnboardingActivity).stepComplete()


        // Marks the choice saved so onPause does not save it a second time.
        countrySaved = true
    }

    fun addPowerballDouble(country: Country, onboardingComplete: Boolean) {
        // Checks every lottery, but only the one with id 851 is added, and only when the country's
        // region is one of the four listed codes.
        LotteryList.lotteries.forEach { if (it.id == 851L && listOf("FL", "MI", "NJ", "PA").contains(country.region)) {
            if (onboardingComplete)
                (requireActivity() as MainActivity).addLottery(it)
            else
                (requireActivity() as OnboardingActivity).addLottery(it)
        }        }
    }

    /**
     * Reset in onResume and set by saveCountry, so it only covers the time since the last resume.
     */
    var countrySaved = false

    override fun onPause() {
        super.onPause()

        // We need to have a failsafe so that the selected country aligns with the UI
        if (!countrySaved)
            // Saves even if the user never submitted, keeping the stored country in line with the
            // highlighted item.
            saveCountry(false, false)
    }

    override fun onResume() {
        super.onResume()

        countrySaved = false
    }
}
