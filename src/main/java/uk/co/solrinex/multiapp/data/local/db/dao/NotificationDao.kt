/*
 * Stores notification settings and lists them for a set of lotteries. It also finds or deletes the
 * one for a lottery and NotificationType pair.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.NotificationEntity
import uk.co.solrinex.multiapp.data.model.enums.NotificationType

@Dao
interface NotificationDao {
    /**
     * REPLACE overwrites any stored row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(notification: NotificationEntity)

    /**
     * An empty id list yields an empty result, since IN () matches no row.
     */
    @Query("SELECT * FROM notifications WHERE lottery_id IN (:lotteryIds)")
    fun getNotifications(lotteryIds: List<Long>): List<NotificationEntity>

    /**
     * The type is bound as its int id through EnumTypeConverter, so it compares against the stored
     * id.
     */
    @Query("SELECT * FROM notifications WHERE type = :type AND lottery_id = :lotteryId")
    fun get(type: NotificationType, lotteryId: Long): NotificationEntity?

    @Query("DELETE FROM notifications WHERE type = :type AND lottery_id = :lotteryId")
    fun delete(type: NotificationType, lotteryId: Long)
}
