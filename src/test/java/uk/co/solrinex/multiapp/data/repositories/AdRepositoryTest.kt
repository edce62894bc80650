/*
 * Tests AdRepository's show rules on AdvertEntity values built in memory. Mode 1 is the time rule,
 * 2 the visit rule and 3 both. The repository gets an empty in-memory database, but each test
 * calls shouldShow on an ad object directly.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.app.Application
import androidx.room.Room
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRepositoryTest {

    /**
     * One hour in milliseconds. It is given to every ad as its fifth argument and also used to age
     * the shown dates.
     */
    private val hour = 3_600_000
    private val repository = AdRepository(
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    )

    private fun ad(mode: Int, lastShown: Date?, visitsRemaining: Int?) =
        AdvertEntity("full", "", "", mode, hour, 3, "Skip", 3, lastShown, visitsRemaining)

    /**
     * The Int range is enough here: two hours is 7,200,000 ms.
     */
    private fun ago(millis: Int) = Date(System.currentTimeMillis() - millis)

    @Test
    fun timeBasedAdShowsWhenNeverShownOrOnceItsTimeHasPassed() {
        assertTrue(AdRepository.TimeBasedAd(repository, ad(1, null, null), null).shouldShow())
        // Shown two hours ago, the ad is due again; shown one minute ago, it is not.
        assertTrue(AdRepository.TimeBasedAd(repository, ad(1, ago(2 * hour), null), ago(2 * hour)).shouldShow())
        assertFalse(AdRepository.TimeBasedAd(repository, ad(1, ago(60_000), null), ago(60_000)).shouldShow())
    }

    @Test
    fun visitBasedAdShowsWhenNoVisitsRemain() {
        // With 0 visits remaining the visit-based ad shows; with 3 it does not.
        assertTrue(AdRepository.VisitBasedAd(repository, ad(2, null, 0), 0).shouldShow())
        assertFalse(AdRepository.VisitBasedAd(repository, ad(2, null, 3), 3).shouldShow())
    }

    @Test
    fun timeAndVisitBasedAdShowsWhenEitherRuleDoes() {
        val recent = ago(60_000)
        // Recent with 5 visits left, neither rule fires. An old date fires the time rule. With
        // only 1 visit left the visit rule fires even though the date is recent.
        assertFalse(AdRepository.TimeAndVisitBasedAd(repository, ad(3, recent, 5), recent, 5).shouldShow())
        val old = ago(2 * hour)
        assertTrue(AdRepository.TimeAndVisitBasedAd(repository, ad(3, old, 5), old, 5).shouldShow())
        assertTrue(AdRepository.TimeAndVisitBasedAd(repository, ad(3, recent, 1), recent, 1).shouldShow())
    }

    @Test
    fun timeAndVisitBasedAdCountsAVisitOnce() {
        val recent = ago(60_000)
        val entity = ad(3, recent, 5)
        AdRepository.TimeAndVisitBasedAd(repository, entity, recent, 5).shouldShow()
        // One shouldShow call lowers the passed entity's count from 5 to 4, so the entity object
        // itself is changed and a second call in one visit would count twice.
        assertEquals(4, entity.visitsRemaining)
    }
}
