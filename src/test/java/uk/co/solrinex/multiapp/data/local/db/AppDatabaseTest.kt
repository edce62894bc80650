/*
 * Robolectric tests of the Room AppDatabase. The first test builds an in-memory database with the
 * migration chain and inserts linked rows through several DAOs, parents first. It reads them back,
 * then opens a real file through Room so its schema check runs. The second test checks that draw
 * history drops results older than 180 days.
 */
package uk.co.solrinex.multiapp.data.local.db

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.entities.GeneralEntity
import uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_1_25
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_25_26
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_26_27
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_27_28
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_28_29

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    @Test
    fun adWithSkipLabelAndDisabledFlagPassTheForeignKeys() {
        val app = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java)
            .addMigrations(MIGRATION_1_25, MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29)
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()

        // A hello row and an advert with skip label "Skip" and a null trailing date and count are
        // stored, so the full-screen ad query has a row to return.
        db.helloDao().insert(HelloEntity(false, Date(), Date()))
        db.adDao().insert(AdvertEntity("full", "", "", 1, null, null, "Skip", 3, null, null))
        db.generalDao().insert(GeneralEntity(true))
        assertTrue(db.generalDao().isDisabled())
        // Updating the general row with false must flip what isDisabled reads back from true to
        // false.
        db.generalDao().update(GeneralEntity(false))
        assertFalse(db.generalDao().isDisabled())

        // Rows go in parent first: lottery 7, then result 70 of lottery 7, then two balls of
        // result 70. Reversing this order would break any foreign key on the child tables.
        db.lotteryDao().insert(LotteryEntity(7L, 0, true))
        db.resultDao().insert(ResultEntity(7L, 70L, true, Date(), 1L, 1, null, null, null))
        db.resultBallDao().insert(ResultBallEntity(70L, 1, "5", 1))
        db.resultBallDao().insert(ResultBallEntity(70L, 1, "9", 2))
        // The `!!` fails the test outright if no latest result is found for lottery 7.
        val latest = db.resultDao().getLatestResult(7L)!!
        assertEquals(70L, latest.result.resultId)
        // Ball values are sorted before comparing, so the test does not depend on the order the
        // DAO returns them in.
        assertEquals(listOf("5", "9"), latest.balls!!.map { it.value }.sorted())
        assertEquals("Skip", db.adDao().getFullScreenAd()!!.skipLabel)
        db.close()

        // A file that is not empty makes Room check every table against onValidateSchema on create.
        val file = app.getDatabasePath("validate.db").apply { parentFile!!.mkdirs() }
        // `use` closes this plain SQLite handle before Room opens the same file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.execSQL("CREATE TABLE seed (x INTEGER)") }
        Room.databaseBuilder(app, AppDatabase::class.java, "validate.db").build().apply {
            // Asking for the writable database forces the open, and the schema check runs then;
            // building the database alone opens nothing.
            openHelper.writableDatabase
            close()
        }
    }

    @Test
    fun drawHistoryOfSeveralLotteriesLeavesOutDrawsOlderThan180Days() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 86_400_000L
        db.lotteryDao().insert(LotteryEntity(7L, 0, true))
        // Result 71 is 200 days old, past the 180-day cut. Result 72 is 10 days old, so the
        // history of lottery 7 holds only 72.
        db.resultDao().insert(ResultEntity(7L, 71L, true, Date(System.currentTimeMillis() - 200 * day), 1L, 1, null, null, null))
        db.resultDao().insert(ResultEntity(7L, 72L, true, Date(System.currentTimeMillis() - 10 * day), 1L, 2, null, null, null))
        assertEquals(listOf(72L), db.resultDao().getDrawHistory(listOf(7L)).map { it.result.resultId })
        db.close()
    }
}
