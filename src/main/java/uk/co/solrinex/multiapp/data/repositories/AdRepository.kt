/*
 * Keeps the locally stored adverts in step with the ones reported remotely and decides when each
 * advert may be shown. insertAll runs in the background: it reconciles stored rows by lowercase
 * position, deleting, updating or inserting them. The nested Ad types wrap one stored entity and
 * persist any change through the repository's update without waiting for it. Constructing a
 * visit-counting ad already counts one visit, so an instance should be built once per visit.
 */
package uk.co.solrinex.multiapp.data.repositories

import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.remote.response.AdResponse

@Singleton
class AdRepository @Inject constructor(private val db: AppDatabase) {

    /**
     * Each read moves the DAO call onto the IO dispatcher, so callers can suspend from the main
     * thread.
     */
    suspend fun getBannerAds() = withContext(Dispatchers.IO) { db.adDao().getBannerAds() }

    suspend fun getFullScreenAd() = withContext(Dispatchers.IO) { db.adDao().getFullScreenAd() }

    suspend fun getAdMob() = withContext(Dispatchers.IO) { db.adDao().getAdMob() }

    suspend fun getGeneratorAd() = withContext(Dispatchers.IO) { db.adDao().getGeneratorAd() }

    suspend fun getDrawDetailAd() = withContext(Dispatchers.IO) { db.adDao().getDrawDetailAd() }

    suspend fun getScannerAd() = withContext(Dispatchers.IO) { db.adDao().getScannerAd() }

    private suspend fun getAll() = withContext(Dispatchers.IO) { db.adDao().getAll() }

    suspend fun update(entity: AdvertEntity) {
        withContext(Dispatchers.IO) { db.adDao().update(entity) }
    }

    /**
     * Returns at once; the work runs on GlobalScope. getAll switches to IO, but the later DAO
     * calls run on the launching dispatcher.
     */
    fun insertAll(helloID: Long, ads: List<AdResponse>) {
        GlobalScope.launch {
            val dbAds = getAll()

            // Remove non-reported and duplicate positions
            dbAds.forEach { dbAd ->
                if (ads.count { it.position.toLowerCase() == dbAd.position } != 1) {
                    db.adDao().delete(dbAd)
                }
            }

            ads.forEach { ad ->
                val dbAd = dbAds.filter { it.position.toLowerCase() == ad.position.toLowerCase() }.singleOrNull()
                if (dbAd != null) {
                    db.adDao().update(
                        dbAd.apply {
                            mode = ad.mode
                            url = ad.url ?: ""
                            source = ad.source ?: ""
                            time = ad.time
                            visits = ad.visits
                            skipLabel = ad.skipLabel
                            skipDelay = ad.skipDelay
                        }
                    )
                } else {
                    // A missing url or source becomes an empty string. For mode 2 the last
                    // argument starts at 0; for other modes it is null.
                    db.adDao().insert(AdvertEntity(ad.position.toLowerCase(), ad.url ?: "", ad.source ?: "", ad.mode, ad.time, ad.visits, ad.skipLabel, ad.skipDelay, null, if (ad.mode == 2) 0 else null))
                }
            }

        }
    }

    /**
     * A BehaviorSubject replays the latest Ad to each new subscriber.
     */
    val adSubject: BehaviorSubject<Ad> = BehaviorSubject.create()

    abstract class Ad(private val adRepository: AdRepository) {

        abstract fun shouldShow(): Boolean

        abstract fun onSkipped()

        // Fire-and-forget: the caller is not told when or whether the write finishes.
        fun update(entity: AdvertEntity) {
            GlobalScope.launch {
                adRepository.update(entity)
            }
        }

    }

    class TimeBasedAd(adRepository: AdRepository, val entity: AdvertEntity, private val lastShown: Date? ) : Ad(adRepository) {

        override fun shouldShow(): Boolean {
            // It shows once `time` (ms) has passed since it was last shown.
            return if (lastShown == null || (Calendar.getInstance().timeInMillis - lastShown.time) >= (entity.time ?: 0)) {
                true
            } else {
                false
            }
        }

        override fun onSkipped() {
            entity.lastShown = Date()
            update(entity)
        }

    }

    class VisitBasedAd(adRepository: AdRepository, private val ad: AdvertEntity, private val visitsRemaining: Int) : Ad(adRepository) {

        init {
            // Each construction counts one visit against the stored value, and a null value counts
            // as 0.
            ad.visitsRemaining = (ad.visitsRemaining ?: 0) - 1
            update(ad)
        }

        override fun shouldShow(): Boolean {
            // This reads the count passed in, not the value just decremented.
            return if (visitsRemaining <= 0) {
                true
            } else {
                false
            }
        }

        override fun onSkipped() {
            // The count is refilled only once it has gone below zero. With visits 3, a stored 0
            // becomes -1 on construction and is reset to 3 here.
            ad.visitsRemaining = if ((ad.visitsRemaining ?: 0) < 0) ad.visits else ad.visitsRemaining
            update(ad)
        }

    }

    class TimeAndVisitBasedAd(private val adRepository: AdRepository, val entity: AdvertEntity, private val lastShown: Date?, private val visitsRemaining: Int ) : Ad(adRepository) {

        init {
            entity.visitsRemaining = (entity.visitsRemaining ?: 0) - 1
            update(entity)
        }

        override fun shouldShow(): Boolean {
            // Either condition alone is enough to show the ad. The visit rule is read here, as a
            // VisitBasedAd would count the visit again.
            return TimeBasedAd(adRepository, entity, entity.lastShown ).shouldShow() || (entity.visitsRemaining ?: 0) <= 0
        }

        override fun onSkipped() {
            entity.visitsRemaining = if ((entity.visitsRemaining ?: 0) < 0) entity.visits else entity.visitsRemaining
            // Skipping restarts the time window as well as refilling the visit count.
            entity.lastShown = Date()
            update(entity)
        }

    }
}
