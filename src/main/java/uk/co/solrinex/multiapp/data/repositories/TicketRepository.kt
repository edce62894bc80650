/*
 * Stores, edits and loads the user's lottery tickets in the app database, and sends ticket checks
 * to the web service. Every database call runs on the IO dispatcher and writes a ticket row first,
 * then one row per ball keyed by that row's id. Loads read tickets joined with their balls and map
 * them into checker or generated items, looking up the ticket's lottery by id. The selected days
 * are kept as a JSON string and parsed back on load.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketEntity
import uk.co.solrinex.multiapp.data.local.db.views.UserTicketWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.remote.response.DrawResponseList
import uk.co.solrinex.multiapp.data.remote.services.WebService
import uk.co.solrinex.multiapp.util.EncryptionHelper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared app-wide, so quickCheckTicket is also shared by every injected user.
 */
@Singleton
class TicketRepository @Inject constructor(
    private val db: AppDatabase,
    private val webService: WebService,
    private val encryptionHelper: EncryptionHelper
) {
    /**
     * A BehaviorSubject replays its latest ticket to each new subscriber, so a screen subscribing
     * after the value was pushed still receives it.
     */
    val quickCheckTicket = BehaviorSubject.create<UserTicketItem.Checker>()
    suspend fun addTicket(
        lotteryId: Long,
        name: String?,
        balls: List<BallItem.IBallItem>,
        generated: Boolean,
        days: List<Int>
    ) =
        withContext(Dispatchers.IO) {
            // The same name is passed for two constructor positions, and days are stored as JSON,
            // so [1, 3, 5] becomes the string "[1,3,5]".
            val userTicketEntity = UserTicketEntity(
                lotteryId,
                name,
                name,
                false,
                generated,
                Gson().toJson(days)
            )
            // The insert returns the new row id, which must exist before the balls are written
            // because each ball row refers to it.
            val ticketId = db.userTicketDao().insert(userTicketEntity)
            balls.forEach {
                addToDb(it, ticketId)
            }
            return@withContext ticketId
        }

    suspend fun updateTicket(
        ticketId: Long,
        name: String?,
        balls: List<BallItem.IBallItem>,
        days: List<Int>
    ) = withContext(Dispatchers.IO) {
        // Balls are replaced rather than merged: the old ball rows are deleted before the new ones
        // are inserted, otherwise a ticket edited from 6 balls to 5 would keep all 11.
        db.userTicketDao().update(name, ticketId, Gson().toJson(days))
        db.userTicketBallDao().delete(ticketId)
        balls.forEach {
            addToDb(it, ticketId)
        }
    }

    suspend fun saveGeneratedTicket(ticketId: Long, name: String) {
        withContext(Dispatchers.IO) {
            db.userTicketDao().saveGeneratedTicket(ticketId, name)
        }
    }

    suspend fun revertSavedGeneratedTicket(ticketId: Long) {
        withContext(Dispatchers.IO) {
            db.userTicketDao().revertSavedGeneratedTicket(ticketId)
        }
    }

    suspend fun delete(ticketId: Long) {
        withContext(Dispatchers.IO) {
            db.userTicketDao().deleteById(ticketId)
        }
    }

    suspend fun deleteAll() {
        withContext(Dispatchers.IO) {
            db.userTicketDao().deleteAll()
        }
    }

    /**
     * Called only from inside the withContext blocks of addTicket and updateTicket, so this
     * blocking insert stays off the caller's thread.
     */
    private fun addToDb(item: BallItem.IBallItem, ticketId: Long) {
        db.userTicketBallDao().insert(UserTicketBallEntity(ticketId, item.value, item.ballId))
    }

    /**
     * Each stored ticket is mapped to a checker item and copied into a new ArrayList, so an empty
     * table gives an empty list.
     */
    suspend fun getCheckerTickets(): ArrayList<UserTicketItem.Checker> =
        withContext(Dispatchers.IO) {
            return@withContext arrayListOf<UserTicketItem.Checker>().apply {
                db.userTicketDao().getTickets().map { mapToCheckerTicket(it) }.forEach { add(it) }
            }
        }

    suspend fun getCheckerTicket(ticketId: Long) = withContext(Dispatchers.IO) {
        return@withContext mapToCheckerTicket(db.userTicketDao().getTicket(ticketId))
    }


    /**
     * Returns null when the DAO finds no last generated ticket for this lottery.
     */
    suspend fun getLast(lotteryId: Long): UserTicketItem.Generated? =
        withContext(Dispatchers.IO) {
            return@withContext db.userTicketDao().getLastGenerated(lotteryId)?.let {
                mapToGeneratedTicket(it)
            }
        }

    suspend fun getGeneratedTickets(lotteryId: Long): List<UserTicketItem.Generated> =
        withContext(Dispatchers.IO) {
            return@withContext arrayListOf<UserTicketItem.Generated>().apply {
                db.userTicketDao().getGeneratedTickets(lotteryId).map { mapToGeneratedTicket(it) }
                    .forEach { add(it) }
            }
        }

    suspend fun deleteGeneratedTickets(lotteryId: Long) =
        withContext(Dispatchers.IO) {
            db.userTicketDao().deleteGeneratedTickets(lotteryId)
        }

    /**
     * The ticket's lottery is looked up among all lotteries, not only the selected ones, so a
     * ticket kept for a lottery that is no longer selected still maps.
     */
    private fun mapToGeneratedTicket(ticketEntity: UserTicketWithBalls): UserTicketItem.Generated =
        UserTicketItem.Generated(
            ticketEntity.userTicket.savedToChecker,
            ticketEntity.userTicket.ogName ?: "",
            ticketEntity.userTicket.id,
            ticketEntity.userTicket.name ?: "",
            mapToGeneratedBalls(
                ticketEntity.balls,
                Lottery.values().single { it.id == ticketEntity.userTicket.lotteryId })
        )


    /**
     * The days JSON is parsed with a TypeToken because a plain List class would lose the Int
     * element type. single throws if no lottery, or more than one, has the stored lottery id.
     */
    private fun mapToCheckerTicket(ticketEntity: UserTicketWithBalls): UserTicketItem.Checker {
        val type = object : TypeToken<List<Int>>() {}.type
        val list = Gson().fromJson<List<Int>>(ticketEntity.userTicket.days, type)
        Log.e("LOADTICKET", "$list")
        // The same lookup among all lotteries applies here, so a ticket of an unselected lottery
        // loads too. The trailing empty strings, false flags and zeros are fixed on every load, not
        // read from the database.
        return UserTicketItem.Checker(
            ticketEntity.userTicket.id,
            ticketEntity.userTicket.name,
            mapToMatchBalls(
                ticketEntity.balls,
                Lottery.values().single { it.id == ticketEntity.userTicket.lotteryId }),
            "",
            false,
            ticketEntity.userTicket.lotteryId,
            ticketEntity.userTicket.generated,
            Gson().fromJson<List<Int>>(ticketEntity.userTicket.days, type),
            false, "", 0, 0
        )
    }

    /**
     * Each ball starts with both flags false, in the same order as the stored ball rows.
     */
    private fun mapToMatchBalls(
        balls: List<UserTicketBallEntity>,
        lottery: Lottery
    ): ArrayList<BallItem.Match> =
        arrayListOf<BallItem.Match>().apply {
            balls.map {
                BallItem.Match(false, false, it.value, it.ballId, lottery)
            }.forEach {
                add(it)
            }
        }

    /**
     * Each ball gets its first flag set to true, in the same order as the stored ball rows.
     */
    private fun mapToGeneratedBalls(
        balls: List<UserTicketBallEntity>,
        lottery: Lottery
    ): ArrayList<BallItem.Generated> =
        arrayListOf<BallItem.Generated>().apply {
            balls.map {
                BallItem.Generated(true, it.value, it.ballId, lottery)
            }.forEach {
                add(it)
            }
        }


    /**
     * The locale argument is built as "<language>-<country code>" from the current preferences, so
     * it is read again on each call, and the request is only sent when the returned Single is
     * subscribed.
     */
    fun checkTicket(userAgent: String, url: String): Single<DrawResponseList> =
        webService.checkTicket(
            encryptionHelper.key,
            "${AppPreferences.selectedLanguage}-${AppPreferences.selectedCountry.code}",
            url,
            userAgent
        )


}
