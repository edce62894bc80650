/*
 * Shows the supported languages as a grid and switches the app locale as soon as an item is
 * chosen, through the listener given to GridAdapter. The device language is preselected, falling
 * back to the first language in name order. Once onboarding is complete, a selection also
 * refreshes the nav drawer, and it restarts the data fetch when the adapter passes refresh. Submit
 * stores nothing itself: it refreshes the drawer or advances the onboarding step.
 */
package uk.co.solrinex.multiapp.ui.onboarding.gridselection.language

import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.enums.Language
import uk.co.solrinex.multiapp.data.model.items.GridAdapterItem
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.OnboardingActivity
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.GridAdapter
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.GridSelectionFragment
import uk.co.solrinex.multiapp.util.LocaleHelper

class LanguageSelectionFragment : GridSelectionFragment<GridAdapterItem.LanguageGridAdapterItem>(R.string.screens_chooseLanguage_title,
                                                                                 R.string.screens_settings_language_title) {

    override fun setAdapter() {
        requireContext()
        val items = BuildConfig.SupportedLanguages
                .sortedBy { it.name }
                           .map { GridAdapterItem.LanguageGridAdapterItem(language = it, imageResId = R.drawable.ic_empty_ball, textResId = it.nameResId) }
        // listener is declared below, but property initializers run at construction, before the
        // view exists, so it is set by now.
        view!!.findViewById<RecyclerView>(R.id.gridRecycler).adapter = GridAdapter<GridAdapterItem.LanguageGridAdapterItem>(items, getDefaultLanguage(items), listener)
    }

    // Item of the device language, or the first one if there is none
    private fun getDefaultLanguage(items: List<GridAdapterItem.LanguageGridAdapterItem>): GridAdapterItem.LanguageGridAdapterItem {
        val code = LocaleHelper.getLanguage()
        val deviceLanguage = Language.values().singleOrNull { language -> language.code == code }
        // singleOrNull gives null when no language matches the device code, so the first item is
        // used.
        return items.singleOrNull { it.language == deviceLanguage }
                    ?: items.first()
    }

    override fun onSubmit() {
        if (onboardingComplete)
            (requireActivity() as MainActivity).refreshNavDrawer()
        else
            (requireActivity() as OnboardingActivity).stepComplete()
    }

    private val listener = object : OnSelect<GridAdapterItem.LanguageGridAdapterItem> {
        override fun onSelect(item: GridAdapterItem.LanguageGridAdapterItem, refresh: Boolean) {
            // Applies the chosen language's code right away and then calls setText within apply,
            // so this screen's texts change without leaving it.
            LocaleHelper.setLocale(requireContext(), item.language.code).apply {
                setText(resources)
            }
            if (onboardingComplete) {
                (requireActivity() as MainActivity).refreshNavDrawer()
                // The adapter's refresh flag decides whether the data fetch is restarted along
                // with the drawer refresh.
                if (refresh)
                    (requireActivity() as MainActivity).initFetchDataFragment(true, true)
            }
        }
    }
}
