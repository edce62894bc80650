package uk.co.solrinex.multiapp.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.util.Calendar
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
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment

/**
 * Results (issue 7): home, ticket button, draw history and draw detail, opened from the launcher on the stand-in's draws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ResultsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // nine older EuroJackpot draws besides the stand-in's three, so its history runs to a second page
            backend = BackendStandIn { json ->
                val draws = json.getAsJsonArray("lotteries")[0].asJsonObject.getAsJsonArray("draws")
                val first = draws[0].asJsonObject
                for (day in 1..9) draws.add(first.deepCopy().apply {
                    addProperty("id", 101100 + day)
                    addProperty("drawNumber", 490 + day)
                    addProperty("date", "2026-11-0${day}T20:00:00")
                    addProperty("lastUpdated", "2026-11-0${day}T21:00:00")
                })
            }.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** Runs the main looper for [ms] while background threads work, following newly started activities. */
    private fun idle(ms: Long = 200) {
        var left = ms
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            left -= 20
            shadowOf(app).peekNextStartedActivity()?.takeIf { it.component?.packageName == app.packageName }?.let {
                shadowOf(app).nextStartedActivity
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
            }
        } while (left > 0)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < end) idle(100)
        assertTrue("timed out", done())
    }

    private fun <T : View> view(id: Int, root: View = activity.window.decorView): T? = root.findViewById<T>(id)?.takeIf { it.isShown }

    private val homeCards: List<View>
        get() = view<RecyclerView>(R.id.homeRecycler)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            ?.filter { it.findViewById<View>(R.id.drawHistory) != null }.orEmpty()

    /**
     * The state onboarding leaves (two lotteries chosen, onboarding complete), then the launcher: home, synced with the
     * stand-in.
     */
    private fun openHome() {
        val selection = LotterySelectionFragment().also { (app as LotteryResultsApp).appComponent.inject(it) }.vm
        selection.saveSelection(listOf(Lottery.EuroJackpot to 0, Lottery.IcelandJoker to 1))
        AppPreferences.onboardingComplete = true
        idleUntil { AppPreferences.selectedLotteries.size == 2 }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        idleUntil { activity is MainActivity && homeCards.size == 2 && homeCards.all { it.findViewById<TextView>(R.id.resultDate).text.isNotEmpty() } }
    }

    private fun openFirstCard(button: Int) {
        homeCards.first().findViewById<View>(button).performClick()
        idle(500)
    }

    @Test
    fun r1_homeShowsLatestResultPerSelectedLottery() {
        openHome()
        val first = homeCards.first()
        assertEquals("Tue 15 Dec 2026", first.findViewById<TextView>(R.id.resultDate).text.toString())
        assertEquals(7, first.findViewById<RecyclerView>(R.id.resultBallRecycler).adapter!!.itemCount)
        assertTrue(view<TextView>(R.id.lastUpdated)!!.text.startsWith("Last updated"))
    }

    @Test
    fun r2_ticketButtonOpensTicketLink() {
        openHome()
        homeCards.first().findViewById<View>(R.id.actionButton).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://tickets.example.invalid/eurojackpot", intent.dataString)
    }

    @Test
    fun r3_drawHistoryListsDrawsWithArchivesLink() {
        openHome()
        openFirstCard(R.id.drawHistory)
        val history = view<RecyclerView>(R.id.drawHistoryRecycler)!!
        idleUntil { history.adapter!!.itemCount == 10 }
        view<View>(R.id.loadMoreResults)!!.performClick()
        idleUntil { history.adapter!!.itemCount == 12 }
        assertEquals(null, view<View>(R.id.loadMoreResults))
        view<View>(R.id.viewArchives)!!.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertTrue(intent.dataString!!.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))
    }

    @Test
    fun r4_drawDetailShowsBallsPrizesAndTogglesOrder() {
        openHome()
        openFirstCard(R.id.drawDetail)
        idleUntil { view<RecyclerView>(R.id.recycler)?.adapter?.itemCount ?: 0 > 0 }
        assertEquals("502", view<TextView>(R.id.drawNumber)!!.text.toString())
        val firstPrize = view<RecyclerView>(R.id.recycler)!!.getChildAt(0)
        assertEquals("5+2", firstPrize.findViewById<TextView>(R.id.prizeRowMatch).text.toString())
        assertTrue(firstPrize.findViewById<View>(R.id.prizeRowTotalWinners).isShown)
        val balls = view<RecyclerView>(R.id.resultBallRecycler, view(R.id.resultDetail)!!)!!
        fun firstBall() = ((balls.getChildAt(0) as RecyclerView).getChildAt(0) as Ball).value
        val ascending = firstBall()
        view<View>(R.id.sortBallsClicker)!!.performClick()
        idle()
        assertNotEquals(ascending, firstBall())
        assertEquals(activity.getString(R.string.screens_drawDetail_orderBallsAscending), view<TextView>(R.id.ballSortText)!!.text.toString())
    }
}
