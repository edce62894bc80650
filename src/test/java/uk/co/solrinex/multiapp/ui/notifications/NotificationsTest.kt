/*
 * Provides internal helpers that other tests in the module can call, and tests the notification
 * screens against a BackendStandIn that the companion starts once per class. startMain stores a
 * EuroJackpot selection and lets the launcher activity start MainActivity. It then builds that
 * activity from the started intent and waits for the sync to report success. The tests move
 * through the drawer, change toggles, seek bars, draw days and reminders, and reopen the screens
 * to see what was kept. Failure cases stop the backend and restart it in finally, so later tests
 * find it running.
 */
package uk.co.solrinex.multiapp.ui.notifications

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment

/** The state onboarding leaves (EuroJackpot chosen), then the launcher: MainActivity, synced with the stand-in. */
internal fun startMain(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // The fragment is never attached; injection supplies its view model, and the pair gives
    // EuroJackpot with 0.
    LotterySelectionFragment().also { (app as LotteryResultsApp).appComponent.inject(it) }.vm.saveSelection(listOf(Lottery.EuroJackpot to 0))
    AppPreferences.onboardingComplete = true
    // Saving is asynchronous, hence the wait before launching.
    idleUntil { AppPreferences.selectedLotteries.isNotEmpty() }
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The launcher activity is only set up; the MainActivity it starts is taken from the
    // started-activity queue on the next line.
    Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
    val main = shadowOf(app).nextStartedActivity.let { Robolectric.buildActivity(MainActivity::class.java, it).setup().get() }
    // A success status means the first sync has finished.
    idleUntil { main.findViewById<TextView>(R.id.status).text == main.getString(R.string.updateRoutine_success) }
    return main
}

/** Runs the main looper and its timers for [ms] while background threads work. */
internal fun idle(ms: Long) {
    // ms / 20 steps of 20 ms: idle(1500) runs 75 steps, and any value under 20 runs none. Started
    // activities are left on the queue.
    repeat((ms / 20).toInt()) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

internal fun idleUntil(done: () -> Boolean) {
    // Sixty seconds of real time, whatever the looper's clock says.
    val end = System.currentTimeMillis() + 60000
    while (!done() && System.currentTimeMillis() < end) idle(100)
    // done is checked once more so a timeout fails with the message timed out.
    assertTrue("timed out", done())
}

internal fun MainActivity.drawer(item: Int) {
    findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
    // 1500 ms of real and looper time for the navigation and any reload it starts.
    idle(1500)
}

internal fun MainActivity.destination() =
    Navigation.findNavController(this, R.id.activity_main_nav_host_fragment).currentDestination!!.id

/**
 * Hidden views are returned too, so tests can read their visibility.
 */
internal fun <T : View> MainActivity.view(id: Int): T = findViewById(id)

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    // Reads each laid-out row's text: the row itself when it is a TextView, otherwise lotteryName
    // in the lottery list and reminderText in any other list.
    private fun RecyclerView.texts() = (0 until childCount).map { ((getChildAt(it) as? TextView) ?: getChildAt(it).findViewById<TextView>(
        if (id == R.id.typeRecycler) R.id.lotteryName else R.id.reminderText)).text.toString() }

    private fun MainActivity.openLottery() {
        drawer(R.id.nav_notifications)
        // The first row is the only selected lottery, EuroJackpot.
        view<RecyclerView>(R.id.typeRecycler).getChildAt(0).performClick()
        idle(1500)
    }

    @Test
    fun n1OverviewShowsTheSystemStateAndTheLotteries() {
        val main = startMain()
        main.drawer(R.id.nav_notifications)
        assertEquals(R.id.notificationsFragment, main.destination())
        assertEquals(View.VISIBLE, main.view<View>(R.id.enabled).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.instructionsLayout).visibility)
        // One row holding EuroJackpot's localised name.
        assertEquals(listOf(Lottery.EuroJackpot.localisedName()), main.view<RecyclerView>(R.id.typeRecycler).texts())

        // Switched off while the screen is open; going to settings and back makes the screen read
        // the system state again.
        shadowOf(main.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        main.drawer(R.id.nav_settings)
        main.drawer(R.id.nav_notifications)
        assertEquals(View.VISIBLE, main.view<View>(R.id.disabled).visibility)
        // The third instruction names the app.
        assertTrue(main.view<TextView>(R.id.instruction3).text.contains(main.getString(R.string.app_name)))
    }

    @Test
    fun n2SpecialEventsAreSubscribedAndAFailureShowsTheErrorDialog() {
        val main = startMain()
        main.drawer(R.id.nav_notifications)
        main.view<SwitchCompat>(R.id.specialToggle).performClick()
        // Three real seconds give the subscription call time to reach the backend.
        idle(3000)
        main.drawer(R.id.nav_settings)
        main.drawer(R.id.nav_notifications)
        // It is still checked after leaving and returning, so the subscription was saved.
        assertTrue(main.view<SwitchCompat>(R.id.specialToggle).isChecked)

        // With the backend stopped, the next change fails.
        backend.stop()
        try {
            main.view<SwitchCompat>(R.id.specialToggle).performClick()
            idle(3000)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(main.getString(R.string.screens_notifications_errorTitle), shadowOf(dialog).title)
            // The switch is back where it was before the failed tap.
            assertTrue(main.view<SwitchCompat>(R.id.specialToggle).isChecked)
        } finally {
            // Restarted even if an assertion fails, for the tests that follow.
            backend.start()
        }
    }

    @Test
    fun n3PerLotteryAlertsArePostedAndKept() {
        val main = startMain()
        main.openLottery()
        assertEquals(R.id.lotteryNotificationFragment, main.destination())
        val jackpot = main.view<SeekBar>(R.id.jackpotNotificationThreshold)
        jackpot.progress = 5
        // Setting progress in code does not call onStopTrackingTouch, so the listener is called by
        // hand, as at the end of a drag.
        shadowOf(jackpot).onSeekBarChangeListener.onStopTrackingTouch(jackpot)
        val rollover = main.view<SeekBar>(R.id.rolloverNotificationThreshold)
        rollover.progress = 2
        shadowOf(rollover).onSeekBarChangeListener.onStopTrackingTouch(rollover)
        // The second draw-day checkbox; this list holds two days.
        val friday = main.view<RecyclerView>(R.id.drawDaysRecycler).getChildAt(1) as CheckBox
        friday.performClick()
        idle(3000)

        // Back to the overview, then the lottery is opened again to read what was stored.
        main.onBackPressed()
        idle(1000)
        main.view<RecyclerView>(R.id.typeRecycler).getChildAt(0).performClick()
        idle(1500)
        assertEquals(5, main.view<SeekBar>(R.id.jackpotNotificationThreshold).progress)
        assertEquals(2, main.view<SeekBar>(R.id.rolloverNotificationThreshold).progress)
        val days = main.view<RecyclerView>(R.id.drawDaysRecycler)
        // Only the second day is checked, as tapped.
        assertEquals(listOf(false, true), (0 until days.childCount).map { (days.getChildAt(it) as CheckBox).isChecked })
    }

    @Test
    fun n3AFailedDrawDayChangeRevertsToTheDaysLastSaved() {
        val main = startMain()
        main.openLottery()
        val days = main.view<RecyclerView>(R.id.drawDaysRecycler)
        fun checked() = (0 until days.childCount).map { (days.getChildAt(it) as CheckBox).isChecked }
        // The first tap checks the second day and is saved while the backend runs.
        days.getChildAt(1).performClick()
        idle(3000)
        backend.stop()
        try {
            // This tap would uncheck it, but it fails with the backend stopped.
            days.getChildAt(1).performClick()
            idle(3000)
            assertTrue((ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing)
            // The days show the last saved state, with the second day still checked.
            assertEquals(listOf(false, true), checked())
        } finally {
            backend.start()
        }
    }

    @Test
    fun n4RemindersAreAddedListedAndDeleted() {
        val main = startMain()
        main.openLottery()
        main.view<View>(R.id.addReminder).performClick()
        idle(500)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Accepts the reminder dialog's preset values.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(1500)
        val alarms = shadowOf(main.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val reminders = main.view<RecyclerView>(R.id.reminderRecycler)
        assertEquals(1, reminders.adapter!!.itemCount)
        // The one reminder's text begins with the name for Tuesday.
        assertTrue(reminders.texts().single().startsWith(main.getString(R.string.weekday_tuesday)))
        // Sending the single scheduled alarm's PendingIntent by hand acts as the alarm going off.
        alarms.scheduledAlarms.single().operation!!.send()
        idle(500)
        // Exactly one notification, titled with the lottery name.
        val posted = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(Lottery.EuroJackpot.localisedName(), shadowOf(posted).contentTitle)

        reminders.getChildAt(0).findViewById<View>(R.id.deleteReminder).performClick()
        idle(1500)
        assertEquals(0, reminders.adapter!!.itemCount)
        // With no reminders left, the list is hidden.
        assertFalse(reminders.isShown)
        // Deleting the reminder also cancels its alarm.
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    companion object {
        /**
         * Shared by all tests; n2 and the draw-day failure test stop and restart it.
         */
        lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // start returns the instance, which is kept here.
            backend = BackendStandIn().start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
