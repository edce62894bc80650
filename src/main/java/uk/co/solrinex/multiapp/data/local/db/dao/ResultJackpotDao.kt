/*
 * Stores the jackpots of a result and reads back the latest one for a group, together with the
 * currency of its prize type in a given revision.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.ResultJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.views.JackpotWithCurrency

@Dao
interface ResultJackpotDao {
    /**
     * Each insert adds a row with a generated id, so a group can hold several jackpots for one
     * result.
     */
    @Insert
    fun insert(jackpot: ResultJackpotEntity)

    /** The result's jackpot in the group, in the currency of its prize type in the revision. */
    @Query(
        "SELECT IFNULL(prize_types.currency, '') AS currency, result_jackpots.jackpot AS jackpot FROM result_jackpots " +
            "LEFT JOIN prize_types ON prize_types.prize_id = result_jackpots.prize_id " +
            "AND prize_types.group_id = result_jackpots.group_id AND prize_types.revision_id = :revisionId " +
            "WHERE result_jackpots.result_id = :resultId AND result_jackpots.group_id = :groupId " +
            "ORDER BY result_jackpots.id DESC LIMIT 1"
    )
    /**
     * The LEFT JOIN keeps the jackpot when no prize type matches, and the currency is then ''. The
     * highest id, meaning the last row inserted, wins. Returns null when the result has no jackpot
     * in the group.
     */
    fun get(resultId: Long, revisionId: Long, groupId: Int): JackpotWithCurrency?
}
