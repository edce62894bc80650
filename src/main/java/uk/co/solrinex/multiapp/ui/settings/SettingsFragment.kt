/*
 * Settings screen that first follows an optional "fragment" argument to one of three sub-screens,
 * then loads settings through the view model and hides the lottery, language and country pickers
 * when the build offers too few choices. Each picker row calls setHomeAsUp on MainActivity and
 * then navigates to its selection screen. The resynchronise and reset buttons restart data
 * fetching through MainActivity; reset first asks for confirmation in a dialog. observeVm fills
 * the summary labels from the view model's model LiveData, the stored country and the installed
 * version name.
 */
package uk.co.solrinex.multiapp.ui.settings

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Language
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.main.MainActivity

class SettingsFragment : BaseFragment<SettingsViewModel>(R.layout.fragment_settings) {

  override fun inject() {
    (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
  }

  override fun onViewCreated(
    view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    (requireActivity() as? MainActivity)?.isAtHome()

    (arguments?.getSerializable("fragment") as? String)?.let { screen ->
      // Clear the arguments once the target screen has been read
      arguments?.clear()
      // Only Generator, Contact and Notifications navigate, and any other value is ignored.
      // Because the arguments were already cleared, returning to this fragment does not repeat the
      // jump.
      when(screen) {
        "Generator" -> {
          view.findNavController().navigate(R.id.showNumberGenerator)
        }
        "Contact" -> {
          view.findNavController().navigate(R.id.showContact)
        }
        "Notifications" -> {
          view.findNavController().navigate(R.id.showNotifications)
        }
      }
    }


    vm.loadData()
    // The lotteries row is hidden when the build lists three or fewer lotteries, and the language
    // and country cards when only one option exists; for example, a single supported country
    // removes the country card.
    if (BuildConfig.Lotteries.size <= 3) {
      requireView().findViewById<ConstraintLayout>(R.id.selectLotteries).visibility = View.GONE
    }

    if (BuildConfig.SupportedLanguages.size <= 1) {
      requireView().findViewById<CardView>(R.id.selectLanguageCard).visibility = View.GONE
    }


    if (BuildConfig.SupportedCountries.size <= 1) {
      requireView().findViewById<CardView>(R.id.selectCountryCard).visibility = View.GONE
    }



    requireView().findViewById<ConstraintLayout>(R.id.selectLotteries).setOnClickListener {
      (this@SettingsFragment.activity as MainActivity).setHomeAsUp()
      view.findNavController().navigate(R.id.showLotteriesSelection)
    }
    requireView().findViewById<ConstraintLayout>(R.id.selectCountry).setOnClickListener {
      (this@SettingsFragment.activity as MainActivity).setHomeAsUp()
      view.findNavController().navigate(R.id.showCountrySelection)
    }
    requireView().findViewById<ConstraintLayout>(R.id.selectLanguage).setOnClickListener {
      (this@SettingsFragment.activity as MainActivity).setHomeAsUp()
      view.findNavController().navigate(R.id.showLanguageSelection)
    }
    // Resynchronise restarts the fetch with resetTimestamp set, but unlike reset it does not call
    // vm.reset.
    requireView().findViewById<RoundedButton>(R.id.resynchronise).setOnClickListener {
      (requireActivity() as MainActivity).initFetchDataFragment(true, resetTimestamp = true)
    }
    requireView().findViewById<RoundedButton>(R.id.reset).setOnClickListener {
      showResetConfirmation()
    }

  }

  private fun showResetConfirmation() {
    // Only OK acts: it resets the view model, restarts the fetch with the timestamp reset, then
    // pops the fragment back stack. Cancel only dismisses the dialog.
    AlertDialog.Builder(requireContext())
      .setPositiveButton(getString(R.string.buttons_ok)) { _, _ ->
        vm.reset()
        (requireActivity() as MainActivity).initFetchDataFragment(true, resetTimestamp = true)
        requireFragmentManager().popBackStack()
      }
      .setNegativeButton(getString(R.string.buttons_cancel)) { _, _ -> }
      .setTitle(getString(R.string.screens_settings_reset_title))
      .setMessage(getString(R.string.screens_settings_reset_confirmation))
      .create()
      .show()
  }

  override fun observeVm() {
    // The version name is read once from the package manager, outside the observer, and is written
    // to the label on every emission.
    val pInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, PackageManager.GET_ACTIVITIES)
    val version = pInfo.versionName
    vm.model.observe(this, Observer { model ->
      requireView().findViewById<TextView>(R.id.selectedLanguage).text = getString(Language.values()
        .singleOrNull { it.code == model.languageSelected }?.nameResId ?: Language.English.nameResId)
      requireView().findViewById<TextView>(R.id.selectedLotteries).text = String.format(
        getString(R.string.screens_settings_lotteries_detailText),
        model.lotteriesSelected
      )
      // The country label comes straight from AppPreferences rather than from the emitted model.
      requireView().findViewById<TextView>(R.id.selectedCountry).text = getString(AppPreferences.selectedCountry.nameResId)
      requireView().findViewById<TextView>(R.id.installReference).text = model.installReference
      requireView().findViewById<TextView>(R.id.appVersion).text = version
    })
  }

}
