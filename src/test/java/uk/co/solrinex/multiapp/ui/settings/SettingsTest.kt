/*
 * Drives MainActivity's settings and contact screens under Robolectric through the shared helpers
 * startMain, drawer, destination, view and idle. The tests open screens from the drawer and
 * compare the displayed texts with AppPreferences and string resources. They follow the selection
 * cards, run resynchronise and reset, and check the intents the contact rows start. A
 * BackendStandIn is started once before the tests and stopped after them.
 */
package uk.co.solrinex.multiapp.ui.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.notifications.destination
import uk.co.solrinex.multiapp.ui.notifications.drawer
import uk.co.solrinex.multiapp.ui.notifications.idle
import uk.co.solrinex.multiapp.ui.notifications.startMain
import uk.co.solrinex.multiapp.ui.notifications.view

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Clicks, then idles so navigation and posted work settle before the caller asserts.
     */
    private fun MainActivity.tap(id: Int) {
        view<View>(id).performClick()
        idle(1500)
    }

    @Test
    fun t1OverviewShowsLanguageLotteriesCountryReferenceAndVersion() {
        val main = startMain()
        main.drawer(R.id.nav_settings)
        assertEquals(R.id.settingsFragment, main.destination())
        assertEquals(main.getString(R.string.language_english), main.text(R.id.selectedLanguage))
        // The detail text formatted with 1 expects exactly one selected lottery after startMain.
        assertEquals(String.format(main.getString(R.string.screens_settings_lotteries_detailText), 1), main.text(R.id.selectedLotteries))
        assertEquals(main.getString(AppPreferences.selectedCountry.nameResId), main.text(R.id.selectedCountry))
        assertEquals(AppPreferences.installReference, main.text(R.id.installReference))
        assertEquals(main.packageManager.getPackageInfo(main.packageName, 0).versionName, main.text(R.id.appVersion))
    }

    @Test
    fun t2CardsOpenTheSelectionScreens() {
        val main = startMain()
        // Settings is reopened from the drawer on each round, since the previous card left a
        // selection screen showing.
        mapOf(R.id.selectLotteries to R.id.lotterySelectionFragment, R.id.selectCountry to R.id.countrySelectionFragment,
            R.id.selectLanguage to R.id.languageSelectionFragment).forEach { (card, screen) ->
            main.drawer(R.id.nav_settings)
            main.tap(card)
            assertEquals(screen, main.destination())
        }
    }

    @Test
    fun t3ResynchroniseAndT4ResetStartASync() {
        val main = startMain()
        main.drawer(R.id.nav_settings)
        // Clicked without idling, so the status still shows the contacting message before
        // idle(3000) lets the sync finish.
        main.view<View>(R.id.resynchronise).performClick()
        assertEquals(main.getString(R.string.updateRoutine_contactingLotteryServer), main.text(R.id.status))
        idle(3000)
        assertEquals(main.getString(R.string.updateRoutine_success), main.text(R.id.status))

        main.tap(R.id.reset)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(main.getString(R.string.screens_settings_reset_title), shadowOf(dialog).title)
        // Cleared before confirming, so the success text read afterwards comes from the reset's
        // own sync and not the earlier one.
        main.view<TextView>(R.id.status).text = ""
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(3000)
        assertEquals(main.getString(R.string.updateRoutine_success), main.text(R.id.status))
    }

    @Test
    fun t5FragmentArgumentOpensThatScreen() {
        val main = startMain()
        main.drawer(R.id.nav_contact_us)
        assertEquals(R.id.contactFragment, main.destination())
        main.drawer(R.id.nav_notifications)
        assertEquals(R.id.notificationsFragment, main.destination())
        // the drawer's generator route through settings (scanner flavours)
        Navigation.findNavController(main, R.id.activity_main_nav_host_fragment)
            .navigate(R.id.settingsFragment, Bundle().apply { putSerializable("fragment", "Generator") })
        // Settings opened with the fragment argument Generator is expected to pass straight on to
        // the number generator screen.
        idle(1500)
        assertEquals(R.id.numberGeneratorFragment, main.destination())
    }

    @Test
    fun t6ContactButtonsProduceTheirIntents() {
        val main = startMain()
        main.drawer(R.id.nav_contact_us)
        main.tap(R.id.email)
        val chooser = shadowOf(main).nextStartedActivity
        // The email is wrapped in a chooser; the actual send intent is its EXTRA_INTENT.
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf(main.getString(R.string.screens_contactUs_emailButton)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Only the subject's ending is pinned, to the install reference.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(AppPreferences.installReference))

        mapOf(R.id.instagram to R.string.instagram_link, R.id.twitter to R.string.twitter_link,
            R.id.facebook to R.string.facebook_link).forEach { (row, link) ->
            main.tap(row)
            // nextStartedActivity consumes the recorded intent, so each round reads the one its
            // own tap started.
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(main.getString(link), view.dataString)
        }
    }

    companion object {
        lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
