/*
 * Defines the Room database that creates, checks, clears and serves 27 SQLite tables, and gives
 * out one DAO per interface. Room's RoomOpenHelper runs the callback built in createOpenHelper. On
 * a new file it calls createAllTables and then onCreate. On each open it compares the stored
 * identity hash, and onOpen switches on foreign keys and starts change tracking. When the stored
 * version is older, migrations run between onPreMigrate and onPostMigrate, and onValidateSchema
 * then compares each table with what SQLite reports. The create, drop, validate, tracker and clear
 * steps all repeat the same table list, so a table change must be made in each of them.
 */
package uk.co.solrinex.multiapp.data.local.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.solrinex.multiapp.data.local.db.dao.AdDao;
import uk.co.solrinex.multiapp.data.local.db.dao.AdDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.BallDao;
import uk.co.solrinex.multiapp.data.local.db.dao.BallDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.BallSetDao;
import uk.co.solrinex.multiapp.data.local.db.dao.BallSetDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.GameDao;
import uk.co.solrinex.multiapp.data.local.db.dao.GameDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.GeneralDao;
import uk.co.solrinex.multiapp.data.local.db.dao.GeneralDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.GroupDao;
import uk.co.solrinex.multiapp.data.local.db.dao.GroupDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.HelloDao;
import uk.co.solrinex.multiapp.data.local.db.dao.HelloDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.InformationTypeDao;
import uk.co.solrinex.multiapp.data.local.db.dao.InformationTypeDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.LocationDao;
import uk.co.solrinex.multiapp.data.local.db.dao.LocationDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.LotteryDao;
import uk.co.solrinex.multiapp.data.local.db.dao.LotteryDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.MachineDao;
import uk.co.solrinex.multiapp.data.local.db.dao.MachineDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.MessageDao;
import uk.co.solrinex.multiapp.data.local.db.dao.MessageDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.NextJackpotDao;
import uk.co.solrinex.multiapp.data.local.db.dao.NextJackpotDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.NotificationDao;
import uk.co.solrinex.multiapp.data.local.db.dao.NotificationDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeDao;
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeTypeDao;
import uk.co.solrinex.multiapp.data.local.db.dao.PrizeTypeDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ReminderDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ReminderDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultBallDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultBallDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultInformationDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultInformationDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultJackpotDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ResultJackpotDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.ResynchronizeDao;
import uk.co.solrinex.multiapp.data.local.db.dao.ResynchronizeDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.RevisionDao;
import uk.co.solrinex.multiapp.data.local.db.dao.RevisionDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.TicketDao;
import uk.co.solrinex.multiapp.data.local.db.dao.TicketDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.UpdateDao;
import uk.co.solrinex.multiapp.data.local.db.dao.UpdateDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketBallDao;
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketBallDao_Impl;
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketDao;
import uk.co.solrinex.multiapp.data.local.db.dao.UserTicketDao_Impl;

/**
 * Implements the DAO getters that AppDatabase declares. The open callback uses mDatabase and
 * mCallbacks, which belong to the RoomDatabase base class rather than to this file.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set once by its getter below. Nothing in this class sets it
  // back to null. Because the field is volatile, a thread doing the getter's unlocked first read
  // sees a fully built instance that another thread has published.
  private volatile HelloDao _helloDao;

  private volatile AdDao _adDao;

  private volatile GameDao _gameDao;

  private volatile MessageDao _messageDao;

  private volatile UpdateDao _updateDao;

  private volatile ResynchronizeDao _resynchronizeDao;

  private volatile LotteryDao _lotteryDao;

  private volatile ResultDao _resultDao;

  private volatile ResultBallDao _resultBallDao;

  private volatile PrizeDao _prizeDao;

  private volatile ResultInformationDao _resultInformationDao;

  private volatile ResultJackpotDao _resultJackpotDao;

  private volatile NextJackpotDao _nextJackpotDao;

  private volatile TicketDao _ticketDao;

  private volatile RevisionDao _revisionDao;

  private volatile GroupDao _groupDao;

  private volatile MachineDao _machineDao;

  private volatile BallDao _ballDao;

  private volatile BallSetDao _ballSetDao;

  private volatile InformationTypeDao _informationTypeDao;

  private volatile LocationDao _locationDao;

  private volatile PrizeTypeDao _prizeTypeDao;

  private volatile UserTicketDao _userTicketDao;

  private volatile UserTicketBallDao _userTicketBallDao;

  private volatile NotificationDao _notificationDao;

  private volatile ReminderDao _reminderDao;

  private volatile GeneralDao _generalDao;

  // Room calls this once while it builds the database. The helper it returns opens the file
  // lazily, so the callbacks inside run only on the first read or write.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 29 is the schema version. A file at a lower version runs the migrations supplied through
    // configuration. If none reach 29, Room either drops and recreates the tables or refuses to
    // open, depending on the builder settings. The first of the two hash strings passed at the end
    // of this call must be the same text that createAllTables writes into room_master_table, or
    // later opens fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(29) {
      // Runs only for a file that has no schema yet, inside the helper's creation transaction.
      // Every statement uses IF NOT EXISTS, so a table that already exists is left as it is,
      // whatever its columns.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Deleting a row here cascades to `games`, `messages` and `resynchronizes` through their
        // keys on `hello_id`, and to `general` through its key on `id`. `ads` has no key here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hellos` (`ticketScanner` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Primary key is the TEXT `position`, so a second ad for the same position conflicts.
        // No foreign key: the one on `skip_label` (TEXT) to `hellos`(`id`) made every ad with a
        // skip label fail the insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`position` TEXT NOT NULL, `url` TEXT NOT NULL, `source` TEXT NOT NULL, `mode` INTEGER, `time` INTEGER, `visits` INTEGER, `skip_label` TEXT, `skip_delay` INTEGER, `last_shown` INTEGER, `visits_remaining` INTEGER, PRIMARY KEY(`position`))");
        // games, messages and resynchronizes each declare hello_id with ON UPDATE NO ACTION. Once
        // onOpen has turned foreign keys on, inserting a row whose hello_id has no hellos row
        // fails. Changing hellos.id while children still point at it also fails; the children do
        // not follow the new id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`hello_id` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `label` TEXT NOT NULL, `url` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`hello_id`) REFERENCES `hellos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`hello_id` INTEGER NOT NULL, `label` TEXT NOT NULL, `url` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`hello_id`) REFERENCES `hellos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resynchronizes` (`hello_id` INTEGER NOT NULL, `configuration` INTEGER NOT NULL, `results` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`hello_id`) REFERENCES `hellos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // updates has no foreign key and no AUTOINCREMENT, so the id in the row being written is
        // kept as the key, and writing a second row with the same id hits the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `updates` (`can_continue` INTEGER NOT NULL, `url` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // result_id is the key exactly as written, not generated. The lottery key uses NO ACTION
        // in both directions, so deleting a lotteries row that some result still references fails
        // at the end of that statement. Results must be removed before their lottery; their own
        // children cascade away with them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `results` (`lottery_id` INTEGER NOT NULL, `result_id` INTEGER NOT NULL, `active` INTEGER NOT NULL, `result_date` INTEGER, `revision_id` INTEGER, `draw_number` INTEGER, `ball_set_id` INTEGER, `machine_id` INTEGER, `last_updated` INTEGER, PRIMARY KEY(`result_id`), FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The key spans all four columns. For result 900 and ball 2, the rows ('7', drawn 1) and
        // ('7', drawn 0) can both exist, but writing ('7', drawn 1) twice hits the key. Deleting
        // the result removes its balls, and changing results.result_id rewrites their result_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `result_balls` (`result_id` INTEGER NOT NULL, `ball_id` INTEGER NOT NULL, `value` TEXT NOT NULL, `drawn` INTEGER NOT NULL, PRIMARY KEY(`result_id`, `ball_id`, `value`, `drawn`), FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One row per (prize_type_id, group_id, result_id): prize type 3 in group 1 of result 900
        // can be stored only once. amount and total_amount are REAL, so they are held as floating
        // point, not as exact decimals.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `prizes` (`prize_type_id` INTEGER NOT NULL, `result_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `winners` INTEGER NOT NULL, `amount` REAL NOT NULL, `total_amount` REAL NOT NULL, `rollover` INTEGER NOT NULL, `rolldown` INTEGER NOT NULL, PRIMARY KEY(`prize_type_id`, `group_id`, `result_id`), FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Only the generated id is unique here, so the same result_id and information_id pair is
        // stored twice if it is written twice. AUTOINCREMENT keeps the highest id used in
        // sqlite_sequence, so ids of deleted rows are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `result_information` (`result_id` INTEGER NOT NULL, `information_id` INTEGER NOT NULL, `value` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Like result_information, this table is keyed only by a generated id, so repeated writes
        // of the same result, group and prize add rows. Deleting or renumbering the parent result
        // cascades here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `result_jackpots` (`result_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `prize_id` INTEGER NOT NULL, `jackpot` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`result_id`) REFERENCES `results`(`result_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One row per lottery and group, for example (lottery 4, group 1). The lottery key uses NO
        // ACTION, so these rows, like results, block deleting their lottery until they are gone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `next_jackpots` (`lottery_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `value` REAL NOT NULL, `currency` TEXT NOT NULL, PRIMARY KEY(`lottery_id`, `group_id`), FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // lottery_id is both the primary key and the foreign key, so a lottery has at most one
        // tickets row, and deleting the lottery deletes it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tickets` (`lottery_id` INTEGER NOT NULL, `label` TEXT, `url` TEXT NOT NULL, `active` INTEGER NOT NULL, `disable` INTEGER NOT NULL, PRIMARY KEY(`lottery_id`), FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // `order` is quoted because ORDER is an SQL keyword, and any query that names this column
        // needs the same quoting. lotteries has no foreign key of its own; it is the parent of
        // results, next_jackpots, tickets, revisions, user_tickets and reminders.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lotteries` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `draw_countdown` INTEGER NOT NULL, `lottery_name` TEXT NOT NULL, `results_max_age_day` INTEGER NOT NULL, `can_be_selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Deleting a lottery cascades here, and from each revision on to groups, machines, balls,
        // ball_sets, information_types and locations. Example: deleting lottery 4 with revisions
        // 10 and 11 removes every row in those six tables whose revision_id is 10 or 11. This
        // works only if no results or next_jackpots row still references lottery 4.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `revisions` (`lottery_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `balls_in_order` INTEGER NOT NULL, `multiple_draws_per_day` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // group_id is an ordinary column, not a key, so the same group_id can appear under several
        // revisions or twice under one. Only the generated id tells rows apart. machines, balls,
        // ball_sets and locations follow the same pattern with their own id columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`group_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `groupOrder` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `machines` (`machine_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // quantity and max_value are NOT NULL integers with no CHECK constraint, so the database
        // accepts zero or negative values as written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `balls` (`ball_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `max_value` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ball_sets` (`ball_set_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Unlike its neighbours, information_types uses the row's own id as the key instead of
        // generating one. group_id and currency may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `information_types` (`id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sort` INTEGER NOT NULL, `number_type` INTEGER NOT NULL, `group_id` INTEGER, `currency` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`country_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `country` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`revision_id`) REFERENCES `revisions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // prize_types has no foreign key, so deleting a revision or lottery leaves its rows in
        // place. They go only through explicit deletes or clearAllTables. The key order is
        // prize_id, group_id, revision_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `prize_types` (`prize_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `revision_id` INTEGER NOT NULL, `prize_name` TEXT NOT NULL, `currency` TEXT, `prize_order` INTEGER NOT NULL, PRIMARY KEY(`prize_id`, `group_id`, `revision_id`))");
        // Deleting a lottery removes its user tickets, and through the cascade on
        // user_ticket_balls, their balls too. name and ogName may be null, but days must be set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_tickets` (`lottery_id` INTEGER NOT NULL, `name` TEXT, `ogName` TEXT, `saved_to_checker` INTEGER NOT NULL, `generated` INTEGER NOT NULL, `days` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // ticket_id must match an existing user_tickets.id. A ball written before its ticket
        // fails, so the ticket is inserted first and its generated id is used here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_ticket_balls` (`ticket_id` INTEGER NOT NULL, `value` TEXT NOT NULL, `ballId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`ticket_id`) REFERENCES `user_tickets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The key lists lottery_id first even though type is the first column, and
        // onValidateSchema gives these positions 1 and 2 to match. With no foreign key, these rows
        // stay after their lottery is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`type` INTEGER NOT NULL, `lottery_id` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`lottery_id`, `type`))");
        // A lottery can have any number of reminders. day, hour and minute are separate integers
        // with no range check, and the lottery key cascades on both delete and update.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `lottery_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`lottery_id`) REFERENCES `lotteries`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The key is on `id`, the hello's id, so replacing the hello deletes this row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `general` (`disabled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `hellos`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // room_master_table is Room's own bookkeeping table. It is not an entity, so it is absent
        // from validation, the tracker and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running this again overwrites the
        // stored hash instead of adding a second row. On later opens Room compares this value with
        // the hash given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '017f30edda53af6e0735f666d74f624c')");
      }

      // Used when Room falls back to a destructive migration: every entity table is dropped with
      // its data, and createAllTables then rebuilds them. room_master_table is not dropped; its
      // hash is overwritten when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `hellos`");
        _db.execSQL("DROP TABLE IF EXISTS `ads`");
        _db.execSQL("DROP TABLE IF EXISTS `games`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `resynchronizes`");
        _db.execSQL("DROP TABLE IF EXISTS `updates`");
        _db.execSQL("DROP TABLE IF EXISTS `results`");
        _db.execSQL("DROP TABLE IF EXISTS `result_balls`");
        _db.execSQL("DROP TABLE IF EXISTS `prizes`");
        _db.execSQL("DROP TABLE IF EXISTS `result_information`");
        _db.execSQL("DROP TABLE IF EXISTS `result_jackpots`");
        _db.execSQL("DROP TABLE IF EXISTS `next_jackpots`");
        _db.execSQL("DROP TABLE IF EXISTS `tickets`");
        _db.execSQL("DROP TABLE IF EXISTS `lotteries`");
        _db.execSQL("DROP TABLE IF EXISTS `revisions`");
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        _db.execSQL("DROP TABLE IF EXISTS `machines`");
        _db.execSQL("DROP TABLE IF EXISTS `balls`");
        _db.execSQL("DROP TABLE IF EXISTS `ball_sets`");
        _db.execSQL("DROP TABLE IF EXISTS `information_types`");
        _db.execSQL("DROP TABLE IF EXISTS `locations`");
        _db.execSQL("DROP TABLE IF EXISTS `prize_types`");
        _db.execSQL("DROP TABLE IF EXISTS `user_tickets`");
        _db.execSQL("DROP TABLE IF EXISTS `user_ticket_balls`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `reminders`");
        _db.execSQL("DROP TABLE IF EXISTS `general`");
        // mCallbacks holds the RoomDatabase.Callback objects added on the builder and is null when
        // none were added. Each hook here notifies them in list order, and only after its own work
        // is done, so callbacks see the tables already gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards to the callbacks, so a callback
      // that seeds data writes into empty tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base class before anything else, so the tracker setup and
        // the callbacks below run against an open database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker. It has to run on every open because the tracking state lives
        // with the connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, drops any triggers whose names mark them as Room's FTS content-sync
      // triggers, so that table changes made by a migration do not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected description of each table and compares it with the live one, in the
      // order the tables are created. The first mismatch returns false with an Expected and Found
      // message and stops, so later tables go unchecked, and Room refuses to open with that
      // message. Example: a migration that built prizes with PRIMARY KEY(result_id, group_id,
      // prize_type_id) would read prize_type_id back at position 3 instead of 1, so validation
      // stops at prizes.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHellos = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are the name, declared type, NOT NULL flag, place in the primary
        // key (0 for none), default value, and where the description came from. Here id is the
        // only key column, so it alone gets 1.
        _columnsHellos.put("ticketScanner", new TableInfo.Column("ticketScanner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHellos.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHellos.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHellos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // hellos declares no foreign keys and no indices, so both expected sets stay empty. The 0
        // is only their starting size.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHellos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHellos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHellos = new TableInfo("hellos", _columnsHellos, _foreignKeysHellos, _indicesHellos);
        final TableInfo _existingHellos = TableInfo.read(_db, "hellos");
        if (! _infoHellos.equals(_existingHellos)) {
          // The message names the table and its entity class and prints both descriptions, so a
          // failed open shows which column or key differs.
          return new RoomOpenHelper.ValidationResult(false, "hellos(uk.co.solrinex.multiapp.data.local.db.entities.HelloEntity).\n"
                  + " Expected:\n" + _infoHellos + "\n"
                  + " Found:\n" + _existingHellos);
        }
        // Of the ten ads columns, only position, url and source are NOT NULL; the rest are
        // nullable and are expected with false.
        final HashMap<String, TableInfo.Column> _columnsAds = new HashMap<String, TableInfo.Column>(10);
        // position is TEXT and the only key column, so it alone has position 1.
        _columnsAds.put("position", new TableInfo.Column("position", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("mode", new TableInfo.Column("mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("visits", new TableInfo.Column("visits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("skip_label", new TableInfo.Column("skip_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("skip_delay", new TableInfo.Column("skip_delay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("last_shown", new TableInfo.Column("last_shown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("visits_remaining", new TableInfo.Column("visits_remaining", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign key, matching the `ads` CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAds = new TableInfo("ads", _columnsAds, _foreignKeysAds, _indicesAds);
        final TableInfo _existingAds = TableInfo.read(_db, "ads");
        if (! _infoAds.equals(_existingAds)) {
          return new RoomOpenHelper.ValidationResult(false, "ads(uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity).\n"
                  + " Expected:\n" + _infoAds + "\n"
                  + " Found:\n" + _existingAds);
        }
        final HashMap<String, TableInfo.Column> _columnsGames = new HashMap<String, TableInfo.Column>(5);
        _columnsGames.put("hello_id", new TableInfo.Column("hello_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGames.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGames.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGames.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGames.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGames = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the parent table, ON DELETE action, ON UPDATE action, child
        // columns and parent columns. This one reads hello_id to hellos.id, delete CASCADE, update
        // NO ACTION, as in the CREATE statement.
        _foreignKeysGames.add(new TableInfo.ForeignKey("hellos", "CASCADE", "NO ACTION", Arrays.asList("hello_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGames = new TableInfo("games", _columnsGames, _foreignKeysGames, _indicesGames);
        final TableInfo _existingGames = TableInfo.read(_db, "games");
        if (! _infoGames.equals(_existingGames)) {
          return new RoomOpenHelper.ValidationResult(false, "games(uk.co.solrinex.multiapp.data.local.db.entities.GameEntity).\n"
                  + " Expected:\n" + _infoGames + "\n"
                  + " Found:\n" + _existingGames);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(4);
        _columnsMessages.put("hello_id", new TableInfo.Column("hello_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(1);
        // Identical to the games key; messages and resynchronizes must both keep CASCADE on delete
        // to pass.
        _foreignKeysMessages.add(new TableInfo.ForeignKey("hellos", "CASCADE", "NO ACTION", Arrays.asList("hello_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(uk.co.solrinex.multiapp.data.local.db.entities.MessageEntity).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsResynchronizes = new HashMap<String, TableInfo.Column>(4);
        _columnsResynchronizes.put("hello_id", new TableInfo.Column("hello_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResynchronizes.put("configuration", new TableInfo.Column("configuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResynchronizes.put("results", new TableInfo.Column("results", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResynchronizes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResynchronizes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysResynchronizes.add(new TableInfo.ForeignKey("hellos", "CASCADE", "NO ACTION", Arrays.asList("hello_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesResynchronizes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResynchronizes = new TableInfo("resynchronizes", _columnsResynchronizes, _foreignKeysResynchronizes, _indicesResynchronizes);
        final TableInfo _existingResynchronizes = TableInfo.read(_db, "resynchronizes");
        if (! _infoResynchronizes.equals(_existingResynchronizes)) {
          return new RoomOpenHelper.ValidationResult(false, "resynchronizes(uk.co.solrinex.multiapp.data.local.db.entities.ResynchronizeEntity).\n"
                  + " Expected:\n" + _infoResynchronizes + "\n"
                  + " Found:\n" + _existingResynchronizes);
        }
        final HashMap<String, TableInfo.Column> _columnsUpdates = new HashMap<String, TableInfo.Column>(3);
        _columnsUpdates.put("can_continue", new TableInfo.Column("can_continue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // url is the only nullable column in updates, so its NOT NULL flag is false.
        _columnsUpdates.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUpdates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdates = new TableInfo("updates", _columnsUpdates, _foreignKeysUpdates, _indicesUpdates);
        final TableInfo _existingUpdates = TableInfo.read(_db, "updates");
        if (! _infoUpdates.equals(_existingUpdates)) {
          return new RoomOpenHelper.ValidationResult(false, "updates(uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity).\n"
                  + " Expected:\n" + _infoUpdates + "\n"
                  + " Found:\n" + _existingUpdates);
        }
        final HashMap<String, TableInfo.Column> _columnsResults = new HashMap<String, TableInfo.Column>(9);
        _columnsResults.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // result_id has position 1 although it is the second column. Positions follow the PRIMARY
        // KEY clause, not the order of the columns.
        _columnsResults.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("result_date", new TableInfo.Column("result_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("draw_number", new TableInfo.Column("draw_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("ball_set_id", new TableInfo.Column("ball_set_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("machine_id", new TableInfo.Column("machine_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResults.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResults = new HashSet<TableInfo.ForeignKey>(1);
        // NO ACTION for both actions matches the CREATE text. A live table with CASCADE here would
        // differ and fail the open.
        _foreignKeysResults.add(new TableInfo.ForeignKey("lotteries", "NO ACTION", "NO ACTION", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesResults = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResults = new TableInfo("results", _columnsResults, _foreignKeysResults, _indicesResults);
        final TableInfo _existingResults = TableInfo.read(_db, "results");
        if (! _infoResults.equals(_existingResults)) {
          return new RoomOpenHelper.ValidationResult(false, "results(uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity).\n"
                  + " Expected:\n" + _infoResults + "\n"
                  + " Found:\n" + _existingResults);
        }
        final HashMap<String, TableInfo.Column> _columnsResultBalls = new HashMap<String, TableInfo.Column>(4);
        // All four columns form the key, numbered 1 to 4 in the order of the PRIMARY KEY clause.
        _columnsResultBalls.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultBalls.put("ball_id", new TableInfo.Column("ball_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultBalls.put("value", new TableInfo.Column("value", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultBalls.put("drawn", new TableInfo.Column("drawn", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResultBalls = new HashSet<TableInfo.ForeignKey>(1);
        // CASCADE for both delete and update, matching the results parent shared by prizes,
        // result_information and result_jackpots.
        _foreignKeysResultBalls.add(new TableInfo.ForeignKey("results", "CASCADE", "CASCADE", Arrays.asList("result_id"), Arrays.asList("result_id")));
        final HashSet<TableInfo.Index> _indicesResultBalls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResultBalls = new TableInfo("result_balls", _columnsResultBalls, _foreignKeysResultBalls, _indicesResultBalls);
        final TableInfo _existingResultBalls = TableInfo.read(_db, "result_balls");
        if (! _infoResultBalls.equals(_existingResultBalls)) {
          return new RoomOpenHelper.ValidationResult(false, "result_balls(uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity).\n"
                  + " Expected:\n" + _infoResultBalls + "\n"
                  + " Found:\n" + _existingResultBalls);
        }
        final HashMap<String, TableInfo.Column> _columnsPrizes = new HashMap<String, TableInfo.Column>(8);
        // The positions 1 for prize_type_id, 3 for result_id and 2 for group_id reproduce PRIMARY
        // KEY(prize_type_id, group_id, result_id). The order of the put calls does not matter,
        // because the map is keyed by column name.
        _columnsPrizes.put("prize_type_id", new TableInfo.Column("prize_type_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("winners", new TableInfo.Column("winners", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("total_amount", new TableInfo.Column("total_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("rollover", new TableInfo.Column("rollover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizes.put("rolldown", new TableInfo.Column("rolldown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrizes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPrizes.add(new TableInfo.ForeignKey("results", "CASCADE", "CASCADE", Arrays.asList("result_id"), Arrays.asList("result_id")));
        final HashSet<TableInfo.Index> _indicesPrizes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrizes = new TableInfo("prizes", _columnsPrizes, _foreignKeysPrizes, _indicesPrizes);
        final TableInfo _existingPrizes = TableInfo.read(_db, "prizes");
        if (! _infoPrizes.equals(_existingPrizes)) {
          return new RoomOpenHelper.ValidationResult(false, "prizes(uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity).\n"
                  + " Expected:\n" + _infoPrizes + "\n"
                  + " Found:\n" + _existingPrizes);
        }
        final HashMap<String, TableInfo.Column> _columnsResultInformation = new HashMap<String, TableInfo.Column>(4);
        _columnsResultInformation.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultInformation.put("information_id", new TableInfo.Column("information_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultInformation.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultInformation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResultInformation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysResultInformation.add(new TableInfo.ForeignKey("results", "CASCADE", "CASCADE", Arrays.asList("result_id"), Arrays.asList("result_id")));
        final HashSet<TableInfo.Index> _indicesResultInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResultInformation = new TableInfo("result_information", _columnsResultInformation, _foreignKeysResultInformation, _indicesResultInformation);
        final TableInfo _existingResultInformation = TableInfo.read(_db, "result_information");
        if (! _infoResultInformation.equals(_existingResultInformation)) {
          return new RoomOpenHelper.ValidationResult(false, "result_information(uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity).\n"
                  + " Expected:\n" + _infoResultInformation + "\n"
                  + " Found:\n" + _existingResultInformation);
        }
        final HashMap<String, TableInfo.Column> _columnsResultJackpots = new HashMap<String, TableInfo.Column>(5);
        _columnsResultJackpots.put("result_id", new TableInfo.Column("result_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultJackpots.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultJackpots.put("prize_id", new TableInfo.Column("prize_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultJackpots.put("jackpot", new TableInfo.Column("jackpot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResultJackpots.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResultJackpots = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysResultJackpots.add(new TableInfo.ForeignKey("results", "CASCADE", "CASCADE", Arrays.asList("result_id"), Arrays.asList("result_id")));
        final HashSet<TableInfo.Index> _indicesResultJackpots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResultJackpots = new TableInfo("result_jackpots", _columnsResultJackpots, _foreignKeysResultJackpots, _indicesResultJackpots);
        final TableInfo _existingResultJackpots = TableInfo.read(_db, "result_jackpots");
        if (! _infoResultJackpots.equals(_existingResultJackpots)) {
          return new RoomOpenHelper.ValidationResult(false, "result_jackpots(uk.co.solrinex.multiapp.data.local.db.entities.ResultJackpotEntity).\n"
                  + " Expected:\n" + _infoResultJackpots + "\n"
                  + " Found:\n" + _existingResultJackpots);
        }
        final HashMap<String, TableInfo.Column> _columnsNextJackpots = new HashMap<String, TableInfo.Column>(4);
        // Composite key: lottery_id at position 1 and group_id at position 2.
        _columnsNextJackpots.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNextJackpots.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNextJackpots.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNextJackpots.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNextJackpots = new HashSet<TableInfo.ForeignKey>(1);
        // NO ACTION both ways, like results. These are the two lottery children that do not
        // cascade.
        _foreignKeysNextJackpots.add(new TableInfo.ForeignKey("lotteries", "NO ACTION", "NO ACTION", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNextJackpots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNextJackpots = new TableInfo("next_jackpots", _columnsNextJackpots, _foreignKeysNextJackpots, _indicesNextJackpots);
        final TableInfo _existingNextJackpots = TableInfo.read(_db, "next_jackpots");
        if (! _infoNextJackpots.equals(_existingNextJackpots)) {
          return new RoomOpenHelper.ValidationResult(false, "next_jackpots(uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity).\n"
                  + " Expected:\n" + _infoNextJackpots + "\n"
                  + " Found:\n" + _existingNextJackpots);
        }
        final HashMap<String, TableInfo.Column> _columnsTickets = new HashMap<String, TableInfo.Column>(5);
        _columnsTickets.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("disable", new TableInfo.Column("disable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTickets = new HashSet<TableInfo.ForeignKey>(1);
        // tickets cascades on delete but uses NO ACTION on update, so changing lotteries.id while
        // a ticket references it fails.
        _foreignKeysTickets.add(new TableInfo.ForeignKey("lotteries", "CASCADE", "NO ACTION", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTickets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTickets = new TableInfo("tickets", _columnsTickets, _foreignKeysTickets, _indicesTickets);
        final TableInfo _existingTickets = TableInfo.read(_db, "tickets");
        if (! _infoTickets.equals(_existingTickets)) {
          return new RoomOpenHelper.ValidationResult(false, "tickets(uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity).\n"
                  + " Expected:\n" + _infoTickets + "\n"
                  + " Found:\n" + _existingTickets);
        }
        final HashMap<String, TableInfo.Column> _columnsLotteries = new HashMap<String, TableInfo.Column>(7);
        _columnsLotteries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("draw_countdown", new TableInfo.Column("draw_countdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("lottery_name", new TableInfo.Column("lottery_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("results_max_age_day", new TableInfo.Column("results_max_age_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotteries.put("can_be_selected", new TableInfo.Column("can_be_selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLotteries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLotteries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLotteries = new TableInfo("lotteries", _columnsLotteries, _foreignKeysLotteries, _indicesLotteries);
        final TableInfo _existingLotteries = TableInfo.read(_db, "lotteries");
        if (! _infoLotteries.equals(_existingLotteries)) {
          return new RoomOpenHelper.ValidationResult(false, "lotteries(uk.co.solrinex.multiapp.data.local.db.entities.LotteryEntity).\n"
                  + " Expected:\n" + _infoLotteries + "\n"
                  + " Found:\n" + _existingLotteries);
        }
        final HashMap<String, TableInfo.Column> _columnsRevisions = new HashMap<String, TableInfo.Column>(5);
        _columnsRevisions.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevisions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevisions.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevisions.put("balls_in_order", new TableInfo.Column("balls_in_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevisions.put("multiple_draws_per_day", new TableInfo.Column("multiple_draws_per_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRevisions = new HashSet<TableInfo.ForeignKey>(1);
        // revisions and reminders are the lottery children that take CASCADE for both delete and
        // update.
        _foreignKeysRevisions.add(new TableInfo.ForeignKey("lotteries", "CASCADE", "CASCADE", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRevisions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRevisions = new TableInfo("revisions", _columnsRevisions, _foreignKeysRevisions, _indicesRevisions);
        final TableInfo _existingRevisions = TableInfo.read(_db, "revisions");
        if (! _infoRevisions.equals(_existingRevisions)) {
          return new RoomOpenHelper.ValidationResult(false, "revisions(uk.co.solrinex.multiapp.data.local.db.entities.RevisionEntity).\n"
                  + " Expected:\n" + _infoRevisions + "\n"
                  + " Found:\n" + _existingRevisions);
        }
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(5);
        _columnsGroups.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("groupOrder", new TableInfo.Column("groupOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(1);
        // groups, machines, balls, ball_sets, information_types and locations each carry this same
        // revision key, with CASCADE both ways.
        _foreignKeysGroups.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        if (! _infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(uk.co.solrinex.multiapp.data.local.db.entities.GroupEntity).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        final HashMap<String, TableInfo.Column> _columnsMachines = new HashMap<String, TableInfo.Column>(4);
        _columnsMachines.put("machine_id", new TableInfo.Column("machine_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMachines = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMachines.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMachines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMachines = new TableInfo("machines", _columnsMachines, _foreignKeysMachines, _indicesMachines);
        final TableInfo _existingMachines = TableInfo.read(_db, "machines");
        if (! _infoMachines.equals(_existingMachines)) {
          return new RoomOpenHelper.ValidationResult(false, "machines(uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity).\n"
                  + " Expected:\n" + _infoMachines + "\n"
                  + " Found:\n" + _existingMachines);
        }
        final HashMap<String, TableInfo.Column> _columnsBalls = new HashMap<String, TableInfo.Column>(6);
        _columnsBalls.put("ball_id", new TableInfo.Column("ball_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalls.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalls.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalls.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalls.put("max_value", new TableInfo.Column("max_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalls.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBalls = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBalls.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBalls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBalls = new TableInfo("balls", _columnsBalls, _foreignKeysBalls, _indicesBalls);
        final TableInfo _existingBalls = TableInfo.read(_db, "balls");
        if (! _infoBalls.equals(_existingBalls)) {
          return new RoomOpenHelper.ValidationResult(false, "balls(uk.co.solrinex.multiapp.data.local.db.entities.BallEntity).\n"
                  + " Expected:\n" + _infoBalls + "\n"
                  + " Found:\n" + _existingBalls);
        }
        final HashMap<String, TableInfo.Column> _columnsBallSets = new HashMap<String, TableInfo.Column>(4);
        _columnsBallSets.put("ball_set_id", new TableInfo.Column("ball_set_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBallSets.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBallSets.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBallSets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBallSets = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBallSets.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBallSets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBallSets = new TableInfo("ball_sets", _columnsBallSets, _foreignKeysBallSets, _indicesBallSets);
        final TableInfo _existingBallSets = TableInfo.read(_db, "ball_sets");
        if (! _infoBallSets.equals(_existingBallSets)) {
          return new RoomOpenHelper.ValidationResult(false, "ball_sets(uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity).\n"
                  + " Expected:\n" + _infoBallSets + "\n"
                  + " Found:\n" + _existingBallSets);
        }
        final HashMap<String, TableInfo.Column> _columnsInformationTypes = new HashMap<String, TableInfo.Column>(7);
        _columnsInformationTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInformationTypes.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInformationTypes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInformationTypes.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInformationTypes.put("number_type", new TableInfo.Column("number_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // group_id and currency are the nullable columns of information_types, so their NOT NULL
        // flag is false.
        _columnsInformationTypes.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInformationTypes.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInformationTypes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInformationTypes.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesInformationTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInformationTypes = new TableInfo("information_types", _columnsInformationTypes, _foreignKeysInformationTypes, _indicesInformationTypes);
        final TableInfo _existingInformationTypes = TableInfo.read(_db, "information_types");
        if (! _infoInformationTypes.equals(_existingInformationTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "information_types(uk.co.solrinex.multiapp.data.local.db.entities.InformationTypeEntity).\n"
                  + " Expected:\n" + _infoInformationTypes + "\n"
                  + " Found:\n" + _existingInformationTypes);
        }
        final HashMap<String, TableInfo.Column> _columnsLocations = new HashMap<String, TableInfo.Column>(4);
        _columnsLocations.put("country_id", new TableInfo.Column("country_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocations = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLocations.add(new TableInfo.ForeignKey("revisions", "CASCADE", "CASCADE", Arrays.asList("revision_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocations = new TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations);
        final TableInfo _existingLocations = TableInfo.read(_db, "locations");
        if (! _infoLocations.equals(_existingLocations)) {
          return new RoomOpenHelper.ValidationResult(false, "locations(uk.co.solrinex.multiapp.data.local.db.entities.LocationEntity).\n"
                  + " Expected:\n" + _infoLocations + "\n"
                  + " Found:\n" + _existingLocations);
        }
        final HashMap<String, TableInfo.Column> _columnsPrizeTypes = new HashMap<String, TableInfo.Column>(6);
        _columnsPrizeTypes.put("prize_id", new TableInfo.Column("prize_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizeTypes.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizeTypes.put("revision_id", new TableInfo.Column("revision_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizeTypes.put("prize_name", new TableInfo.Column("prize_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizeTypes.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrizeTypes.put("prize_order", new TableInfo.Column("prize_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the live prize_types table must also have no foreign key. Adding one
        // only in the CREATE statement would make validation fail after a migration.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrizeTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrizeTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrizeTypes = new TableInfo("prize_types", _columnsPrizeTypes, _foreignKeysPrizeTypes, _indicesPrizeTypes);
        final TableInfo _existingPrizeTypes = TableInfo.read(_db, "prize_types");
        if (! _infoPrizeTypes.equals(_existingPrizeTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "prize_types(uk.co.solrinex.multiapp.data.local.db.entities.PrizeTypeEntity).\n"
                  + " Expected:\n" + _infoPrizeTypes + "\n"
                  + " Found:\n" + _existingPrizeTypes);
        }
        final HashMap<String, TableInfo.Column> _columnsUserTickets = new HashMap<String, TableInfo.Column>(8);
        _columnsUserTickets.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("ogName", new TableInfo.Column("ogName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("saved_to_checker", new TableInfo.Column("saved_to_checker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("generated", new TableInfo.Column("generated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("days", new TableInfo.Column("days", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTickets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTickets = new HashSet<TableInfo.ForeignKey>(1);
        // Delete CASCADE and update NO ACTION, the same pair that user_ticket_balls uses toward
        // user_tickets.
        _foreignKeysUserTickets.add(new TableInfo.ForeignKey("lotteries", "CASCADE", "NO ACTION", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserTickets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTickets = new TableInfo("user_tickets", _columnsUserTickets, _foreignKeysUserTickets, _indicesUserTickets);
        final TableInfo _existingUserTickets = TableInfo.read(_db, "user_tickets");
        if (! _infoUserTickets.equals(_existingUserTickets)) {
          return new RoomOpenHelper.ValidationResult(false, "user_tickets(uk.co.solrinex.multiapp.data.local.db.entities.UserTicketEntity).\n"
                  + " Expected:\n" + _infoUserTickets + "\n"
                  + " Found:\n" + _existingUserTickets);
        }
        final HashMap<String, TableInfo.Column> _columnsUserTicketBalls = new HashMap<String, TableInfo.Column>(4);
        _columnsUserTicketBalls.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTicketBalls.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTicketBalls.put("ballId", new TableInfo.Column("ballId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTicketBalls.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTicketBalls = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserTicketBalls.add(new TableInfo.ForeignKey("user_tickets", "CASCADE", "NO ACTION", Arrays.asList("ticket_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserTicketBalls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTicketBalls = new TableInfo("user_ticket_balls", _columnsUserTicketBalls, _foreignKeysUserTicketBalls, _indicesUserTicketBalls);
        final TableInfo _existingUserTicketBalls = TableInfo.read(_db, "user_ticket_balls");
        if (! _infoUserTicketBalls.equals(_existingUserTicketBalls)) {
          return new RoomOpenHelper.ValidationResult(false, "user_ticket_balls(uk.co.solrinex.multiapp.data.local.db.entities.UserTicketBallEntity).\n"
                  + " Expected:\n" + _infoUserTicketBalls + "\n"
                  + " Found:\n" + _existingUserTicketBalls);
        }
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(3);
        // type has position 2 and lottery_id position 1, matching PRIMARY KEY(lottery_id, type)
        // even though type is the first column.
        _columnsNotifications.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifications.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (! _infoNotifications.equals(_existingNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications(uk.co.solrinex.multiapp.data.local.db.entities.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(5);
        _columnsReminders.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("minute", new TableInfo.Column("minute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("lottery_id", new TableInfo.Column("lottery_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminders = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysReminders.add(new TableInfo.ForeignKey("lotteries", "CASCADE", "CASCADE", Arrays.asList("lottery_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        final TableInfo _existingReminders = TableInfo.read(_db, "reminders");
        if (! _infoReminders.equals(_existingReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders(uk.co.solrinex.multiapp.data.local.db.entities.ReminderEntity).\n"
                  + " Expected:\n" + _infoReminders + "\n"
                  + " Found:\n" + _existingReminders);
        }
        final HashMap<String, TableInfo.Column> _columnsGeneral = new HashMap<String, TableInfo.Column>(2);
        _columnsGeneral.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeneral.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeneral = new HashSet<TableInfo.ForeignKey>(1);
        // Child and parent columns are both id: the key column of general is itself the foreign
        // key to hellos.
        _foreignKeysGeneral.add(new TableInfo.ForeignKey("hellos", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGeneral = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeneral = new TableInfo("general", _columnsGeneral, _foreignKeysGeneral, _indicesGeneral);
        final TableInfo _existingGeneral = TableInfo.read(_db, "general");
        if (! _infoGeneral.equals(_existingGeneral)) {
          return new RoomOpenHelper.ValidationResult(false, "general(uk.co.solrinex.multiapp.data.local.db.entities.GeneralEntity).\n"
                  + " Expected:\n" + _infoGeneral + "\n"
                  + " Found:\n" + _existingGeneral);
        }
        // Reached only when all 27 tables matched. A null message means there is no error to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty. The invalidation tracker declares no FTS shadow tables, so nothing that
      // onPreMigrate dropped needs to be put back.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "017f30edda53af6e0735f666d74f624c", "bfbb5596604854e8f0c333211dcc068d");
    // Passes on the context and file name from the builder. A null name, as used for in-memory
    // builds, gives a database with no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration. The helper is returned unopened, and the
    // callback above runs when it first opens.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables that observers and reactive queries can watch. Registering an observer for a
  // name missing from this list is rejected, so a new table must be added here.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The map of FTS shadow tables and the map of views to their base tables are both empty, as no
    // FTS tables or views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hellos","ads","games","messages","resynchronizes","updates","results","result_balls","prizes","result_information","result_jackpots","next_jackpots","tickets","lotteries","revisions","groups","machines","balls","ball_sets","information_types","locations","prize_types","user_tickets","user_ticket_balls","notifications","reminders","general");
  }

  // Empties all 27 tables in one transaction without dropping them, then checkpoints the log and
  // compacts the file. It keeps the schema, room_master_table and the DAO instances.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Takes the writable connection, opening the database first if needed, so onOpen has already
    // switched foreign keys on.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Older SQLite lacks defer_foreign_keys, so foreign keys are switched off instead
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // The transaction makes the clear all or nothing. If any DELETE throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys resets when a transaction ends, so it is set after beginTransaction.
        // Violations are then checked only at commit, when every table is empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The delete order does not follow the foreign key graph. Deleting `hellos` before `games`
      // only works because checks are deferred or disabled above. If a table is added, add
      // it here as well or clearing leaves its rows behind.
      _db.execSQL("DELETE FROM `hellos`");
      _db.execSQL("DELETE FROM `ads`");
      _db.execSQL("DELETE FROM `games`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `resynchronizes`");
      _db.execSQL("DELETE FROM `updates`");
      // Deferring delays the checks but not the actions: deleting results still cascades to
      // result_balls, prizes, result_information and result_jackpots at once, so their own DELETEs
      // below find nothing left. Both routes end with the tables empty.
      _db.execSQL("DELETE FROM `results`");
      _db.execSQL("DELETE FROM `result_balls`");
      _db.execSQL("DELETE FROM `prizes`");
      _db.execSQL("DELETE FROM `result_information`");
      _db.execSQL("DELETE FROM `result_jackpots`");
      _db.execSQL("DELETE FROM `next_jackpots`");
      _db.execSQL("DELETE FROM `tickets`");
      // Deleting lotteries cascades into revisions and, through them, the six revision tables, and
      // into tickets, user_tickets, their balls and reminders. results and next_jackpots were
      // emptied above, so no NO ACTION child remains at commit.
      _db.execSQL("DELETE FROM `lotteries`");
      _db.execSQL("DELETE FROM `revisions`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `machines`");
      _db.execSQL("DELETE FROM `balls`");
      _db.execSQL("DELETE FROM `ball_sets`");
      _db.execSQL("DELETE FROM `information_types`");
      _db.execSQL("DELETE FROM `locations`");
      _db.execSQL("DELETE FROM `prize_types`");
      _db.execSQL("DELETE FROM `user_tickets`");
      _db.execSQL("DELETE FROM `user_ticket_balls`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `reminders`");
      _db.execSQL("DELETE FROM `general`");
      // Without this mark, endTransaction would roll back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Commits, or rolls back after a failure. On the deferred path, any foreign key violation
      // still left would make the commit fail here.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on the older path even when the clear failed, because it runs in
        // finally.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies write-ahead log pages into the main file. The cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had an outer
      // transaction open. When it does run, it rebuilds the file and gives back the space the
      // deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing. When the
  // database is set up, Room checks that each listed converter was supplied on the builder and
  // fails if one is missing.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Filled with one entry per DAO getter below, 27 in all. The entries start with AdDao rather
    // than following the field order, which has no effect on a HashMap.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdDao.class, AdDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HelloDao.class, HelloDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GameDao.class, GameDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UpdateDao.class, UpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResynchronizeDao.class, ResynchronizeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LotteryDao.class, LotteryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResultDao.class, ResultDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResultBallDao.class, ResultBallDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PrizeDao.class, PrizeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResultInformationDao.class, ResultInformationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResultJackpotDao.class, ResultJackpotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NextJackpotDao.class, NextJackpotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketDao.class, TicketDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RevisionDao.class, RevisionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MachineDao.class, MachineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BallDao.class, BallDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BallSetDao.class, BallSetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InformationTypeDao.class, InformationTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocationDao.class, LocationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PrizeTypeDao.class, PrizeTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserTicketDao.class, UserTicketDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserTicketBallDao.class, UserTicketBallDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderDao.class, ReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeneralDao.class, GeneralDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: no auto-migration spec classes have to be supplied to the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so no automatic migrations exist. Reaching version 29 from an older
  // file depends only on the migrations given in the builder's configuration.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. After the first call, the unlocked read returns the cached DAO
  // without locking. The first callers lock this database object, and the second null check
  // ensures that two threads arriving together still build only one AdDao_Impl. The DAO receives
  // this database and so shares its helper and tracker.
  @Override
  public AdDao adDao() {
    if (_adDao != null) {
      return _adDao;
    } else {
      synchronized(this) {
        if(_adDao == null) {
          _adDao = new AdDao_Impl(this);
        }
        return _adDao;
      }
    }
  }

  // Same pattern as adDao. The lock is this database object, which every getter shares, so first
  // calls to different getters on different threads wait briefly for each other.
  @Override
  public HelloDao helloDao() {
    if (_helloDao != null) {
      return _helloDao;
    } else {
      synchronized(this) {
        if(_helloDao == null) {
          _helloDao = new HelloDao_Impl(this);
        }
        return _helloDao;
      }
    }
  }

  // The field is read a second time for the return on the fast path. That is sound only because
  // nothing in this class sets a DAO field back to null.
  @Override
  public GameDao gameDao() {
    if (_gameDao != null) {
      return _gameDao;
    } else {
      synchronized(this) {
        if(_gameDao == null) {
          _gameDao = new GameDao_Impl(this);
        }
        return _gameDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public UpdateDao updateDao() {
    if (_updateDao != null) {
      return _updateDao;
    } else {
      synchronized(this) {
        if(_updateDao == null) {
          _updateDao = new UpdateDao_Impl(this);
        }
        return _updateDao;
      }
    }
  }

  @Override
  public ResynchronizeDao resynchronizeDao() {
    if (_resynchronizeDao != null) {
      return _resynchronizeDao;
    } else {
      synchronized(this) {
        if(_resynchronizeDao == null) {
          _resynchronizeDao = new ResynchronizeDao_Impl(this);
        }
        return _resynchronizeDao;
      }
    }
  }

  // Same pattern as adDao, building one LotteryDao_Impl for the life of this database object.
  @Override
  public LotteryDao lotteryDao() {
    if (_lotteryDao != null) {
      return _lotteryDao;
    } else {
      synchronized(this) {
        if(_lotteryDao == null) {
          _lotteryDao = new LotteryDao_Impl(this);
        }
        return _lotteryDao;
      }
    }
  }

  // Same pattern as adDao, building one ResultDao_Impl for this database object.
  @Override
  public ResultDao resultDao() {
    if (_resultDao != null) {
      return _resultDao;
    } else {
      synchronized(this) {
        if(_resultDao == null) {
          _resultDao = new ResultDao_Impl(this);
        }
        return _resultDao;
      }
    }
  }

  @Override
  public ResultBallDao resultBallDao() {
    if (_resultBallDao != null) {
      return _resultBallDao;
    } else {
      synchronized(this) {
        if(_resultBallDao == null) {
          _resultBallDao = new ResultBallDao_Impl(this);
        }
        return _resultBallDao;
      }
    }
  }

  @Override
  public PrizeDao prizeDao() {
    if (_prizeDao != null) {
      return _prizeDao;
    } else {
      synchronized(this) {
        if(_prizeDao == null) {
          _prizeDao = new PrizeDao_Impl(this);
        }
        return _prizeDao;
      }
    }
  }

  @Override
  public ResultInformationDao resultInformationDao() {
    if (_resultInformationDao != null) {
      return _resultInformationDao;
    } else {
      synchronized(this) {
        if(_resultInformationDao == null) {
          _resultInformationDao = new ResultInformationDao_Impl(this);
        }
        return _resultInformationDao;
      }
    }
  }

  @Override
  public ResultJackpotDao resultJackpotDao() {
    if (_resultJackpotDao != null) {
      return _resultJackpotDao;
    } else {
      synchronized(this) {
        if(_resultJackpotDao == null) {
          _resultJackpotDao = new ResultJackpotDao_Impl(this);
        }
        return _resultJackpotDao;
      }
    }
  }

  @Override
  public NextJackpotDao nextJackpotDao() {
    if (_nextJackpotDao != null) {
      return _nextJackpotDao;
    } else {
      synchronized(this) {
        if(_nextJackpotDao == null) {
          _nextJackpotDao = new NextJackpotDao_Impl(this);
        }
        return _nextJackpotDao;
      }
    }
  }

  @Override
  public TicketDao ticketDao() {
    if (_ticketDao != null) {
      return _ticketDao;
    } else {
      synchronized(this) {
        if(_ticketDao == null) {
          _ticketDao = new TicketDao_Impl(this);
        }
        return _ticketDao;
      }
    }
  }

  @Override
  public RevisionDao revisionDao() {
    if (_revisionDao != null) {
      return _revisionDao;
    } else {
      synchronized(this) {
        if(_revisionDao == null) {
          _revisionDao = new RevisionDao_Impl(this);
        }
        return _revisionDao;
      }
    }
  }

  // Same pattern as adDao. Returning inside the synchronized block gives the value the locked
  // check just confirmed or set.
  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public MachineDao machineDao() {
    if (_machineDao != null) {
      return _machineDao;
    } else {
      synchronized(this) {
        if(_machineDao == null) {
          _machineDao = new MachineDao_Impl(this);
        }
        return _machineDao;
      }
    }
  }

  @Override
  public BallDao ballDao() {
    if (_ballDao != null) {
      return _ballDao;
    } else {
      synchronized(this) {
        if(_ballDao == null) {
          _ballDao = new BallDao_Impl(this);
        }
        return _ballDao;
      }
    }
  }

  @Override
  public BallSetDao ballSetDao() {
    if (_ballSetDao != null) {
      return _ballSetDao;
    } else {
      synchronized(this) {
        if(_ballSetDao == null) {
          _ballSetDao = new BallSetDao_Impl(this);
        }
        return _ballSetDao;
      }
    }
  }

  @Override
  public InformationTypeDao informationTypeDao() {
    if (_informationTypeDao != null) {
      return _informationTypeDao;
    } else {
      synchronized(this) {
        if(_informationTypeDao == null) {
          _informationTypeDao = new InformationTypeDao_Impl(this);
        }
        return _informationTypeDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public PrizeTypeDao prizeTypeDao() {
    if (_prizeTypeDao != null) {
      return _prizeTypeDao;
    } else {
      synchronized(this) {
        if(_prizeTypeDao == null) {
          _prizeTypeDao = new PrizeTypeDao_Impl(this);
        }
        return _prizeTypeDao;
      }
    }
  }

  // Same pattern as adDao. Repeated calls return the same UserTicketDao instance, so callers may
  // keep a reference or call the getter each time.
  @Override
  public UserTicketDao userTicketDao() {
    if (_userTicketDao != null) {
      return _userTicketDao;
    } else {
      synchronized(this) {
        if(_userTicketDao == null) {
          _userTicketDao = new UserTicketDao_Impl(this);
        }
        return _userTicketDao;
      }
    }
  }

  @Override
  public UserTicketBallDao userTicketBallDao() {
    if (_userTicketBallDao != null) {
      return _userTicketBallDao;
    } else {
      synchronized(this) {
        if(_userTicketBallDao == null) {
          _userTicketBallDao = new UserTicketBallDao_Impl(this);
        }
        return _userTicketBallDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }

  // Same pattern as adDao. The field is private to this class, so nothing, not even closing the
  // database, clears it, and a later call returns the same GeneralDao.
  @Override
  public GeneralDao generalDao() {
    if (_generalDao != null) {
      return _generalDao;
    } else {
      synchronized(this) {
        if(_generalDao == null) {
          _generalDao = new GeneralDao_Impl(this);
        }
        return _generalDao;
      }
    }
  }
}
