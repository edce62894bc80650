/*
 * Holds Room Migration objects that move the SQLite schema from version 1 up to 29, each stepping
 * between the two versions passed to its constructor. Every step drops tables and creates them
 * again with explicit SQL, so the rows of each dropped table are lost rather than copied across.
 * The CREATE strings must match the schemas Room expects for the entities at the end version, or
 * Room rejects the database when it opens.
 */
package uk.co.solrinex.multiapp.data.local.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Database migrations. Versions 1 to 25 are covered by a single step; each later version
 * has its own migration that drops and recreates the changed tables.
 */

val MIGRATION_1_25 = object : Migration(1, 25) {
    // Only balls is rebuilt here, with a single TEXT id column; plain DROP TABLE needs balls to
    // exist, and an error from it fails the migration.
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE balls")
        database.execSQL("CREATE TABLE IF NOT EXISTS balls (id TEXT, PRIMARY KEY(id))")
    }
}

val MIGRATION_25_26 = object : Migration(25, 26) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // tickets is dropped first and recreated last, after general; its rows are lost, and
        // general is created only if no table of that name exists yet.
        database.execSQL("DROP TABLE tickets")
        // The key is on id, the hello's id, not on the flag disabled.
        database.execSQL("CREATE TABLE IF NOT EXISTS general (disabled INTEGER NOT NULL, id INTEGER NOT NULL, PRIMARY KEY(id), FOREIGN KEY(id) REFERENCES hellos(id) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // Keyed on lottery_id, so each lottery holds at most one ticket row, and the row is
        // declared to be deleted along with its lottery.
        database.execSQL("CREATE TABLE IF NOT EXISTS `tickets` (`lottery_id` INTEGER NOT NULL, `label` TEXT, `url` TEXT NOT NULL, `active` INTEGER NOT NULL, `disable` INTEGER NOT NULL, PRIMARY KEY(`lottery_id`), FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    }
}

val MIGRATION_26_27 = object : Migration(26, 27) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE prizes")
        // The composite key allows one row per prize type, group and result; ON UPDATE CASCADE
        // makes a changed results.result_id carry over to its prizes.
        database.execSQL("CREATE TABLE IF NOT EXISTS `prizes` (`prize_type_id` INTEGER NOT NULL, `result_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `winners` INTEGER NOT NULL, `amount` REAL NOT NULL, `total_amount` REAL NOT NULL, `rollover` INTEGER NOT NULL, `rolldown` INTEGER NOT NULL, PRIMARY KEY(`prize_type_id`, `group_id`, `result_id`), FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE)")
    }
}

val MIGRATION_27_28 = object : Migration(27, 28) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE ads")
        database.execSQL("DROP TABLE result_jackpots")

        // last_shown is an INTEGER column, so the Date field is stored as a number. No foreign
        // key: skip_label (TEXT) referencing hellos(id) failed every ad with a skip label.
        database.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`position` TEXT NOT NULL, `url` TEXT NOT NULL, `source` TEXT NOT NULL, `mode` INTEGER, `time` INTEGER, `visits` INTEGER, `skip_label` TEXT, `skip_delay` INTEGER, `last_shown` INTEGER, `visits_remaining` INTEGER, PRIMARY KEY(`position`))")
        // Rows get a generated id, and nothing makes result_id, group_id and prize_id unique
        // together, so one prize in one group may hold several jackpot rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS `result_jackpots` (`result_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `prize_id` INTEGER NOT NULL, `jackpot` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
    }
}

val MIGRATION_28_29 = object : Migration(28, 29) {
    // Runs the same statements as MIGRATION_27_28, so the schema of ads and result_jackpots stays
    // the same and the step only empties both tables.
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE ads")
        database.execSQL("DROP TABLE result_jackpots")
        database.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`position` TEXT NOT NULL, `url` TEXT NOT NULL, `source` TEXT NOT NULL, `mode` INTEGER, `time` INTEGER, `visits` INTEGER, `skip_label` TEXT, `skip_delay` INTEGER, `last_shown` INTEGER, `visits_remaining` INTEGER, PRIMARY KEY(`position`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `result_jackpots` (`result_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `prize_id` INTEGER NOT NULL, `jackpot` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
    }
}
