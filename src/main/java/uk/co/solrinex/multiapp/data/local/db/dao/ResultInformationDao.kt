/*
 * Stores information values for results and reads them back. Each value is joined to its
 * information type, which supplies the header, number type, currency and sort order used for
 * display.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultInformationWithType

@Dao
interface ResultInformationDao {
    /**
     * Each call adds a new row because the id is generated, so storing the same value twice leaves
     * two rows.
     */
    @Insert
    fun insert(information: ResultInformationEntity)

    /** Values of the result whose information type has no group or the given one. */
    @Query(
        "SELECT DISTINCT information_types.name AS header, result_information.value AS value, " +
            "information_types.number_type AS type, information_types.currency AS currency, information_types.sort AS sort " +
            "FROM result_information INNER JOIN information_types ON information_types.id = result_information.information_id " +
            "WHERE result_information.result_id = :resultId AND (information_types.group_id IS NULL OR information_types.group_id = :groupId) " +
            "ORDER BY information_types.sort"
    )
    /**
     * DISTINCT folds identical rows into one: a value stored twice for the same type shows once.
     * Types with a null group_id are returned for every groupId.
     */
    fun getResultInformation(resultId: Long, groupId: Int): List<ResultInformationWithType>
}
