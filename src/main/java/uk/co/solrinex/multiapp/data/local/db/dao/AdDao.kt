/*
 * Gives access to the ads table. Adverts are stored either one at a time with replacement or in
 * bulk. They are read back by their position code: 'p1' to 'p3' for banners, and one code for each
 * other placement.
 */
package uk.co.solrinex.multiapp.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity

@Dao
interface AdDao {
    /**
     * REPLACE deletes a row that clashes on a unique key and inserts this one. The Long returned
     * is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ad: AdvertEntity): Long

    /**
     * This overload uses the default ABORT strategy. One clashing advert makes the whole call
     * throw, and Room's transaction rolls back the others in the batch.
     */
    @Insert
    fun insert(vararg ads: AdvertEntity)

    @Delete
    fun delete(ad: AdvertEntity)

    @Update
    fun update(ad: AdvertEntity)

    /**
     * The query has no ORDER BY, so the banners come back in no set order.
     */
    @Query("SELECT * FROM ads WHERE position = 'p1' OR position = 'p2' OR position= 'p3'")
    fun getBannerAds(): List<AdvertEntity>

    /**
     * If several rows share a position, these single-row getters return whichever comes first.
     * They return null when none match.
     */
    @Query("SELECT * FROM ads where position = 'full'")
    fun getFullScreenAd(): AdvertEntity?

    @Query("SELECT * FROM ads where position = 'admob'")
    fun getAdMob(): AdvertEntity?

    @Query("SELECT * FROM ads where position = 'g1'")
    fun getGeneratorAd(): AdvertEntity?

    @Query("SELECT * FROM ads where position = 'b1'")
    fun getDrawDetailAd(): AdvertEntity?

    @Query("SELECT * FROM ads where position = 's1'")
    fun getScannerAd(): AdvertEntity?

    @Query("SELECT * FROM ads")
    fun getAll(): List<AdvertEntity>
}
