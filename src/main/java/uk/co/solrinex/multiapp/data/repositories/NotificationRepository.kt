/*
 * Keeps the device's notification subscriptions in the local database in step with the server.
 * Reads and local inserts are suspend functions that run the DAO on Dispatchers.IO, while
 * toggleNotification is an RxJava chain: get a push token, post the change, then on success store
 * or delete the row the server described. A null lotteryId is sent and stored as 0, the id
 * getSpecialEventsEnabled looks up for SpecialEvent.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.NotificationEntity
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.remote.response.NotificationResponse
import uk.co.solrinex.multiapp.data.remote.services.WebService
import uk.co.solrinex.multiapp.util.EncryptionHelper

@Singleton
class NotificationRepository @Inject constructor(
    private val webService: WebService,
    private val db: AppDatabase,
    private val encryptionHelper: EncryptionHelper
) {

    /**
     * Runs the DAO query on Dispatchers.IO, so callers may invoke it from the main thread.
     */
    suspend fun getNotifications(lotteryIds: List<Long>): List<NotificationEntity> = withContext(Dispatchers.IO) {
        db.notificationDao().getNotifications(lotteryIds)
    }

    /**
     * Writes the subscription only to the local database; the server is not told.
     */
    suspend fun addLocal(type: NotificationType, lotteryId: Long, value: String) = withContext(Dispatchers.IO) {
        db.notificationDao().insert(NotificationEntity(type, lotteryId, value))
    }

    /**
     * Sends the subscription to the server with the FCM token (fetched when key is null), then keeps
     * the state the server answers with: an active subscription is stored, an inactive one removed.
     */
    fun toggleNotification(
        context: Context?,
        key: String?,
        type: NotificationType,
        lotteryId: Long?,
        value: String,
        active: Boolean
    ): Single<NotificationResponse> =
        getToken(key).observeOn(Schedulers.io()).flatMap { token ->
            webService.toggleNotification(
                encryptionHelper.key,
                HelloRepository.getUserAgent(context),
                token,
                type.name,
                lotteryId ?: 0L,
                value,
                active
            )
        }.doOnSuccess {
            // Stores it.value, the value the server returned, not the value argument; when the
            // token fetch or the request fails, this step is skipped and the error reaches the
            // subscriber.
            if (it.active) db.notificationDao().insert(NotificationEntity(type, lotteryId ?: 0L, it.value))
            else db.notificationDao().delete(type, lotteryId ?: 0L)
        }

    /**
     * True only when a SpecialEvent row exists under lotteryId 0.
     */
    suspend fun getSpecialEventsEnabled(): Boolean = withContext(Dispatchers.IO) {
        db.notificationDao().get(NotificationType.SpecialEvent, 0L) != null
    }

    /**
     * A key given by the caller is used as the token directly; only a null key starts the Firebase
     * token fetch, whose completion listener settles the Single once.
     */
    private fun getToken(key: String?): Single<String> =
        if (key != null) Single.just(key)
        else Single.create { emitter ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                // A failed task with no exception still fails the Single, with an
                // IllegalStateException.
                if (it.isSuccessful) emitter.onSuccess(it.result)
                else emitter.onError(it.exception ?: IllegalStateException("No FCM token"))
            }
        }
}
