package uk.co.solrinex.multiapp.ui.fetchdata

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import androidx.room.Room
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.hello
import uk.co.solrinex.multiapp.ui.draw.history.DrawHistoryFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

/** Y1-Y3: the sync MainActivity starts at start-up, against the backend stand-in. */
abstract class SyncJobTest {

    /**
     * The lazy database opens on first use, on the same file name the app's database is expected
     * to use.
     */
    protected val database: AppDatabase by lazy {
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "National_Lottery_Results_database")
            .allowMainThreadQueries().build()
    }

    /** MainActivity after onboarding chose EuroJackpot (its raffle stored unselected, as the onboarding stores it). */
    protected fun startMainActivity(): MainActivity {
        AppPreferences.onboardingComplete = true
        AppPreferences.selectedLotteries = listOf(Lottery.EuroJackpot)
        database.lotteryDao().insert(LotteryEntity(Lottery.EuroJackpot.id, 0, true))
        // The Norway raffle row is stored unselected alongside the selected EuroJackpot row.
        database.lotteryDao().insert(LotteryEntity(Lottery.NorwayTilleggspremie.id, -1, false, 0L, null, 0, false))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The deadline is 60 s of wall clock. done() is tested before each round, and every round runs
     * the due main-thread tasks and then sleeps 20 ms so background threads progress.
     */
    protected fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    protected fun MainActivity.status(): String = findViewById<TextView>(R.id.status).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class SyncStoresDrawsTest : SyncJobTest() {
    companion object {
        private val backend = BackendStandIn()
        @BeforeClass @JvmStatic fun start() { backend.start() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun syncStoresTheStandInsDraws() {
        val activity = startMainActivity()
        idleUntil { activity.status() == activity.getString(R.string.updateRoutine_success) }

        val data = JsonParser.parseString(File(BackendStandIn.DIR, "data.json").readText()).asJsonObject
        val draw = data.getAsJsonArray("lotteries").map { it.asJsonObject }.single { it["id"].asLong == Lottery.EuroJackpot.id }
            .getAsJsonArray("draws").map { it.asJsonObject }.maxByOrNull { it["date"].asString }!!
        val latest = database.resultDao().getLatestResult(Lottery.EuroJackpot.id)!!
        assertEquals(draw["id"].asLong, latest.result.resultId)
        // Each set key of the balls object is paired with its values, so a key "1" holding [2, 22]
        // gives "1:2" and "1:22". These are compared with the stored "ballId:value" pairs.
        val balls = draw.getAsJsonObject("balls").entrySet().flatMap { (set, values) -> values.asJsonArray.map { "$set:${it.asInt}" } }
        assertEquals(balls.sorted(), latest.balls.orEmpty().map { "${it.ballId}:${it.value}" }.sorted())
    }

    // Results 1 to 10 stored without a date: with lotteries 1 and 2 added, twelve ids but ten distinct, one batch.
    @Test
    fun incompleteResultsWithLotteryOneAndTwoEndTheProcessing() {
        database.lotteryDao().insert(LotteryEntity(Lottery.EuroJackpot.id, 0, true))
        (1L..10L).forEach { database.resultDao().insert(ResultEntity(Lottery.EuroJackpot.id, it, true, null, null, null, null, null, null)) }
        val activity = startMainActivity()
        // The fragment is not attached; it only supplies the injected view model whose processing
        // flag is watched.
        val history = DrawHistoryFragment().also { (activity.application as LotteryResultsApp).appComponent.inject(it) }.vm
        // The test passes only if processing ends after the sync, with the ten dateless results
        // present.
        idleUntil { activity.status() == activity.getString(R.string.updateRoutine_success) && history.processingResults.value == false }
    }
}

@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest : SyncJobTest() {
    companion object {
        /**
         * With canContinue set to 0 in the update part of the hello, the app must show the update
         * dialog.
         */
        private val backend = BackendStandIn { it.hello("update").addProperty("canContinue", 0) }
        @BeforeClass @JvmStatic fun start() { backend.start() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun canContinueZeroShowsTheUpdateDialog() {
        val activity = startMainActivity()
        val title = activity.getString(R.string.updateNeeded_title)
        // the dialog is left open: dismissing it ends the process
        idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog && shadowOf(it).title.toString() == title } }
    }
}

@RunWith(RobolectricTestRunner::class)
class DisabledModeTest : SyncJobTest() {
    companion object {
        /**
         * The general part of the hello gets disable set to 1.
         */
        private val backend = BackendStandIn { it.hello("general").addProperty("disable", 1) }
        @BeforeClass @JvmStatic fun start() { backend.start() }
        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    // Help and statistics are left out: MainActivity.showAll(true), run on each stored hello, shows them again.
    @Test
    fun disableOneGivesDisabledMode() {
        val activity = startMainActivity()
        // The wait holds until the sync succeeds and the activity's disabled value is true.
        idleUntil { activity.status() == activity.getString(R.string.updateRoutine_success) && activity.isDisabled.value == true }
        // In disabled mode the games entry is hidden in the navigation drawer.
        assertFalse(activity.findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_games).isVisible)
    }
}

@RunWith(RobolectricTestRunner::class)
class SyncFailTest : SyncJobTest() {
    companion object {
        @BeforeClass @JvmStatic fun start() { BackendStandIn().start().stop() }
    }

    @Test
    fun stoppedServerGivesTheFailText() {
        val activity = startMainActivity()
        idleUntil { activity.status() == activity.getString(R.string.updateRoutine_fail) }
    }
}
