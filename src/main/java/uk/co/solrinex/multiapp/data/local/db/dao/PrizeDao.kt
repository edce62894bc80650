/*
 * Stores prizes and reads those of one result and group. Each prize is joined with its prize type
 * from a given revision to get the name, order and currency.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.local.db.views.PrizeWithType

@Dao
interface PrizeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(prize: PrizeEntity)

    /** Prizes of the result in the group, with the names and order of the revision's prize types. */
    @Query(
        "SELECT prize_types.prize_name AS name, prize_types.prize_order AS `order`, prizes.prize_type_id AS prizeId, " +
            "IFNULL(prize_types.currency, '') AS currency, prizes.winners AS winners, prizes.amount AS amount, " +
            "prizes.total_amount AS totalAmount, prizes.rollover AS rollover, prizes.rolldown AS rolldown FROM prizes " +
            "INNER JOIN prize_types ON prize_types.prize_id = prizes.prize_type_id AND prize_types.group_id = prizes.group_id " +
            "WHERE prizes.result_id = :resultId AND prizes.group_id = :groupId AND prize_types.revision_id = :revisionId " +
            "ORDER BY prize_types.prize_order"
    )
    /**
     * The inner join keeps only prizes whose prize_type_id and group_id match a prize type of this
     * revision, and others are dropped. A null currency comes back as an empty string. Rows are
     * sorted by prize_order.
     */
    fun get(resultId: Long, groupId: Int, revisionId: Long): List<PrizeWithType>
}
