/*
 * Stores and reads advert rows in the SQLite table `ads` through Room. The constructor builds four
 * statement adapters that bind an AdvertEntity's ten fields to numbered parameters, and each write
 * method runs one adapter inside its own transaction. Reads run fixed SELECTs with no bind
 * arguments, walk the cursor by column index and rebuild AdvertEntity objects. The `last_shown`
 * column is converted between Date and a long by the shared DateTypeConverter. Rows are identified
 * by their `position` string: delete and update match on it, and each single-row getter selects
 * one literal position value.
 */
package uk.co.solrinex.multiapp.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import uk.co.solrinex.multiapp.data.local.db.converters.DateTypeConverter;
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdDao_Impl implements AdDao {
  // Database that owns the connection, the transactions and the statement pool used by every
  // method; it is supplied once through the constructor and never replaced.
  private final RoomDatabase db;

  // Writes one row with INSERT OR REPLACE, so on a constraint conflict the existing row is removed
  // and the new one is written instead of raising an error; only the single-entity insert uses it.
  private final EntityInsertionAdapter<AdvertEntity> __insertionAdapterOfAdvertEntity;

  // Same ten-column insert but with INSERT OR ABORT, so a conflict throws; only the varargs insert
  // uses it, where the throw also rolls back the whole batch.
  private final EntityInsertionAdapter<AdvertEntity> __abortInsertionAdapterOfAdvertEntity;

  // Deletes by `position` alone; no other field of the entity is bound.
  private final EntityDeletionOrUpdateAdapter<AdvertEntity> __deletionAdapterOfAdvertEntity;

  // Rewrites all ten columns of the row whose `position` equals the entity's own position.
  private final EntityDeletionOrUpdateAdapter<AdvertEntity> __updateAdapterOfAdvertEntity;

  // Single converter instance shared by all four adapters and every query for the Date-typed
  // `last_shown` column; it is created here, not handed in from outside.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Only builds the adapters, and no SQL runs until a DAO method is called. Each adapter is given
  // the same __db, so adapters and methods work on one database.
  public AdDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfAdvertEntity = new EntityInsertionAdapter<AdvertEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter numbers used in bind: position is ?1 and url
        // is ?2, and so on up to visits_remaining at ?10.
        return "INSERT OR REPLACE INTO `ads` (`position`,`url`,`source`,`mode`,`time`,`visits`,`skip_label`,`skip_delay`,`last_shown`,`visits_remaining`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertEntity value) {
        if (value.getPosition() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPosition());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getMode() == null) {
          stmt.bindNull(4);
        } else {
          // Numeric fields are bound as 64-bit integers, but the queries read them back with
          // getInt, so stored values must stay within int range to come back unchanged.
          stmt.bindLong(4, value.getMode());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTime());
        }
        if (value.getVisits() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getVisits());
        }
        if (value.getSkipLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSkipLabel());
        }
        if (value.getSkipDelay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSkipDelay());
        }
        final Long _tmp;
        // The Date passes through the converter before binding; a null result from the converter
        // is stored as SQL NULL rather than being unboxed.
        _tmp = __dateTypeConverter.toLong(value.getLastShown());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getVisitsRemaining() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getVisitsRemaining());
        }
      }
    };
    // Built alongside the replace adapter because the two inserts need different conflict handling
    // for the same columns.
    this.__abortInsertionAdapterOfAdvertEntity = new EntityInsertionAdapter<AdvertEntity>(__db) {
      @Override
      public String createQuery() {
        // Differs from the replace form only in the conflict clause: a duplicate makes SQLite stop
        // the statement with an error instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `ads` (`position`,`url`,`source`,`mode`,`time`,`visits`,`skip_label`,`skip_delay`,`last_shown`,`visits_remaining`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertEntity value) {
        if (value.getPosition() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPosition());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMode());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTime());
        }
        if (value.getVisits() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getVisits());
        }
        if (value.getSkipLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSkipLabel());
        }
        if (value.getSkipDelay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSkipDelay());
        }
        final Long _tmp;
        _tmp = __dateTypeConverter.toLong(value.getLastShown());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getVisitsRemaining() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getVisitsRemaining());
        }
      }
    };
    // The delete and update adapters are the ones whose handle calls return an affected-row count;
    // the methods below ignore it.
    this.__deletionAdapterOfAdvertEntity = new EntityDeletionOrUpdateAdapter<AdvertEntity>(__db) {
      @Override
      public String createQuery() {
        // A null position binds NULL, and `position = NULL` is never true in SQL, so such an
        // entity deletes nothing.
        return "DELETE FROM `ads` WHERE `position` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertEntity value) {
        if (value.getPosition() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPosition());
        }
      }
    };
    // Uses the entity's current position both as a new value and as the row selector.
    this.__updateAdapterOfAdvertEntity = new EntityDeletionOrUpdateAdapter<AdvertEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 10 set the new values and parameter 11 picks the row; both come from
        // getPosition, so the key value is rewritten to itself and a row cannot be moved to
        // another position with this statement.
        return "UPDATE OR ABORT `ads` SET `position` = ?,`url` = ?,`source` = ?,`mode` = ?,`time` = ?,`visits` = ?,`skip_label` = ?,`skip_delay` = ?,`last_shown` = ?,`visits_remaining` = ? WHERE `position` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvertEntity value) {
        if (value.getPosition() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPosition());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMode());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTime());
        }
        if (value.getVisits() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getVisits());
        }
        if (value.getSkipLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSkipLabel());
        }
        if (value.getSkipDelay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSkipDelay());
        }
        final Long _tmp;
        _tmp = __dateTypeConverter.toLong(value.getLastShown());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getVisitsRemaining() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getVisitsRemaining());
        }
        // Binding position again as ?11 makes the update target the row with the entity's current
        // position; a null position matches no row.
        if (value.getPosition() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPosition());
        }
      }
    };
  }

  // Returns the SQLite rowid of the written row. Because the adapter uses OR REPLACE, an entity
  // that conflicts with an existing row on a unique constraint replaces that row instead of
  // failing, and the id returned belongs to the newly written row.
  @Override
  public long insert(final AdvertEntity ad) {
    // Room's guard against running this blocking call inside a suspending transaction; it runs
    // before beginTransaction, so there is nothing to undo if it throws.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAdvertEntity.insertAndReturnId(ad);
      // Marking success before the finally block is what lets endTransaction commit; if
      // insertAndReturnId throws, this line is skipped and the write is rolled back.
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final AdvertEntity... ads) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter binds and executes each entity in turn on one reused statement; the first
      // exception stops the loop and propagates to the caller.
      __abortInsertionAdapterOfAdvertEntity.insert(ads);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final AdvertEntity ad) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is dropped, so callers cannot tell whether
      // anything was removed.
      __deletionAdapterOfAdvertEntity.handle(ad);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final AdvertEntity ad) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // As with delete, the affected-row count is discarded, so an update that matched no row
      // looks the same to the caller as a successful one.
      __updateAdapterOfAdvertEntity.handle(ad);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<AdvertEntity> getBannerAds() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads WHERE position = 'p1' OR position = 'p2' OR position= 'p3'";
    // Pooled query object with zero bind arguments, because the filter values are literals in the
    // SQL; it must be released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied into memory first, and null means the query
    // cannot be cancelled; the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // getCount sizes the list up front, so the list does not need to grow while the loop adds
      // one entity per row.
      final List<AdvertEntity> _result = new ArrayList<AdvertEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdvertEntity _item;
        final String _tmpPosition;
        // Columns are read by index 0 to 9, which works only because the SELECT lists them in the
        // order the AdvertEntity constructor expects; reordering the SELECT would shift values
        // into the wrong fields.
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          // mode, time, visits, skip_delay and visits_remaining are all read with getInt, so they
          // come back as Integer even though bind wrote them with bindLong.
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        // The nullable long from column 8 goes to the same converter that was used when writing;
        // the isNull check makes a NULL column reach toDate as null rather than as 0.
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        _item = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
        _result.add(_item);
      }
      // The list holds new AdvertEntity objects built from the cursor, so changing them has no
      // effect on the table until they are passed back to update or insert.
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement inside finally frees both even when a
      // read throws, and returns the statement to Room's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertEntity getFullScreenAd() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads where position = 'full'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final AdvertEntity _result;
      // moveToFirst returning false means an empty result, and that is the only path to the null
      // return below.
      if(_cursor.moveToFirst()) {
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        // All ten values are passed by position, so this argument order must match the
        // AdvertEntity constructor parameters exactly.
        _result = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
      } else {
        // Callers must handle this null, because a missing row is reported by the return value and
        // not by an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertEntity getAdMob() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads where position = 'admob'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final AdvertEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        // As in the other readers, last_shown is the only column that goes through the converter;
        // every other column maps straight to String or Integer.
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        _result = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertEntity getGeneratorAd() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads where position = 'g1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final AdvertEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        _result = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
      } else {
        // An empty result for 'g1' gives null, the same as for the other keyed getters.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertEntity getDrawDetailAd() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads where position = 'b1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final AdvertEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        _result = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdvertEntity getScannerAd() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads where position = 's1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final AdvertEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        _result = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdvertEntity> getAll() {
    final String _sql = "SELECT `ads`.`position` AS `position`, `ads`.`url` AS `url`, `ads`.`source` AS `source`, `ads`.`mode` AS `mode`, `ads`.`time` AS `time`, `ads`.`visits` AS `visits`, `ads`.`skip_label` AS `skip_label`, `ads`.`skip_delay` AS `skip_delay`, `ads`.`last_shown` AS `last_shown`, `ads`.`visits_remaining` AS `visits_remaining` FROM ads";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final List<AdvertEntity> _result = new ArrayList<AdvertEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so this loop visits every row once and does not
      // run at all for an empty table.
      while(_cursor.moveToNext()) {
        final AdvertEntity _item;
        final String _tmpPosition;
        if (_cursor.isNull(0)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(0);
        }
        final String _tmpUrl;
        if (_cursor.isNull(1)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(1);
        }
        final String _tmpSource;
        if (_cursor.isNull(2)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(2);
        }
        final Integer _tmpMode;
        if (_cursor.isNull(3)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getInt(3);
        }
        final Integer _tmpTime;
        if (_cursor.isNull(4)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getInt(4);
        }
        final Integer _tmpVisits;
        if (_cursor.isNull(5)) {
          _tmpVisits = null;
        } else {
          _tmpVisits = _cursor.getInt(5);
        }
        final String _tmpSkipLabel;
        if (_cursor.isNull(6)) {
          _tmpSkipLabel = null;
        } else {
          _tmpSkipLabel = _cursor.getString(6);
        }
        final Integer _tmpSkipDelay;
        if (_cursor.isNull(7)) {
          _tmpSkipDelay = null;
        } else {
          _tmpSkipDelay = _cursor.getInt(7);
        }
        final Date _tmpLastShown;
        final Long _tmp;
        if (_cursor.isNull(8)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(8);
        }
        _tmpLastShown = __dateTypeConverter.toDate(_tmp);
        final Integer _tmpVisitsRemaining;
        if (_cursor.isNull(9)) {
          _tmpVisitsRemaining = null;
        } else {
          _tmpVisitsRemaining = _cursor.getInt(9);
        }
        // Each row becomes a new AdvertEntity and nothing is cached, so two calls return separate
        // objects even for unchanged rows.
        _item = new AdvertEntity(_tmpPosition,_tmpUrl,_tmpSource,_tmpMode,_tmpTime,_tmpVisits,_tmpSkipLabel,_tmpSkipDelay,_tmpLastShown,_tmpVisitsRemaining);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs here whether the loop ends normally or a column read throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: the DateTypeConverter this class needs is built in its own field, not
  // supplied by the database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
