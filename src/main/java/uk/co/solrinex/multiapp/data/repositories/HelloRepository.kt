/*
 * Requests a startup "hello" response from the web service and stores each of its sections in the
 * local database, then exposes the stored rows to callers. getRemoteHello collects the IDs of
 * stored lotteries and of their raffles allowed for the selected country, adds device, app and
 * locale details, and returns the service's Single. mapHello inserts the hello row first and uses
 * the ID it returns to link the game, message, resynchronize and ad rows. The properties and
 * suspend functions that follow read those tables back; each suspend read runs on the IO
 * dispatcher.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Modifier
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.GameEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GeneralEntity
import uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MessageEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResynchronizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.remote.response.HelloResponse
import uk.co.solrinex.multiapp.data.remote.services.WebService
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel
import uk.co.solrinex.multiapp.util.EncryptionHelper
import uk.co.solrinex.multiapp.util.format

@Singleton
class HelloRepository @Inject constructor(
    private val webService: WebService,
    private val db: AppDatabase,
    private val encryptionHelper: EncryptionHelper,
    private val lotteryRepository: LotteryRepository,
    private val adRepository: AdRepository
) {
    /**
     * A PublishSubject only delivers statuses emitted after a subscriber subscribes; earlier
     * values are not replayed.
     */
    val fetchDataStatus: PublishSubject<FetchDataViewModel.FetchDataStatus> =
        PublishSubject.create<FetchDataViewModel.FetchDataStatus>()

    /**
     * Reads the most recent hello row from the database rather than calling the network.
     */
    val localHello: Single<HelloEntity>
        get() = db.helloDao().getLast()

    /**
     * When lastTimestamp is null the literal text "null" is sent in its place; otherwise it is
     * formatted as yyyy-MM-dd'T'HH:mm:ss.
     */
    fun getRemoteHello(
        activity: Context?,
        lastTimestamp: Date?,
        screenSize: String = "640x480",
        connectionType: String = "1"
    ): Single<HelloResponse> {
        Log.i("HELLO", "Doing hello")
        val encryptedHeaders = encryptionHelper.getEncryptedHeaders()

        /*
         * IDs for lotteries and raffles that we care about at this time.
         */
        val tracked = mutableListOf<String>()

        // runBlocking blocks the calling thread until the stored lotteries are read, so tracked is
        // complete before it is joined into the request below.
        runBlocking {
            // Add all the stored lotteries first.
            lotteryRepository.getAll().forEach { entity ->
                tracked.add(entity.id.toString())

                // A stored lottery with no entry in LotteryList contributes only its own ID and
                // none of its raffles.
                LotteryList.lotteries.find { it.id == entity.id }?.let {
                    it.raffles.forEach { raffle ->
                        // Check if the raffle is enabled for the user's country.
                        if (LotteryList.raffles
                                .filter {
                                    // A raffle is kept when it has no dominant country or its
                                    // dominant country is the selected one. For example, stored
                                    // lottery 5 with raffles 12 and 13, where only 12 passes this
                                    // filter, adds "5" and "12" to tracked.
                                    it.dominantCountry == null ||
                                            it.dominantCountry == AppPreferences.selectedCountry
                                }
                                .map { it.id.toString() }
                                .contains(raffle.toInt().toString())) {
                            tracked.add(raffle.toString())
                        }
                    }
                }
            }
        }

        // The arguments are positional, so their order must match WebService.getResults; note the
        // header pair's second value is sent before its first. The locale argument joins language
        // and country code, for example "en" and "GB" give "en-GB".
        return webService.getResults(
            encryptedHeaders.second.toString(),
            encryptedHeaders.first,
            getUserAgent(activity),
            tracked.joinToString(","),
            AppPreferences.installReference,
            BuildConfig.appVersionName,
            Build.MODEL,
            Build.VERSION.RELEASE,
            "2",
            screenSize,
            connectionType,
            "${AppPreferences.selectedLanguage}-${AppPreferences.selectedCountry.code}",
            AppPreferences.selectedCountry.code,
            AppPreferences.selectedCountry.region,
            lastTimestamp?.format("yyyy-MM-dd'T'HH:mm:ss") ?: "null"
        )
    }


    /**
     * The disable flag is true only when general.disable equals 1; a missing general section
     * counts as false and is passed to the lottery mapping as well. A missing timestamp falls back
     * to the current time.
     */
    fun mapHello(model: HelloResponse) {
        // Hello.
        val helloId = db.helloDao().insert(
            HelloEntity(
                model.ticketScanner,
                model.timestamp ?: Date(),
                Calendar.getInstance().time
            )
        )
        // Disable.
        val disable = model.general?.disable == 1

        // Lotteries.
        lotteryRepository.mapLotteries(model.lotteries ?: listOf(), disable)

        // Game.
        model.game?.let {
            Log.d("GameHello", it.toString())
            // The game row is written only when the response includes a game section.
            db.gameDao().insert(
                GameEntity(
                    helloId,
                    it.mode,
                    it.label,
                    it.url
                )
            )
        }

        // General.
        try {
            // If insert throws for any reason, the same disable flag is written with update
            // instead, so the flag is still stored.
            db.generalDao().insert(GeneralEntity(disable))
        } catch (e: Exception) {
            Log.d("ErrorE", e.toString())
            db.generalDao().update(GeneralEntity(disable))
        }

        // Message.
        db.messageDao().insert(MessageEntity(helloId, model.message?.label ?: "", model.message?.url ?: ""))

        // Update.
        db.updateDao().insert(UpdateEntity(model.update?.canContinue == 1, model.update?.url ?: ""))

        // Resynchronize.
        db.resynchronizeDao().insert(
            ResynchronizeEntity(
                helloId,
                model.resynchronize?.configuration ?: false,
                model.resynchronize?.results ?: false
            )
        )

        // Ads.
        adRepository.insertAll(helloId, model.ads ?: listOf())
    }

    /**
     * update, games, disable and response are LiveData that read the database on each access of
     * the getter.
     */
    val update: LiveData<UpdateEntity>
        get() = db.updateDao().get()

    val resynchronize: Single<ResynchronizeEntity>
        get() = db.resynchronizeDao().get()

    val games: LiveData<GameEntity>
        get() = db.gameDao().get()

    val disable: LiveData<Boolean>
        get() = db.generalDao().get()

    val response: LiveData<HelloEntity>
        get() = db.helloDao().getLastResponse()

    /**
     * Each suspend read below switches to Dispatchers.IO, so callers may invoke them from the main
     * thread.
     */
    suspend fun isDisabled() = withContext(Dispatchers.IO) {
        db.generalDao().isDisabled()
    }

    val lastUpdatedAsLiveData: LiveData<Date>
        get() = db.helloDao().getLastUpdatedAsLiveData()

    suspend fun isTicketScannerEnabled() = withContext(Dispatchers.IO) {
        db.helloDao().isTicketScannerEnabled()
    }

    suspend fun getMessage() = withContext(Dispatchers.IO) {
        db.messageDao().get()
    }

    suspend fun getLastUpdated() = withContext(Dispatchers.IO) {
        db.helloDao().getLastUpdated()
    }

    companion object {
        /**
         * Finds the static VERSION_CODES field whose value equals SDK_INT, so SDK 29 gives
         * "Android+Q". When no field matches, the name formats as "Android+null".
         */
        fun getUserAgent(activity: Context?): String {
            val version = String.format(
                "Android+%s", Build.VERSION_CODES::class.java.fields.firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name
            )
            val model = Build.MODEL
            var versionName = "UNKNOWN"
            var versionCode = "UNKNOWN"

            // With a null context, or when the package is not found, both version fields stay
            // "UNKNOWN".
            if (activity != null) {
                try {
                    val pInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    // Spaces become "+" and anything from the first "(" on is dropped, so "2.1
                    // (beta)" becomes "2.1+".
                    versionName = pInfo.versionName.replace(" ", "+").split("(")[0]
                    versionCode = pInfo.versionCode.toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            // With name "2.1", code 45 and SDK 29, the result is "2.1+45/Android+Q+" followed by
            // the device model, which is not altered.
            val userAgent = String.format(
                "%s+%s/%s+%s",
                versionName,
                versionCode,
                version,
                model
            )
            Log.i("USERAGENT", userAgent)
            return userAgent
        }
    }
}
