package uk.co.solrinex.multiapp.ui.checker

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.checker.main.CheckerFragment
import uk.co.solrinex.multiapp.ui.common.widgets.Ball
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment

/**
 * Drives the app as a person would: EuroJackpot chosen at onboarding, the draws synced from the backend stand-in,
 * then taps on the screens. The stand-in's latest EuroJackpot draw (Tuesday) is 2 22 27 28 33 + 6 10.
 */
class AppDriver {
    /**
     * This is set by start(); any member that reads it earlier throws.
     */
    lateinit var activity: MainActivity

    fun start() {
        // what onboarding leaves behind: country, EuroJackpot selected in preferences and in the lotteries table
        AppPreferences.selectedCountry = Country.Germany
        AppPreferences.selectedLotteries = listOf(Lottery.EuroJackpot)
        AppPreferences.onboardingComplete = true
        // The test opens its own Room instance on the database file the app is expected to use, so
        // the lottery row inserted here is what the app sees.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "National_Lottery_Results_database")
            .allowMainThreadQueries().build()
        db.lotteryDao().insert(LotteryEntity(Lottery.EuroJackpot.id, 0, true))
        // setup() takes the activity through create, start, resume and visible, which starts the
        // sync.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The detail tests expect three draws, so the wait holds until at least three are stored,
        // for up to 20 s.
        waitFor(20_000) { db.resultDao().getDrawHistory(listOf(Lottery.EuroJackpot.id)).size >= 3 }
        db.close()
        idle(500)
    }

    /**
     * Each 20 ms step sleeps in real time and then advances the main looper clock by 20 ms,
     * running whatever has come due. A length that is not a multiple of 20 rounds up: idle(30)
     * runs two steps.
     */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            left -= 20
        }
    }

    /**
     * An exception from the condition counts as false, because the views may not exist yet. The
     * check comes before each 100 ms idle, so the default allows 100 rounds, and the failure
     * message names the fragment on screen.
     */
    fun waitFor(ms: Long = 10_000, condition: () -> Boolean) {
        var left = ms
        while (!runCatching(condition).getOrDefault(false)) {
            check(left > 0) { "timed out on ${runCatching { screen() }.getOrNull()}" }
            idle(100)
            left -= 100
        }
    }

    fun menu(id: Int) {
        // Setting the selected item runs the same navigation a tap on the bottom bar would.
        activity.bottomNavigationView.selectedItemId = id
        idle(500)
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun tap(id: Int) {
        view<View>(id).performClick()
        idle(500)
    }

    fun tap(view: View) {
        view.performClick()
        idle(500)
    }

    /**
     * The current screen is taken as the last fragment in the nav host's child fragment manager.
     */
    fun screen(): Fragment = (activity as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.activity_main_nav_host_fragment)!!.childFragmentManager.fragments.last()

    /**
     * Only positions with a bound view holder give a row, and rows off screen are dropped. This is
     * why CheckerTest uses a 2000 dp tall screen.
     */
    fun rows(recycler: RecyclerView): List<View> = (0 until (recycler.adapter?.itemCount ?: 0))
        .mapNotNull { recycler.findViewHolderForAdapterPosition(it)?.itemView }

    fun rows(id: Int): List<View> = rows(view<RecyclerView>(id))

    /**
     * This uses the adapter's count, so rows that are not bound still count.
     */
    fun count(id: Int) = view<RecyclerView>(id).adapter?.itemCount ?: 0

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun balls(recycler: RecyclerView) = rows(recycler).map { it.findViewById<Ball>(R.id.resultBall).value }

    /** Ball selection: taps the given numbers of each ball group (one list per group, in the screen's order). */
    fun pick(vararg groups: List<Int>) {
        // The wait holds until the screen shows as many ball groups as lists were given.
        waitFor { rows(R.id.selectionRecycler).size == groups.size }
        rows(R.id.selectionRecycler).forEachIndexed { i, group ->
            val balls = rows(group.findViewById<RecyclerView>(R.id.mainBallRecycler))
            // A click on a number already selected clears it, which the edit test relies on. If no
            // row shows the number, first throws.
            groups[i].forEach { n -> balls.first { text(it, R.id.ticketBallValue) == "$n" }.performClick() }
        }
        idle(300)
    }

    /** Adds a ticket through the checker's add button: EuroJackpot 2 22 27 40 41 + 6 10 wins 3+2 on the latest draw. */
    fun addTicket(main: List<Int> = listOf(2, 22, 27, 40, 41), euro: List<Int> = listOf(6, 10)) {
        tap(R.id.addTicket)
        pick(main, euro)
        tap(R.id.saveTicket)
        // Saving returns to the checker before the ticket is looked for.
        waitFor { screen() is CheckerFragment }
        // the checker loads again on coming back; its carousel then goes to the latest draw
        waitFor { tickets().isNotEmpty() && text(tickets().first(), R.id.prize).isNotEmpty() }
    }

    /**
     * All tickets of all lottery cards, flattened in card order.
     */
    fun tickets(): List<View> = rows(R.id.lotteryCheckerRecycler).flatMap { rows(it.findViewById<RecyclerView>(R.id.userTicketsRecycler)) }

    fun openChecker() {
        menu(R.id.checkerContainerFragment)
        // The checker counts as loaded once its processing spinner is anything but VISIBLE.
        waitFor { screen() is CheckerFragment && view<View>(R.id.processing).visibility != View.VISIBLE }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CheckerTest {
    private val app = AppDriver()

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            // backend.url is set here, before the application is built for any test in the class.
            backend = BackendStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Before
    fun start() {
        app.start()
        app.openChecker()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as in the app's host: real text widths, so carousel items differ in width
    fun c1_c3_addedTicketShowsWithItsMatchesAndPrize() {
        // The no-tickets title shows before any ticket exists.
        assertEquals(View.VISIBLE, app.view<View>(R.id.noTicketsTitle).visibility)
        app.tap(R.id.addTicket)
        assertTrue(app.screen() is BallSelectionFragment)
        app.pick(listOf(2, 22, 27, 40), listOf(6, 10))
        assertTrue("save waits for the fifth number", !app.view<View>(R.id.saveTicket).isEnabled)
        // This adds only 41, the fifth main number, and leaves the second group as it is.
        app.pick(listOf(41), emptyList())
        assertTrue(app.view<View>(R.id.saveTicket).isEnabled)
        app.tap(R.id.saveTicket)
        // the checker's first showing of the ticket, then only its 100 ms posted scroll: the latest draw and the prize
        app.waitFor { app.tickets().isNotEmpty() }
        // The extra 300 ms covers the 100 ms posted scroll.
        app.idle(300)
        val card = app.rows(R.id.lotteryCheckerRecycler).single()
        // The card shows the latest draw 2 22 27 28 33 + 6 10, so the ticket 2 22 27 40 41 + 6 10
        // matches 3+2.
        assertEquals(listOf("2", "22", "27", "28", "33", "6", "10"), app.balls(card.findViewById(R.id.resultBallRecycler)))
        val ticket = app.tickets().single()
        // The first ticket is named by the default name format with the lottery's name and number
        // 1.
        assertEquals(app.activity.getString(R.string.screens_mainChecker_defaultTicketName, Lottery.EuroJackpot.localisedName(), 1), app.text(ticket, R.id.ticketName))
        // A winning prize text is expected to end with an asterisk.
        assertTrue(app.text(ticket, R.id.prize).endsWith("*"))
        assertEquals(View.GONE, app.view<View>(R.id.noTicketsTitle).visibility)
    }

    @Test
    fun c2_arrowsMoveBetweenDrawsAndTicketsAreCheckedAgain() {
        app.addTicket()
        val card = app.rows(R.id.lotteryCheckerRecycler).single()
        // On the latest draw the next arrow is INVISIBLE, not GONE, so the card's layout stays
        // put.
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.nextResult).visibility)
        app.tap(card.findViewById<View>(R.id.previousResult))
        // On the previous draw this ticket wins nothing, so its prize text turns empty. Stepping
        // forward brings the prize back.
        app.waitFor { app.text(app.tickets().single(), R.id.prize).isEmpty() }
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.nextResult).visibility)
        app.tap(card.findViewById<View>(R.id.nextResult))
        app.waitFor { app.text(app.tickets().single(), R.id.prize).isNotEmpty() }
    }

    @Test
    fun c4_c5_editAndDeleteATicketInEditMode() {
        app.addTicket()
        app.tap(R.id.editTicket)
        // The title is read as the first view with that id in the whole window.
        assertEquals(app.activity.getString(R.string.screens_mainChecker_editLotteryTickets), app.text(app.activity.window.decorView, R.id.title))
        app.tap(app.tickets().single().findViewById<View>(R.id.editTicket))
        assertTrue(app.screen() is BallSelectionFragment)
        // the ticket's numbers come selected; 41 is swapped for 28, which makes 4+2
        app.pick(listOf(41, 28), emptyList())
        app.tap(R.id.saveTicket)
        app.waitFor { app.screen() is CheckerFragment && app.tickets().isNotEmpty() }
        // The wait holds until the ticket shown on the checker holds 28, proving the edit was
        // saved.
        app.waitFor { app.balls(app.tickets().single().findViewById(R.id.ticketBallRecycler)).contains("28") }
        // back on the checker, still in edit mode
        assertEquals(app.activity.getString(R.string.screens_mainChecker_editLotteryTickets), app.text(app.activity.window.decorView, R.id.title))
        // No confirmation dialog is handled, so deleting in edit mode must remove the ticket
        // directly.
        app.tap(app.tickets().single().findViewById<View>(R.id.deleteTicket))
        app.waitFor { app.tickets().isEmpty() }
    }

    @Test
    fun c6_fullCheckListsEveryDrawAndTheWinningOnes() {
        app.addTicket()
        app.tap(app.tickets().single().findViewById<View>(R.id.fullCheck))
        // The detail lists all three stored draws.
        app.waitFor { app.screen() is CheckerDetailFragment && app.count(R.id.drawRecycler) == 3 }
        assertEquals(app.activity.getString(R.string.screens_mainChecker_defaultTicketName, Lottery.EuroJackpot.localisedName(), 1), app.text(app.activity.window.decorView, R.id.ticketName))
        assertTrue(app.text(app.rows(R.id.drawRecycler).first(), R.id.prize).endsWith("*"))
        // Setting isChecked fires the switch's listener, and one of the three draws remains.
        app.view<Switch>(R.id.toggleWinningResults).isChecked = true
        app.idle(300)
        assertEquals(1, app.count(R.id.drawRecycler))
        assertEquals(View.INVISIBLE, app.view<View>(R.id.detailProcessing).visibility)
    }

    @Test
    fun c6_switchTurnedOnWhileTheDetailLoadsShowsTheWinningDraws() {
        app.addTicket()
        app.tickets().single().findViewById<View>(R.id.fullCheck).performClick()
        // idle() runs only tasks already due and does not advance the clock, so the detail is
        // still loading when the switch is clicked.
        shadowOf(Looper.getMainLooper()).idle() // the detail opens; its ticket and draws are still loading
        app.view<Switch>(R.id.toggleWinningResults).performClick()
        app.waitFor { app.count(R.id.drawRecycler) > 0 }
        assertEquals(1, app.count(R.id.drawRecycler))
        // opened again and left at once, before its spinner's 100 ms post
        app.activity.onBackPressed()
        app.waitFor { app.screen() is CheckerFragment && app.tickets().isNotEmpty() }
        app.tickets().single().findViewById<View>(R.id.fullCheck).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        app.activity.onBackPressed()
        app.idle(300)
        assertTrue(app.screen() is CheckerFragment)
    }

    @Test
    fun c7_quickCheckShowsTheDetailOfAnUnsavedTicket() {
        // a fast double tap opens the selection once
        app.view<View>(R.id.quickCheck).run { performClick(); performClick() }
        app.idle(500)
        // This unsaved ticket, 2 22 27 28 33 + 6 9, matches the latest draw 5+1.
        app.pick(listOf(2, 22, 27, 28, 33), listOf(6, 9))
        app.tap(R.id.saveTicket)
        app.waitFor { app.screen() is CheckerDetailFragment && app.count(R.id.drawRecycler) == 3 }
        // An unsaved ticket uses the editing default name, which has no number.
        assertEquals(app.activity.getString(R.string.screens_ballSelection_editingTicketDefaultName, Lottery.EuroJackpot.localisedName()), app.text(app.activity.window.decorView, R.id.ticketName))
        assertTrue(app.text(app.rows(R.id.drawRecycler).first(), R.id.prize).endsWith("*"))
    }

    @Test
    fun generatedTicketShowsItsBallsInSetOrder() {
        app.menu(R.id.numberGeneratorFragment)
        // The generator waits for generate and then save to become enabled, and the save is
        // confirmed with the dialog's positive button.
        app.waitFor { app.view<View>(R.id.generate).isEnabled }
        app.tap(R.id.generate)
        app.waitFor { app.view<View>(R.id.save).isEnabled }
        app.tap(R.id.save)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.openChecker()
        app.waitFor { app.tickets().isNotEmpty() }
        val balls = app.balls(app.tickets().single().findViewById(R.id.ticketBallRecycler)).map { it.toInt() }
        // The expected order is the five main balls ascending, then the rest ascending. For
        // example, [3, 17, 25, 40, 48, 2, 9] passes.
        assertEquals(balls.take(5).sorted() + balls.drop(5).sorted(), balls)
    }

    @Test
    fun c8_c9_prizeBreakdownAndHowToClaim() {
        app.addTicket()
        app.tap(R.id.howToClaimButton)
        // The claim button must start a view intent, which Robolectric records instead of
        // launching.
        val claim: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, claim?.action)
        app.tap(app.rows(R.id.lotteryCheckerRecycler).single().findViewById<View>(R.id.prizeBreakdown))
        app.waitFor { app.screen() is DrawDetailFragment }
    }

    @Test
    fun c10_checkerStillLoadsOnceATicketsLotteryIsDeselected() {
        app.addTicket()
        // The fragment is never attached; it is built only to get an injected view model.
        LotterySelectionFragment().also { (app.activity.application as LotteryResultsApp).appComponent.inject(it) }
            .vm.saveSelection(listOf(Lottery.IcelandJoker to 0))
        app.waitFor { AppPreferences.selectedLotteries == listOf(Lottery.IcelandJoker) }
        app.menu(R.id.homeFragment)
        app.openChecker()
        // The checker must finish loading and show no ticket of the deselected lottery.
        assertTrue(app.tickets().isEmpty())
    }
}
