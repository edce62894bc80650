/*
 * Bridges the local database, the lottery web service and AppPreferences for lottery selection,
 * draw results and related lookups. The suspend readers move a single DAO query onto
 * Dispatchers.IO and return its rows unchanged. The selection methods write lottery rows first and
 * then mirror the chosen lotteries into AppPreferences.selectedLotteries. Syncing takes two
 * routes: getResults fetches results with a blocking call and stores them through mapResults,
 * while mapLotteries updates the lottery rows already stored and inserts their results, jackpots
 * and tickets. The non-suspend methods do their database and network work on the caller's thread.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.util.Log
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity
import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.entities.RevisionEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.local.db.views.BallWithLottery
import uk.co.solrinex.multiapp.data.local.db.views.JackpotWithCurrency
import uk.co.solrinex.multiapp.data.local.db.views.PrizeWithType
import uk.co.solrinex.multiapp.data.local.db.views.ResultInformationWithType
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.remote.response.LotteryResponse
import uk.co.solrinex.multiapp.data.remote.response.ResultResponse
import uk.co.solrinex.multiapp.data.remote.services.WebService
import uk.co.solrinex.multiapp.util.EncryptionHelper

/**
 * Scoped as a singleton, so every injection point shares this one instance and the two subjects at
 * its end.
 */
@Singleton
class LotteryRepository @Inject constructor(
    private val db: AppDatabase,
    private val webService: WebService,
    private val encryptionHelper: EncryptionHelper
) {
    /**
     * setLotterySelection calls this with the complete list of newly chosen ids before any row is
     * inserted or reordered.
     */
    private suspend fun deselectOtherLotteries(lotteryIds: List<Long>) {
        withContext(Dispatchers.IO) {
            db.lotteryDao().deselectOtherLotteries(lotteryIds)
        }
    }

    /**
     * Each pair is a lottery and its position. For example, [(A, 0), (B, 1)] stores A with order 0
     * and B with order 1. An empty selection still calls the DAO, with an empty list, and then
     * sets the preference list to empty.
     */
    suspend fun setLotterySelection(selection: List<Pair<Lottery, Int>>) {
        val newIds = mutableListOf<Long>()
        selection.forEach {
            newIds.add(it.first.id)
        }
        // The ids are collected first so the DAO sees the whole new selection in one call rather
        // than one lottery at a time.
        deselectOtherLotteries(newIds)

        withContext(Dispatchers.IO) {
            selection.forEach { pair ->
                val existingEntity = db.lotteryDao().getById(pair.first.id)
                // A missing row is created with the given order and the flag set true. A row that
                // already exists only has its order changed.
                if (existingEntity == null) {
                    db.lotteryDao().insert(LotteryEntity(pair.first.id, pair.second, true))
                } else {
                    db.lotteryDao().updateOrder(pair.first.id, pair.second)
                }
                // addRaffles runs once per pair, but it inserts only raffle rows that are missing,
                // so repeat calls insert nothing new.
                addRaffles()
            }

            // The preference list keeps the lottery models in the same order as the selection
            // list.
            AppPreferences.selectedLotteries = selection.map { it.first }
        }
    }

    /**
     * Has no dispatcher of its own, so the caller must already be off the main thread;
     * setLotterySelection calls it inside its IO block. Raffle rows get order -1 and false in the
     * flag that setLotterySelection sets true.
     */
    fun addRaffles(){
        val raffleIds: List<Long> = LotteryList.raffles.map { it.id }
        raffleIds.forEach {
            if(db.lotteryDao().getById(it) == null)
                db.lotteryDao().insert(LotteryEntity(it, -1, false, 0L, null, 0, false))
        }
    }

    /**
     * Adds at most one lottery per call and returns its localised name, or "" if none qualifies.
     * If lastUpdated is null it falls back to 2020-01-01T12:00:00. A lottery dated
     * 2021-05-10T09:00:00 is later than that, so it is inserted and becomes the new lastUpdated.
     */
    suspend fun addNewLotteries(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        val latestDate = format.parse(AppPreferences.lastUpdated ?: "2020-01-01T12:00:00")

        // Takes the first match in list order, not the one with the earliest date.
        val lottery = LotteryList.lotteries.firstOrNull { lottery ->
            val lotteryDate = format.parse(lottery.dateAdded)
            latestDate < lotteryDate
        }

        // No new lotteries, return
        if (lottery == null) return ""

        withContext(Dispatchers.IO) {
            // The stored order is one less than the model's order, so an order of 3 is stored as
            // 2.
            db.lotteryDao().insert(LotteryEntity(lottery.id, lottery.order-1, lottery.initiallySelected))
        }
        // Advancing the mark means the next call only matches lotteries whose dateAdded is later
        // than this one.
        AppPreferences.lastUpdated = lottery.dateAdded
        // The preferences list it as selected only when its row is stored selected.
        if (lottery.initiallySelected) AppPreferences.selectedLotteries = AppPreferences.selectedLotteries + lottery
        return lottery.localisedName()
    }

    /**
     * Always stores the row as selected and appends the lottery to the end of the preference list.
     */
    suspend fun addLottery(lottery: Lottery) {
        withContext(Dispatchers.IO) {
            db.lotteryDao().insert(LotteryEntity(lottery.id, lottery.order-1, true))
        }
        AppPreferences.selectedLotteries = AppPreferences.selectedLotteries + lottery
    }

    suspend fun getRafflesFromResult(id: Long, revision: Long): List<ResultRaffleEntity> {
        return withContext(Dispatchers.IO) {
            db.lotteryDao().getRafflesFromResult(id, revision)
        }
    }

    suspend fun getChildrenFromResult(id: Long, revision: Long, childIds: List<Long>): List<ResultWithBalls> {
        return withContext(Dispatchers.IO) {
            db.lotteryDao().getChildrenFromResult(id, revision, childIds)
        }
    }

    suspend fun getAll(): List<LotteryEntity> {
        return withContext(Dispatchers.IO) {
            db.lotteryDao().getAll()
        }
    }

    suspend fun getLatestResults(lotteryId: Long): ResultWithBalls? {
        return withContext(Dispatchers.IO) {
            db.resultDao().getLatestResult(lotteryId)
        }
    }

    suspend fun getNextJackpots(lotteryId: Long, groupId: Long): NextJackpotEntity? {
        return withContext(Dispatchers.IO) {
            db.nextJackpotDao().getNextJackpots(lotteryId, groupId)
        }
    }

    suspend fun getTickets(lotteryId: Long): TicketEntity? {
        return withContext(Dispatchers.IO) {
           db.ticketDao().getTickets(lotteryId)
        }
    }

    /**
     * The default group is read from the selected country each time the method is called.
     */
    suspend fun getResultJackpot(resultId: Long, revisionId: Long, groupId: Int = AppPreferences.selectedCountry.id): JackpotWithCurrency? {
        return withContext(Dispatchers.IO) {
            db.resultJackpotDao().get(resultId, revisionId, groupId)
        }
    }

    suspend fun getPrizes(resultId: Long, groupId: Int, revisionId: Long): List<PrizeWithType> {
        return withContext(Dispatchers.IO) {
            db.prizeDao().get(resultId, groupId, revisionId)
        }
    }

    suspend fun getMachine(machineId: Int): MachineEntity? {
        return withContext(Dispatchers.IO) {
            db.machineDao().get(machineId)
        }
    }

    suspend fun getBallset(ballsetId : Int): BallSetEntity? {
        return withContext(Dispatchers.IO) {
            db.ballSetDao().get(ballsetId)
        }
    }

    suspend fun getResultInformation(resultId: Long, revisionId: Long): List<ResultInformationWithType> {
        return withContext(Dispatchers.IO) {
            db.resultInformationDao().getResultInformation(resultId, AppPreferences.selectedCountry.id)
        }
    }

    /**
     * The !! throws a NullPointerException when no result has this id, so callers must pass the id
     * of a stored result.
     */
    suspend fun getResult(resultId: Long): ResultWithBalls {
        return withContext(Dispatchers.IO) {
            db.resultDao().getResult(resultId)!!
        }
    }

    suspend fun getBalls(lotteryIds: List<Long>): List<BallWithLottery>  {
        return withContext(Dispatchers.IO) {
            db.ballDao().get(lotteryIds)
        }
    }

    suspend fun deleteResults() {
        return withContext(Dispatchers.IO) {
            db.resultDao().deleteAll()
        }
    }

    suspend fun deleteRevisions() {
        return withContext(Dispatchers.IO) {
            db.revisionDao().deleteAll()
        }
    }

    suspend fun getFullDrawHistory(lotteryId: Long): List<ResultWithBalls> {
        return withContext(Dispatchers.IO) {
            db.resultDao().getDrawHistory(lotteryId)
        }
    }

    suspend fun getPartialDrawHistory(lotteryIds: List<Long>): List<ResultWithBalls> {
        return withContext(Dispatchers.IO) {
            db.resultDao().getDrawHistory(lotteryIds)
        }
    }

    /**
     * The DAO hands back a Single, so the query runs only when something subscribes to it.
     */
    fun getIncompleteResults(): Single<List<Long>> {
        val results = db.resultDao().getIncompleteResults()
        Log.d("ResultIDs", results.toString())
        return results
    }

    /**
     * Queries synchronously on the calling thread.
     */
    fun getRevisions(ids: List<Long>): List<RevisionEntity> {
        return db.revisionDao().get(ids)
    }

    /**
     * Runs execute() synchronously, so a network failure surfaces as an IOException. A null body
     * yields an empty list, in which case nothing is mapped. The ids [12, 15] are sent as "12,15",
     * together with the selected country's code and region.
     */
    @Throws(IOException::class)
    fun getResults(ids: List<Long>): List<ResultResponse> {
        val code = AppPreferences.selectedCountry.code
        val region = AppPreferences.selectedCountry.region

        val serviceResults = webService.getResults(encryptionHelper.key, ids.joinToString(","), code, region).execute().body() ?: arrayListOf()
        // Responses are written to the database before being returned, so callers can read the
        // stored rows straight away.
        mapResults(serviceResults)
        return serviceResults
    }

    /**
     * Populate/update the database with data from the Lottery web service
     */
    fun mapLotteries(lotteries: List<LotteryResponse>, disable: Boolean) {
        if (lotteries.isEmpty()) return

        // Only lotteries that already have a local row are processed. A response for an unknown
        // id, including all of its results, is skipped.
        lotteries.forEach { lottery ->
            val lotteryEntity = db.lotteryDao().getById(lottery.id)

            lotteryEntity?.let {
                lotteryEntity.drawCountdown = lottery.drawCountdown
                Log.i("ADDIN", "Updating for lottery ${lottery.id}")
                db.lotteryDao().update(lotteryEntity)

                // Each result row is inserted before its child rows, and every child row is keyed
                // by result.id.
                lottery.results?.forEach { result ->
                    db.resultDao().insert(
                        ResultEntity(lotteryEntity.id, result.id, result.active, result.resultDate, result.revisionId, result.drawNumber, result.ballSetId, result.machineId, result.lastUpdated)
                    )
                    mapResultChildren(result)
                }

                lottery.nextJackpots?.forEach { jackpot ->
                    db.nextJackpotDao().insert(NextJackpotEntity(it.id, jackpot.groupId, jackpot.value, jackpot.currency))
                }

                // The disable argument affects only ticket rows. With no ticket in the response, a
                // placeholder row with empty label and url and enabled=false is stored instead.
                if (lottery.ticket != null) {
                    db.ticketDao().insert(TicketEntity(it.id, lottery.ticket.label, lottery.ticket.url, internal = disable))
                } else {
                    db.ticketDao().insert(TicketEntity(it.id, "", "", enabled = false))
                }
            }
        }
    }

    /**
     * Entries are checked for null before use. For each result, the stored row is updated first
     * and then its child rows are inserted.
     */
    private fun mapResults(results: List<ResultResponse>) {
        results.forEach {
            if (it != null) {
                updateResult(it)
                mapResultChildren(it)
            }
        }
    }

    /**
     * Copies the seven mutable fields from the response. The row's id and its lottery link are
     * left as stored.
     */
    private fun updateResult(model: ResultResponse) {
        Log.d("UpdateResult", model.toString())
        // The update runs on the calling thread (getResults runs off the main thread), so it is
        // stored before getResults returns. Only a result already stored is changed.
        run {
            val resultRef = db.resultDao().getById(model.id)
            if (resultRef != null) {
                resultRef.active = model.active
                resultRef.resultDate = model.resultDate
                resultRef.revisionId = model.revisionId
                resultRef.drawNumber = model.drawNumber
                resultRef.ballSetId = model.ballSetId
                resultRef.machineId = model.machineId
                resultRef.lastUpdated = model.lastUpdated

                db.resultDao().update(resultRef)
            }
        }
    }

    /**
     * Each child list may be null and is then skipped. Integer ball values are stored as strings,
     * so 7 becomes "7" and shares one column with the non-integer balls.
     */
    private fun mapResultChildren(result: ResultResponse) {
        result.ballsInt?.forEach {
            db.resultBallDao().insert(
                ResultBallEntity(result.id, it.id, it.value.toString(), it.drawn)
            )
        }
        result.ballsNonInt?.forEach {
            db.resultBallDao().insert(
                ResultBallEntity(result.id, it.id, it.value, it.drawn)
            )
        }
        // Missing prize values become sentinels: -1 for winners, -1.0 for both amounts, and 0 for
        // rollover and rolldown.
        result.prizes?.forEach {
            db.prizeDao().insert(
                PrizeEntity(
                    it.id,
                    result.id,
                    it.groupId,
                    it.winners ?: -1,
                    it.amount ?: -1.0,
                    it.totalAmount ?: -1.0,
                    it.rollover ?: 0,
                    it.rolldown ?: 0
                )
            )
        }
        result.information?.forEach {
            db.resultInformationDao().insert(ResultInformationEntity(result.id, it.id, it.value))
        }
        result.jackpots?.forEach {
            db.resultJackpotDao().insert(
                ResultJackpotEntity(result.id, it.groupId, it.prizeId, it.jackpot)
            )
        }
    }

    // Properties

    val processingResults: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * processingResults replays its latest value to new subscribers, while this subject reaches
     * only those subscribed when a value is emitted. Neither is emitted to within this class.
     */
    val resultUpdates: PublishSubject<Boolean> = PublishSubject.create()
}
