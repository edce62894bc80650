/*
 * Walks a new user through a fixed order of setup screens, one fragment per step, and then opens
 * the main screen. onCreate builds the step list from the build's supported languages and
 * countries. When either has only one option, that choice is applied at once and its step is left
 * out. currentStep is the shared cursor into that list: stepComplete moves it forward,
 * onBackPressed moves it back, and it is saved as an index across recreation. The last step marks
 * onboarding complete and starts MainActivity, while addLottery passes choices to the activity's
 * MainActivityViewModel.
 */
package uk.co.solrinex.multiapp.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.enums.Language
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseActivity
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.main.MainActivityViewModel
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.country.CountrySelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.language.LanguageSelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.notification.EnableNotificationsFragment
import uk.co.solrinex.multiapp.util.LocaleHelper

class OnboardingActivity : BaseActivity() {

    private val tag = "OnboardingActivity"

    /**
     * Ordered steps for this build: Lottery and Notification are always added, and Language and
     * Country only when there is more than one option, so the list has two to four entries.
     */
    private val steps = arrayListOf<Step>()
    private lateinit var currentStep: Step
    private lateinit var fragmentManager: FragmentManager
    private lateinit var vm: MainActivityViewModel
    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory

    /**
     * Pairs each step's fragment with whether its transaction is pushed; Language is never pushed,
     * so Back from it pops no fragment.
     */
    private enum class Step(
        val fragment: Fragment,
        val addToBackStack: Boolean
    ) {
        Language(LanguageSelectionFragment(), false),
        Country(CountrySelectionFragment(), true),
        Lottery(LotterySelectionFragment(), true),
        Notification(EnableNotificationsFragment(), true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning users go straight to the main screen, and return ends onCreate before the
        // layout or injection is set up.
        if (AppPreferences.onboardingComplete) {
            startActivity(MainActivity.newIntent(this))
            return finish()
        }
        setContentView(R.layout.activity_onboarding)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        (application as LotteryResultsApp).appComponent.inject(this)

        fragmentManager = supportFragmentManager
        vm = ViewModelProviders.of(this, vmFactory).get(MainActivityViewModel::class.java)

        // The steps must exist before the fragment is shown, because displayCurrentStepFragment
        // reads the lateinit currentStep. After a configuration change the fragment manager has
        // restored the step shown, so only its index is taken back.
        calculateOnboardingSteps()
        if (savedInstanceState == null) {
            displayCurrentStepFragment()
        } else {
            // The index maps back to the same Step because calculateOnboardingSteps rebuilds the
            // list from the same build constants.
            currentStep = steps[savedInstanceState.getInt("step")]
        }
        // Runs on every creation, including recreation after a configuration change.
        setLastUpdated()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("step", steps.indexOf(currentStep))
    }

    override fun onBackPressed() {
        // Keeps the cursor in line with the fragment the back stack will show, so with steps
        // [Lottery, Notification] Back on Notification sets Lottery. On the first step only the
        // default handling runs.
        if (currentStep != steps[0]) {
            currentStep = steps[steps.indexOf(currentStep) - 1]
        }
        super.onBackPressed()
    }

    private fun calculateOnboardingSteps() {
        BuildConfig.SupportedLanguages.let {
            if (it.size > 1) {
                steps.add(Step.Language)
            } else {
                // An empty language list falls back to English.
                val language = it.firstOrNull() ?: Language.English
                LocaleHelper.setLocale(this, language.code)
            }
        }

        BuildConfig.SupportedCountries.let {
            if (it.size > 1) {
                steps.add(Step.Country)
            } else {
                // An empty country list falls back to UK and is stored as the selection.
                AppPreferences.selectedCountry = it.firstOrNull() ?: Country.UK
            }
        }

        steps.add(Step.Lottery)
        steps.add(Step.Notification)

        // Safe to index because Lottery and Notification are always added.
        currentStep = steps[0]
    }

    private fun displayCurrentStepFragment() {
        fragmentManager.beginTransaction().apply {
            if (currentStep.addToBackStack)
                addToBackStack(null)
            setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
            replace(R.id.fragmentContainer, currentStep.fragment)
            // Does not throw if state has already been saved, at the risk of losing this
            // transaction.
            commitAllowingStateLoss()
        }
    }

    fun stepComplete() {
        // With steps [Country, Lottery, Notification], completing Lottery moves to index 2
        // (Notification), and completing Notification finishes onboarding.
        if (currentStep == steps.last()) {
            finishOnboarding()
        } else {
            currentStep = steps[steps.indexOf(currentStep) + 1]
            displayCurrentStepFragment()
        }
    }

    fun setLastUpdated() {
        // Local time from year to seconds with a literal T and no zone; the fixed Locale.UK keeps
        // the digits and format the same whatever the device language.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        val fromDateStr = formatter.format(Calendar.getInstance().time)
        AppPreferences.lastUpdated = fromDateStr
    }

    private fun finishOnboarding() {
        Log.i(
            tag,
            "Onboarding completed. " +
                "\n Language: ${LocaleHelper.getLanguage()}" +
                "\n Country: ${AppPreferences.selectedCountry}" +
                "\n Notifications enabled: ${AppPreferences.notificationsEnabled}"
        )
        // Set before leaving so the check at the top of onCreate skips onboarding on later
        // launches.
        AppPreferences.onboardingComplete = true
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            ).apply {
                putExtra("resynchronize", true)
            })
        finish()
    }

    fun addLottery(lottery: Lottery) {
        vm.addLottery(lottery)
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, OnboardingActivity::class.java)
    }
}
