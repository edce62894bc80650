/*
 * Exercises MainActivity as the app opens it after onboarding. start writes the onboarding
 * preferences and a lottery row, then builds the activity with the resynchronize extra, so it
 * syncs with the BackendStandIn that the companion starts once per class. Tests cover the bottom
 * bar, the drawer, the full-screen ad leading into the rate prompt, banner slots, removal of a
 * stored jackpot alert after a sync, and queued back events. waitFor polls in 20 ms steps of real
 * sleep plus looper time until its condition holds, and fails after 60 seconds.
 */
package uk.co.solrinex.multiapp.ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.room.Room
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.NotificationEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.ad.FullScreenAdFragment
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider

/** The main shell (M1-M7) as the app starts it after onboarding, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every test selects EuroJackpot alone.
     */
    private val lottery = Lottery.EuroJackpot

    /**
     * Opens the same database file the app uses; each call builds a new instance, so callers close
     * it.
     */
    private fun db() = Room.databaseBuilder(app, AppDatabase::class.java, "National_Lottery_Results_database")
        .allowMainThreadQueries().build()

    /** Onboarding's outcome (one lottery chosen), then MainActivity as finishOnboarding starts it. */
    private fun start(seed: AppDatabase.() -> Unit = {}): MainActivity {
        AppPreferences.onboardingComplete = true
        AppPreferences.selectedLotteries = listOf(lottery)
        // seed runs on the open database after the lottery row and before the activity exists, so
        // its rows are there when the first sync runs.
        db().apply { lotteryDao().insert(LotteryEntity(lottery.id, 0, true)); seed(); close() }
        // A bare intent carrying resynchronize set to true; setup takes the activity through to
        // resumed.
        return Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("resynchronize", true)).setup().get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            // check throws IllegalStateException naming the awaited condition once 60 real seconds
            // have passed.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * null when the nav controller has no current destination.
     */
    private fun MainActivity.destination() =
        Navigation.findNavController(this, R.id.activity_main_nav_host_fragment).currentDestination?.id

    private fun MainActivity.drawer(id: Int) {
        // performIdentifierAction calls the menu's item listener as a tap would; the idle then
        // runs the navigation it posts.
        findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Safe cast: null when no FullScreenAdFragment sits in that container.
     */
    private fun MainActivity.adFragment() = supportFragmentManager.findFragmentById(R.id.fullScreenAd) as? FullScreenAdFragment

    /**
     * Writes an install date four days back and a launch count of 9 into the rate_this_app
     * preferences; commit writes synchronously before the test continues.
     */
    private fun rateCriteriaMet(context: Context) = context.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
        .putLong("install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).putInt("launch_times", 9).commit()

    @Test
    fun m1_bottomNavigation() {
        val a = start()
        val bottom = a.bottomNavigationView
        // The checker item lands on checkerFragment2, not on a destination with the same id.
        bottom.selectedItemId = R.id.checkerContainerFragment
        assertEquals(R.id.checkerFragment2, a.destination())
        bottom.selectedItemId = R.id.numberGeneratorFragment
        assertEquals(R.id.numberGeneratorFragment, a.destination())
        bottom.selectedItemId = R.id.homeFragment
        assertEquals(R.id.homeFragment, a.destination())
        // hello sends a game link: the placeholder slot is Games and opens it
        waitFor("the games link") {
            // Reselected on each poll because the games item only opens its link once that link
            // has arrived from the sync.
            bottom.selectedItemId = R.id.placeholder
            shadowOf(a).nextStartedActivity?.dataString == "https://games.example.invalid/"
        }
        assertEquals(a.getString(R.string.navigation_item_games), bottom.menu.findItem(R.id.placeholder).title.toString())
        // Settings in the bottom bar opens the end drawer rather than navigating.
        bottom.selectedItemId = R.id.settingsFragment
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        // computeScroll moves the drawer animation forward on each poll.
        waitFor("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.END) }
    }

    @Test
    fun m2_drawer() {
        val a = start()
        val lotteries = a.navView.menu.findItem(R.id.nav_results_group).subMenu!!
        // Lottery drawer entries use the lottery id as their menu item id and are added after
        // start, hence the wait.
        waitFor("my lotteries") { lotteries.findItem(lottery.id.toInt()) != null }
        a.drawer(lottery.id.toInt())
        waitFor("the draw history") { a.destination() == R.id.drawHistoryFragment }
        // the lottery's entry is checked and names the screen
        assertTrue(lotteries.findItem(lottery.id.toInt()).isChecked)
        assertEquals(lotteries.findItem(lottery.id.toInt()).title, a.title)
        a.drawer(R.id.nav_settings)
        assertEquals(R.id.settingsFragment, a.destination())
        a.drawer(R.id.nav_help)
        assertEquals(a.getString(R.string.help_url), shadowOf(a).nextStartedActivity.dataString)
        // From here Robolectric throws for intents that no activity resolves, so the how-to-claim
        // link fails and the toast below appears.
        shadowOf(app).checkActivities(true)
        a.drawer(R.id.nav_how_to_claim)
        assertEquals("Unable to launch webpage", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun m3_fullScreenAdAfterSyncSkipsIntoRatePrompt() {
        rateCriteriaMet(app)
        val a = start()
        // The start's first sync can end before MainActivity subscribes to its status; a refresh, as pull-to-refresh
        // starts it, is a sync it sees.
        var polls = 0
        waitFor("the full-screen ad") {
            // A refresh is started on every 250th poll; at 20 ms of sleep per poll, one goes out
            // at most about every five seconds.
            if (++polls % 250 == 0) a.initFetchDataFragment(false, false)
            a.adFragment()?.view?.findViewById<TextView>(R.id.skipAd)?.text?.toString() == "Skip"
        }
        val view = a.adFragment()!!.requireView()
        val skip = view.findViewById<TextView>(R.id.skipAd)
        // Before the page has finished loading, the skip button counts down from 3 and stays
        // disabled.
        assertEquals("Skip in 3", view.findViewById<TextView>(R.id.skipDelay).text.toString())
        assertFalse(skip.isEnabled)
        val web = view.findViewById<WebView>(R.id.fullScreenAdWebView)
        // Tells the ad's WebView client that the page finished, which the skip button waits for.
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        waitFor("the skip button") { skip.isEnabled }
        skip.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Skipping removes the ad fragment, and with the rate criteria already met the rate dialog
        // follows.
        assertNull(a.adFragment())
        assertEquals(a.getString(R.string.rateapp_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun m4_ratePrompt() {
        val a = start()
        a.requestReviewIfNeeded()
        // Without the criteria no dialog has been shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        rateCriteriaMet(a)
        // Clears any earlier review time so the criteria alone decide.
        AppPreferences.lastReview = null
        a.appRaterDialog()
        a.requestReviewIfNeeded()
        assertEquals(a.getString(R.string.rateapp_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun m5_banners() {
        val a = start()
        val slot = LinearLayout(a)
        // An item whose fields hold a link and an image address loads the image into a WebView
        // added to the slot.
        BannerAdViewHolderProvider(a, slot, "b1").bind(HomeAdapterItem.BannerAdItem(1, "https://ads.example.invalid/b1", "https://ads.example.invalid/b1.png"))
        assertEquals("https://ads.example.invalid/b1.png", shadowOf(slot.getChildAt(0) as WebView).lastLoadedUrl)
        // The same slot is rebound to an item whose fields are admob.
        BannerAdViewHolderProvider(a, slot, "p2").bind(HomeAdapterItem.BannerAdItem(2, "admob", "admob"))
        assertTrue(slot.getChildAt(0) is AdView)
        // One child after two binds shows the slot is emptied before each new ad view is added.
        assertEquals(1, slot.childCount)
    }

    @Test
    fun m6_notificationCleanUpAfterSync() {
        // System notifications are switched off before start, so the sync runs with them disabled.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        start { notificationDao().insert(NotificationEntity(NotificationType.JackpotAlert, lottery.id, "1000000")) }
        waitFor("the alert switched off on the server") {
            // A new handle on each poll, closed at once; the test ends when the lottery has no
            // stored alert left.
            db().run { notificationDao().getNotifications(listOf(lottery.id)).also { close() } }.isEmpty()
        }
    }

    @Test
    fun m7_backRunsQueuedEventsFirst() {
        val a = start()
        var ran = 0
        // The queued Runnable is what the first back press runs.
        a.addToBackEvents(Runnable { ran++ })
        a.onBackPressed()
        assertEquals(1, ran)
        // The first press ran the event instead of closing the activity.
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // The event does not run a second time, and this press finishes the activity.
        assertEquals(1, ran)
        assertTrue(a.isFinishing)
    }

    companion object {
        /**
         * Built when the class loads and shared by all tests.
         */
        private val backend = BackendStandIn()

        @BeforeClass @JvmStatic
        fun startBackend() { backend.start() }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
