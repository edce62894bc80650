/*
 * Drives the app through Robolectric on a tall w411dp-h2000dp screen, so both home cards are laid
 * out at once. It runs against a BackendStandIn that the companion starts once for the class,
 * after editing its JSON to add nine extra EuroJackpot draws and a daily Iceland Joker draw a few
 * minutes ahead. Each test calls openHome, which saves a two-lottery selection, builds the
 * launcher activity and lets idle swap in MainActivity when the launcher starts it. The tests then
 * read the cards, open draw history and draw detail, and watch the Joker countdown run out.
 */
package uk.co.solrinex.multiapp.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.google.gson.JsonArray
import java.time.Duration
import java.time.LocalTime
import java.util.Calendar
import java.util.Date
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.ui.draw.history.DrawHistoryAdapter
import uk.co.solrinex.multiapp.ui.draw.history.DrawHistoryFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment

/**
 * Results (issue 7): home, ticket button, draw history and draw detail, opened from the launcher on the stand-in's draws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ResultsTest {
    /**
     * Read on each access, so it is the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openHome and replaced by idle whenever one of the app's own activities is started;
     * view and homeCards search its window.
     */
    private lateinit var activity: Activity

    companion object {
        /**
         * Shared by every test in the class; lateinit because it is only built in startBackend.
         */
        private lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // nine older EuroJackpot draws besides the stand-in's three, so its history runs to a second page
            backend = BackendStandIn { json ->
                val draws = json.getAsJsonArray("lotteries")[0].asJsonObject.getAsJsonArray("draws")
                // Each copy starts from the first listed draw, so only the fields overwritten
                // below differ from it.
                val first = draws[0].asJsonObject
                // day runs 1 to 9, giving ids 101101 to 101109 and draw numbers 491 to 499; the
                // literal zero before the day keeps the day field two digits only because day
                // never reaches 10.
                for (day in 1..9) draws.add(first.deepCopy().apply {
                    addProperty("id", 101100 + day)
                    addProperty("drawNumber", 490 + day)
                    addProperty("date", "2026-11-0${day}T20:00:00")
                    addProperty("lastUpdated", "2026-11-0${day}T21:00:00")
                })
                // Iceland's Joker: no jackpot, and a draw every day some minutes after this class starts
                json.getAsJsonArray("lotteries")[1].asJsonObject.apply {
                    // An empty array is what the home card gets for this lottery's next jackpots.
                    add("nextJackpots", JsonArray())
                    add("drawDays", JsonArray().apply { listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").forEach { add(it) } })
                    // take(5) keeps hours and minutes: a LocalTime printed as 14:03:27.123 plus
                    // eight minutes becomes 14:11. r5 relies on this draw being under an hour
                    // away.
                    addProperty("drawTime", LocalTime.now().plusMinutes(8).toString().take(5))
                }
            }.start()
        }

        /**
         * Stops the shared backend after the last test.
         */
        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** Runs the main looper for [ms] while background threads work, following newly started activities. */
    private fun idle(ms: Long = 200) {
        // With the default 200 ms the loop runs ten times; a value below 20 still runs once, since
        // the check comes after the body.
        var left = ms
        do {
            // The real sleep gives background threads time; the looper step then advances
            // Robolectric's clock by the same 20 ms and runs what is due.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            left -= 20
            // Only the head of the started-activity queue is looked at, and only if it belongs to
            // this package; other intents, such as the VIEW intents r2 and r3 read, stay queued.
            shadowOf(app).peekNextStartedActivity()?.takeIf { it.component?.packageName == app.packageName }?.let {
                // Popping the intent stops the same start being built again on the next step.
                shadowOf(app).nextStartedActivity
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
            }
        } while (left > 0)
    }

    private fun idleUntil(done: () -> Boolean) {
        // The limit is 60 seconds of real time, independent of the looper's clock.
        val end = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < end) idle(100)
        // done is evaluated once more so a timeout fails with the message timed out rather than
        // returning quietly.
        assertTrue("timed out", done())
    }

    /**
     * Gives null both when the id is absent and when the view or any ancestor is hidden, so a null
     * result is also how the tests assert that a view is not shown.
     */
    private fun <T : View> view(id: Int, root: View = activity.window.decorView): T? = root.findViewById<T>(id)?.takeIf { it.isShown }

    /**
     * Only rows currently laid out are read, keeping those that contain a drawHistory button; an
     * absent or hidden home list gives an empty list.
     */
    private val homeCards: List<View>
        get() = view<RecyclerView>(R.id.homeRecycler)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            ?.filter { it.findViewById<View>(R.id.drawHistory) != null }.orEmpty()

    /**
     * The state onboarding leaves (two lotteries chosen, onboarding complete), then the launcher: home, synced with the
     * stand-in.
     */
    private fun openHome() {
        // The fragment is never attached: injection alone supplies its view model, whose
        // saveSelection writes the choice as onboarding would.
        val selection = LotterySelectionFragment().also { (app as LotteryResultsApp).appComponent.inject(it) }.vm
        selection.saveSelection(listOf(Lottery.EuroJackpot to 0, Lottery.IcelandJoker to 1))
        AppPreferences.onboardingComplete = true
        // The saved selection reaches AppPreferences asynchronously, hence the wait before
        // launching.
        idleUntil { AppPreferences.selectedLotteries.size == 2 }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Builds whichever activity the manifest launches; if it starts MainActivity, idle builds
        // that and replaces activity.
        activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        // Waits until both cards exist and each shows a result date, which means the sync has
        // filled them.
        idleUntil { activity is MainActivity && homeCards.size == 2 && homeCards.all { it.findViewById<TextView>(R.id.resultDate).text.isNotEmpty() } }
    }

    private fun openFirstCard(button: Int) {
        homeCards.first().findViewById<View>(button).performClick()
        // 500 ms lets the navigation triggered by the click settle.
        idle(500)
    }

    @Test
    fun r1_homeShowsLatestResultPerSelectedLottery() {
        openHome()
        val first = homeCards.first()
        // The first card is EuroJackpot's and shows the date of its newest draw.
        assertEquals("Tue 15 Dec 2026", first.findViewById<TextView>(R.id.resultDate).text.toString())
        // Seven balls make up the EuroJackpot result.
        assertEquals(7, first.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter!!.itemCount)
        assertTrue(view<TextView>(R.id.lastUpdated)!!.text.startsWith("Last updated"))
    }

    @Test
    fun r2_ticketButtonOpensTicketLink() {
        openHome()
        homeCards.first().findViewById<View>(R.id.actionButton).performClick()
        // Read straight after the click, with no idle in between.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://tickets.example.invalid/eurojackpot", intent.dataString)
    }

    @Test
    fun r3_drawHistoryListsDrawsWithArchivesLink() {
        openHome()
        openFirstCard(R.id.drawHistory)
        val history = view<RecyclerView>(R.id.drawHistoryRecycler)!!
        // Ten rows appear at first although twelve EuroJackpot draws exist, leaving a second page.
        idleUntil { history.adapter!!.itemCount == 10 }
        // a sync stores a newer draw and the history reloads: the next page follows on from the refreshed first one
        Room.databaseBuilder(app, AppDatabase::class.java, "National_Lottery_Results_database").allowMainThreadQueries().build().apply {
            // Result 109999 for EuroJackpot with the current time in its Date fields; the wait
            // below expects it to come first in the list.
            resultDao().insert(ResultEntity(Lottery.EuroJackpot.id, 109999L, true, Date(), 1011L, 503, null, null, Date()))
            // Five balls carrying 1 in the second field at positions 1 to 5, then two carrying 3
            // at positions 6 and 7, seven in all like the synced draws.
            listOf("1", "2", "3", "4", "5").forEachIndexed { i, v -> resultBallDao().insert(ResultBallEntity(109999L, 1, v, i + 1)) }
            listOf("1", "2").forEachIndexed { i, v -> resultBallDao().insert(ResultBallEntity(109999L, 3, v, i + 6)) }
            close()
        }
        // single() fails unless the nav host holds exactly one child fragment, the draw history.
        val fragment = (activity as MainActivity).supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment)!!
            .childFragmentManager.fragments.single() as DrawHistoryFragment
        // Pushing true into the view model's updates stream is what makes the history reload from
        // the database.
        fragment.vm.updates.onNext(true)
        idleUntil { (history.adapter as DrawHistoryAdapter).differ.currentList.first().result.resultId == 109999L }
        view<View>(R.id.loadMoreResults)!!.performClick()
        // At least 12 rather than exactly, because the new draw makes 13 available.
        idleUntil { history.adapter!!.itemCount >= 12 }
        val ids = (history.adapter as DrawHistoryAdapter).differ.currentList.map { it.result.resultId }
        // 12 synced draws plus 109999 give 13; equal distinct and total counts show the second
        // page neither repeats nor skips a draw after the refresh.
        assertEquals(13, ids.distinct().size)
        assertEquals(13, ids.size)
        // null means the load-more control is hidden once everything is listed.
        assertEquals(null, view<View>(R.id.loadMoreResults))
        view<View>(R.id.viewArchives)!!.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // The archives link carries the current year.
        assertTrue(intent.dataString!!.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))
    }

    @Test
    fun r4_drawDetailShowsBallsPrizesAndTogglesOrder() {
        openHome()
        openFirstCard(R.id.drawDetail)
        // The elvis turns a missing list or adapter into zero so the wait keeps polling.
        idleUntil { view<RecyclerView>(R.id.recycler)?.adapter?.itemCount ?: 0 > 0 }
        // The detail shows the draw of the first home card.
        assertEquals("502", view<TextView>(R.id.drawNumber)!!.text.toString())
        val firstPrize = view<RecyclerView>(R.id.recycler)!!.getChildAt(0)
        assertEquals("5+2", firstPrize.findViewById<TextView>(R.id.prizeRowMatch).text.toString())
        assertTrue(firstPrize.findViewById<View>(R.id.prizeRowTotalWinners).isShown)
        // The ball list is searched inside resultDetail; each child of this list is itself a
        // RecyclerView whose first child is a Ball.
        val balls = view<RecyclerView>(R.id.resultBallRecycler, view(R.id.resultDetail)!!)!!
        fun firstBall() = ((balls.getChildAt(0) as RecyclerView).getChildAt(0) as Ball).value
        val ascending = firstBall()
        view<View>(R.id.sortBallsClicker)!!.performClick()
        idle()
        // A different first ball shows the order was reversed.
        assertNotEquals(ascending, firstBall())
        assertEquals(activity.getString(R.string.screens_drawDetail_orderBallsAscending), view<TextView>(R.id.ballSortText)!!.text.toString())
    }

    @Test
    fun r5_countdownEndsInDrawInProgress() {
        openHome()
        // The second card is Iceland Joker's, whose draw startBackend set about eight minutes
        // ahead.
        val card = homeCards[1]
        fun left(id: Int) = card.findViewById<View>(id).findViewById<TextView>(R.id.remaining).text.toString().toLong()
        // Days, hours, minutes and seconds combined: 0, 0, 7 and 52 give ((0*24+0)*60+7)*60+52 =
        // 472 seconds.
        val seconds = ((left(R.id.drawCountdownDays) * 24 + left(R.id.drawCountdownHours)) * 60 + left(R.id.drawCountdownMinutes)) * 60 +
            left(R.id.drawCountdownSeconds)
        // Under an hour confirms the countdown reads the daily draw time set in startBackend.
        assertTrue("countdown $seconds s", seconds < 3600)
        // Advances only the looper's clock, two seconds past the countdown, with no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 2))
        assertTrue(card.findViewById<View>(R.id.drawInprogressGravityText).isShown)
        // The day counter is removed from the card, not just hidden, since findViewById gives
        // null.
        assertEquals(null, card.findViewById<View>(R.id.drawCountdownDays))
    }
}
