/*
 * Drives the onboarding activity under Robolectric from its launcher intent through the language,
 * country, lottery and notification steps. Each test checks which fragment follows a tap and what
 * lands in AppPreferences. The activity controller is lazy, so a test can set preferences before
 * the activity is built. Every helper reads the current step afresh from the fragment container,
 * and each tap idles the main looper so posted work runs before the asserts. toLotteries chains
 * the first steps, and the activity is torn down after every test.
 */
package uk.co.solrinex.multiapp.ui.onboarding

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.woxthebox.draglistview.DragListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.country.CountrySelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.gridselection.language.LanguageSelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotteryListAdapter
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment
import uk.co.solrinex.multiapp.ui.onboarding.notification.EnableNotificationsFragment
import uk.co.solrinex.multiapp.util.LocaleHelper

/** The onboarding jobs from the launcher intent, as the app starts (h1000dp: all seven lottery rows on screen). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class OnboardingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy: setup() only creates, starts and resumes the activity on first use, so anything set
     * before that is seen at creation.
     */
    private val controller by lazy {
        Robolectric.buildActivity(OnboardingActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    }
    private val activity get() = controller.get()
    /**
     * Looked up on every read, so it follows fragment replacements; the !! throws if the container
     * is empty.
     */
    private val step: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun tap(id: Int) = step.requireView().findViewById<View>(id).performClick().also { idle() }
    private fun tapGrid(text: Int) {
        val grid = step.requireView().findViewById<RecyclerView>(R.id.gridRecycler)
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.single { it.text == step.getString(text) }.performClick()
        idle()
    }
    private fun toLotteries() {
        // The first idle attaches the language step; submitting it with the default language, then
        // picking Denmark and submitting, lands on the lottery step.
        idle(); tap(R.id.submit); tapGrid(R.string.country_denmark); tap(R.id.submit)
    }

    // the steps keep their fragments for the whole process: free them for the next test
    @After
    fun destroy() {
        controller.pause().stop().destroy()
    }

    @Test
    fun s1_secondStartGoesToMain() {
        // Set before activity is first read, so the lazily built activity starts with onboarding
        // already done.
        AppPreferences.onboardingComplete = true
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun o1_languageGridAppliesLanguage() {
        idle()
        assertTrue(step is LanguageSelectionFragment)
        assertEquals(11, step.requireView().findViewById<RecyclerView>(R.id.gridRecycler).adapter!!.itemCount)
        tapGrid(R.string.language_german)
        // The language is applied on the tap itself, before submit.
        assertEquals("de", LocaleHelper.getLanguage())
        tap(R.id.submit)
        assertTrue(step is CountrySelectionFragment)
    }

    @Test
    fun o2_countryIsStored() {
        toLotteries()
        assertEquals(Country.Denmark, AppPreferences.selectedCountry)
        assertTrue(step is LotterySelectionFragment)
    }

    @Test
    fun o3_lotteriesTickedAndDragOrdered() {
        toLotteries()
        val list = step.requireView().findViewById<DragListView>(R.id.lotteriesDragList)
        val adapter = list.adapter as LotteryListAdapter
        // Only rows that are laid out have views; the h1000dp qualifier is what makes all seven
        // appear.
        val boxes = (0 until list.recyclerView.childCount).map { list.recyclerView.getChildAt(it).findViewById<CheckBox>(R.id.lotterySelected) }
        assertEquals(7, boxes.size)
        // Unticks whatever is preselected so the next submit sees an empty selection.
        boxes.filter { it.isChecked }.forEach { it.performClick() }
        tap(R.id.submit)
        assertEquals(app.getString(R.string.screens_choosen_noLotteriesSelected), ShadowToast.getTextOfLatestToast())
        assertTrue(step is LotterySelectionFragment)
        boxes[0].performClick(); boxes[3].performClick()
        // Captured before the move: once the fourth row is moved to the top, the ticked rows read
        // fourth, then first.
        val expected = listOf(adapter.itemList[3].lottery, adapter.itemList[0].lottery)
        adapter.changeItemPosition(3, 0) // what dragging the fourth row to the top does
        tap(R.id.submit)
        assertTrue(step is EnableNotificationsFragment)
        // The selection is saved asynchronously: this polls up to 50 times, sleeping 100 ms only
        // while it still differs, so about 5 s at most.
        repeat(50) { if (AppPreferences.selectedLotteries != expected) Thread.sleep(100) }
        assertEquals(expected, AppPreferences.selectedLotteries)
    }

    @Test
    fun o4_notificationsFinishOnboarding() {
        // Submitting with the preselected lotteries reaches the notifications step.
        toLotteries(); tap(R.id.submit)
        tap(R.id.enableNotifications)
        assertTrue(AppPreferences.notificationsEnabled && AppPreferences.onboardingComplete)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("resynchronize", false))
    }

    @Test
    fun o5_rotationKeepsTheStep() {
        idle(); tap(R.id.submit)
        // Recreates the activity as a configuration change would; the country step must come back
        // rather than the first step.
        controller.recreate()
        idle()
        assertTrue(step is CountrySelectionFragment)
        tapGrid(R.string.country_denmark); tap(R.id.submit)
        assertTrue(step is LotterySelectionFragment)
    }
}
