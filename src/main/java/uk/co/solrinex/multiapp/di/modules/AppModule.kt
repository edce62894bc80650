/*
 * Supplies app-wide singletons to the Dagger graph: the Application handed in at construction, a
 * Room database built from it, and an EncryptionHelper. Because provideDb asks for an Application
 * parameter, Dagger resolves it through providesApplication, so the module must be constructed
 * with the application before the graph is built.
 */
package uk.co.solrinex.multiapp.di.modules

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_1_25
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_25_26
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_26_27
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_27_28
import uk.co.solrinex.multiapp.data.local.db.migrations.MIGRATION_28_29
import uk.co.solrinex.multiapp.util.EncryptionHelper

@Module
class AppModule(private val application: Application) {

    @Provides
    @Singleton
    internal fun providesApplication(): Application = application

    /**
     * Room runs the listed migrations as a chain, so a version-1 database steps 1→25→26→27→28→29;
     * when no chain reaches the current version, the destructive fallback recreates the tables and
     * the stored data is lost.
     */
    @Provides
    @Singleton
    fun provideDb(app: Application): AppDatabase = Room.databaseBuilder(app, AppDatabase::class.java, "National_Lottery_Results_database")
            .addMigrations(MIGRATION_1_25, MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29)
            .fallbackToDestructiveMigration()
            .build()

    @Provides
    @Singleton
    fun provideEncryptionHelper(): EncryptionHelper = EncryptionHelper()
}
