/*
 * Tests the number generator through an AppDriver, whose start and menu calls open the generator
 * screen before every test. generate taps Generate and waits for the buttons to come back. The
 * tests check EuroJackpot's rules on the result, then the history screen, saving a line by name to
 * the checker, saving from a history row whose holder is later recycled, and clearing all. The
 * BackendStandIn is started once per class in the companion.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.checker.AppDriver
import uk.co.solrinex.multiapp.ui.numbergenerator.history.NumberGeneratorHistoryFragment

@RunWith(RobolectricTestRunner::class)
class NumberGeneratorTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own AppDriver.
     */
    private val app = AppDriver()

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Before
    fun start() {
        app.start()
        app.menu(R.id.numberGeneratorFragment)
        // Waits until the generator screen shows and its ball row has rows.
        app.waitFor { app.screen() is NumberGeneratorFragment && app.rows(R.id.ballRecycler).isNotEmpty() }
    }

    private fun balls() = app.balls(app.view(R.id.ballRecycler))

    private fun generate(): List<String> {
        app.tap(R.id.generate)
        // Generation counts as finished once Generate and Save are both enabled again.
        app.waitFor { app.view<View>(R.id.generate).isEnabled && app.view<View>(R.id.save).isEnabled }
        return balls()
    }

    /** Answers the name dialog that the save buttons open. */
    private fun nameIt(name: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Depth-first search of the dialog's view tree for the first EditText.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(500)
    }

    private fun historyRows(): List<View> = app.rows(R.id.generatedTicketsRecycler)

    @Test
    fun g1_generateDrawsNumbersWithinTheLotteryRules() {
        assertEquals(app.activity.getString(R.string.screens_numberGenerator_title, Lottery.EuroJackpot.localisedName()),
            app.text(app.activity.window.decorView, R.id.title))
        // View history starts disabled while no generation exists.
        assertFalse(app.view<View>(R.id.viewHistory).isEnabled)
        val numbers = generate().map { it.toInt() }
        assertEquals(7, numbers.size)
        // Five distinct main numbers from 1 to 50.
        assertTrue(numbers.take(5).all { it in 1..50 } && numbers.take(5).distinct().size == 5)
        // Two distinct extra numbers from 1 to 12.
        assertTrue(numbers.drop(5).all { it in 1..12 } && numbers.drop(5).distinct().size == 2)
        assertTrue("the generation is saved", app.view<View>(R.id.viewHistory).isEnabled)
    }

    /** At 120 dp the row lays out three of the seven balls; scrolled to its end, its first holders show the last balls. */
    @Test
    @Config(qualifiers = "w120dp")
    fun g1_g3_aScrolledRowThatDoesNotShowEveryBallGeneratesAndSavesThemAll() {
        // Scrolls as far right as the row allows.
        app.view<RecyclerView>(R.id.ballRecycler).scrollBy(10_000, 0)
        app.idle(200)
        generate()
        app.tap(R.id.viewHistory)
        app.waitFor { app.screen() is NumberGeneratorHistoryFragment && historyRows().size == 1 }
        val numbers = app.balls(historyRows().single().findViewById(R.id.ballRecycler)).map { it.toInt() }
        // Seven distinct values in the history show that every ball was saved, not only those laid
        // out.
        assertEquals(7, numbers.distinct().size)
        assertTrue(numbers.take(5).all { it in 1..50 } && numbers.drop(5).all { it in 1..12 })
    }

    @Test
    fun g2_savedNumbersShowOnTheChecker() {
        val numbers = generate()
        app.tap(R.id.save)
        nameIt("Lucky")
        app.openChecker()
        app.waitFor { app.tickets().isNotEmpty() }
        val ticket = app.tickets().single()
        assertEquals("Lucky", app.text(ticket, R.id.ticketName))
        // Compared sorted, so only the set of numbers matters, not their order on the ticket.
        assertEquals(numbers.map { it.toInt() }.sorted(), app.balls(ticket.findViewById(R.id.ticketBallRecycler)).map { it.toInt() }.sorted())
    }

    @Test
    fun g3_g4_historyListsGenerationsAndSavesOneToTheChecker() {
        generate()
        generate()
        app.tap(R.id.viewHistory)
        app.waitFor { app.screen() is NumberGeneratorHistoryFragment && historyRows().size == 2 }
        val row = historyRows().first()
        assertEquals(7, app.rows(row.findViewById<RecyclerView>(R.id.ballRecycler)).size)
        assertTrue(row.findViewById<View>(R.id.save).isEnabled)
        app.tap(row.findViewById<View>(R.id.save))
        nameIt("From history")
        // Saving disables that row's save button while the other row's stays enabled.
        app.waitFor { !historyRows().first().findViewById<View>(R.id.save).isEnabled }
        assertTrue(historyRows()[1].findViewById<View>(R.id.save).isEnabled)
    }

    @Test
    fun g4_aHistoryRowScrolledIntoARecycledRowCanStillBeSaved() {
        // Six rows give the list enough length to scroll.
        repeat(6) { generate() }
        app.tap(R.id.viewHistory)
        app.waitFor { app.screen() is NumberGeneratorHistoryFragment && historyRows().isNotEmpty() }
        app.tap(historyRows().first().findViewById<View>(R.id.save))
        nameIt("Saved")
        app.waitFor { !historyRows().first().findViewById<View>(R.id.save).isEnabled }
        // scrolled as a finger would: the saved row's holder comes back for a later, unsaved row
        val list = app.view<RecyclerView>(R.id.generatedTicketsRecycler)
        // Twenty steps of 50 px, 1000 px in all; at each step every laid-out row from position 1
        // to 5 must still offer save, so a holder reused from the saved row must not keep it
        // disabled.
        repeat(20) {
            list.scrollBy(0, 50)
            assertTrue((1 until 6).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.all { it.findViewById<View>(R.id.save).isEnabled })
        }
    }

    @Test
    fun g5_clearAllEmptiesTheHistoryAndGoesBack() {
        generate()
        app.tap(R.id.viewHistory)
        app.waitFor { historyRows().size == 1 }
        app.tap(R.id.clearAll)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming clears the list, and the empty title is shown.
        app.idle(200)
        assertEquals(View.VISIBLE, app.view<View>(R.id.emptyTitle).visibility)
        app.waitFor { app.screen() is NumberGeneratorFragment && app.rows(R.id.ballRecycler).isNotEmpty() }
        // With the history cleared, View history is disabled again.
        assertFalse("no generation left", app.view<View>(R.id.viewHistory).isEnabled)
    }
}
