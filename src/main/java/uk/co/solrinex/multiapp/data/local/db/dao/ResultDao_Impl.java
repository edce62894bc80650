/*
 * Maps rows of the results table to ResultEntity objects and back through Room, and attaches each
 * result's rows from result_balls to build ResultWithBalls values. Writes go through adapters
 * built once in the constructor. Each adapter holds one SQL statement and a bind routine that
 * copies entity fields into numbered parameters, with dates turned into longs by the shared
 * DateTypeConverter. Reads bind their arguments, run a query, then copy cursor columns into new
 * entities, checking nullable columns with isNull first. The ResultWithBalls queries scan their
 * cursor twice: once to collect result ids, then, after the private relation loader has filled a
 * list of balls for each id, again to build the output. Every write and two of the reads run
 * inside a transaction begun and ended on the shared database.
 */
package uk.co.solrinex.multiapp.data.local.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import uk.co.solrinex.multiapp.data.local.db.converters.DateTypeConverter;
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity;
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity;
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls;

/**
 * Implements ResultDao against one RoomDatabase. An instance keeps its prepared adapters for its
 * whole lifetime, and every method opens and closes its own cursor or statement, so no cursor
 * outlives the work that opened it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ResultDao_Impl implements ResultDao {
  // Database that every statement, cursor and transaction in this class runs against; each adapter
  // below is bound to it in the constructor.
  private final RoomDatabase __db;

  // Insert with OR REPLACE, used only by the single-entity insert, which returns the new row id. A
  // constraint conflict replaces the existing row instead of failing the insert.
  private final EntityInsertionAdapter<ResultEntity> __insertionAdapterOfResultEntity;

  // Shared converter for result_date and last_updated. Callers bind NULL when toLong gives null,
  // and pass null to toDate when the column holds SQL NULL.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Insert with OR ABORT, used by the varargs insert. A constraint conflict makes that statement
  // fail instead of overwriting the row.
  private final EntityInsertionAdapter<ResultEntity> __insertionAdapterOfResultEntity_1;

  // Deletes by result_id alone, so only the key of the passed entity matters to it.
  private final EntityDeletionOrUpdateAdapter<ResultEntity> __deletionAdapterOfResultEntity;

  // Rewrites all nine columns of the row whose result_id equals the entity's result_id.
  private final EntityDeletionOrUpdateAdapter<ResultEntity> __updateAdapterOfResultEntity;

  // Reusable parameterless statement that clears the results table; acquired and released by
  // deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds each adapter once. Each overrides createQuery for its SQL and bind for filling
  // parameters, and the positions used in bind must stay in step with the column order written in
  // that SQL.
  public ResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResultEntity = new EntityInsertionAdapter<ResultEntity>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in column order: bind fills position 1 with lottery_id and so on
        // through position 9 with last_updated.
        return "INSERT OR REPLACE INTO `results` (`lottery_id`,`result_id`,`active`,`result_date`,`revision_id`,`draw_number`,`ball_set_id`,`machine_id`,`last_updated`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultEntity value) {
        // lottery_id and result_id come from primitives, so these two positions are always bound
        // to a value, never NULL.
        stmt.bindLong(1, value.getLotteryId());
        stmt.bindLong(2, value.getResultId());
        final int _tmp;
        // active is stored as 1 or 0, for example true binds 1. The readers below treat any
        // nonzero value as true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        // The converter may return null, and a null Long must go through bindNull because unboxing
        // it for bindLong would throw.
        _tmp_1 = __dateTypeConverter.toLong(value.getResultDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Each boxed column is checked for null before unboxing, so a missing revision, draw
        // number, ball set or machine id is stored as SQL NULL.
        if (value.getRevisionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRevisionId());
        }
        if (value.getDrawNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDrawNumber());
        }
        if (value.getBallSetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getBallSetId());
        }
        if (value.getMachineId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMachineId());
        }
        final Long _tmp_2;
        // last_updated follows the same null-or-long path as result_date.
        _tmp_2 = __dateTypeConverter.toLong(value.getLastUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfResultEntity_1 = new EntityInsertionAdapter<ResultEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bind order as the replace adapter; only the conflict clause differs. A
        // column change therefore has to be made in both bind routines, and in the update adapter
        // too.
        return "INSERT OR ABORT INTO `results` (`lottery_id`,`result_id`,`active`,`result_date`,`revision_id`,`draw_number`,`ball_set_id`,`machine_id`,`last_updated`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultEntity value) {
        stmt.bindLong(1, value.getLotteryId());
        stmt.bindLong(2, value.getResultId());
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.toLong(value.getResultDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getRevisionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRevisionId());
        }
        if (value.getDrawNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDrawNumber());
        }
        if (value.getBallSetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getBallSetId());
        }
        if (value.getMachineId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMachineId());
        }
        final Long _tmp_2;
        _tmp_2 = __dateTypeConverter.toLong(value.getLastUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfResultEntity = new EntityDeletionOrUpdateAdapter<ResultEntity>(__db) {
      @Override
      public String createQuery() {
        // Matched on result_id only; a result with no stored row deletes nothing.
        return "DELETE FROM `results` WHERE `result_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultEntity value) {
        // Only the key is bound; the other fields of the entity are ignored.
        stmt.bindLong(1, value.getResultId());
      }
    };
    this.__updateAdapterOfResultEntity = new EntityDeletionOrUpdateAdapter<ResultEntity>(__db) {
      @Override
      public String createQuery() {
        // Ten parameters: the nine SET values, then result_id for the WHERE clause.
        return "UPDATE OR ABORT `results` SET `lottery_id` = ?,`result_id` = ?,`active` = ?,`result_date` = ?,`revision_id` = ?,`draw_number` = ?,`ball_set_id` = ?,`machine_id` = ?,`last_updated` = ? WHERE `result_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultEntity value) {
        stmt.bindLong(1, value.getLotteryId());
        stmt.bindLong(2, value.getResultId());
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        _tmp_1 = __dateTypeConverter.toLong(value.getResultDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getRevisionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRevisionId());
        }
        if (value.getDrawNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDrawNumber());
        }
        if (value.getBallSetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getBallSetId());
        }
        if (value.getMachineId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMachineId());
        }
        final Long _tmp_2;
        _tmp_2 = __dateTypeConverter.toLong(value.getLastUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        // Position 10 feeds the WHERE clause. It holds the same getResultId value as position 2,
        // so the key column is set to its own value and only the other columns really change.
        stmt.bindLong(10, value.getResultId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unconditional delete of every row in results. This statement does not touch
        // result_balls.
        final String _query = "DELETE FROM results";
        return _query;
      }
    };
  }

  // Runs the OR REPLACE insert in its own transaction and returns the row id SQLite reports for
  // the inserted row.
  @Override
  public long insert(final ResultEntity result) {
    // Room guard called at the start of every blocking database method in this class before any
    // statement runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfResultEntity.insertAndReturnId(result);
      // Marking success before endTransaction is what commits. If insertAndReturnId throws, this
      // line is skipped and endTransaction in the finally rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ResultEntity... results) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResultEntity_1.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ResultEntity result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this entity's result_id and runs the delete inside the open transaction.
      __deletionAdapterOfResultEntity.handle(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A result with no stored row updates nothing. Under OR ABORT a constraint conflict throws,
  // setTransactionSuccessful is skipped and the transaction rolls back.
  @Override
  public void update(final ResultEntity result) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfResultEntity.handle(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The shared statement is acquired before the transaction and released in the finally after
  // endTransaction, so it goes back for reuse even if the delete throws.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Reads at most one row. When a row matches result_id it is mapped to a ResultEntity; with no
  // match the method returns null.
  @Override
  public ResultEntity getById(final long resultId) {
    final String _sql = "SELECT * FROM results WHERE result_id = ?";
    // acquire takes the argument count, here 1. Every acquire here is paired with release in the
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, resultId);
    __db.assertNotSuspendingTransaction();
    // Runs the query outside any transaction; the cursor must be closed by the finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, so the column order of SELECT * does not
      // matter; a missing column throws.
      final int _cursorIndexOfLotteryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lottery_id");
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "result_id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "result_date");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfDrawNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_number");
      final int _cursorIndexOfBallSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ball_set_id");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final ResultEntity _result;
      // moveToFirst is false on an empty result, which gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        final long _tmpLotteryId;
        _tmpLotteryId = _cursor.getLong(_cursorIndexOfLotteryId);
        final long _tmpResultId;
        _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value reads as true, for example 1 or 2; only 0 reads as false.
        _tmpActive = _tmp != 0;
        final Date _tmpResultDate;
        final Long _tmp_1;
        // isNull is checked before getLong because getLong cannot tell SQL NULL apart from 0, and
        // 0 would become a date instead of null.
        if (_cursor.isNull(_cursorIndexOfResultDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfResultDate);
        }
        _tmpResultDate = __dateTypeConverter.toDate(_tmp_1);
        final Long _tmpRevisionId;
        if (_cursor.isNull(_cursorIndexOfRevisionId)) {
          _tmpRevisionId = null;
        } else {
          _tmpRevisionId = _cursor.getLong(_cursorIndexOfRevisionId);
        }
        final Integer _tmpDrawNumber;
        if (_cursor.isNull(_cursorIndexOfDrawNumber)) {
          _tmpDrawNumber = null;
        } else {
          // Bound with bindLong on write but read back with getInt to match the Integer field.
          _tmpDrawNumber = _cursor.getInt(_cursorIndexOfDrawNumber);
        }
        final Integer _tmpBallSetId;
        if (_cursor.isNull(_cursorIndexOfBallSetId)) {
          _tmpBallSetId = null;
        } else {
          _tmpBallSetId = _cursor.getInt(_cursorIndexOfBallSetId);
        }
        final Integer _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getInt(_cursorIndexOfMachineId);
        }
        final Date _tmpLastUpdated;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _tmpLastUpdated = __dateTypeConverter.toDate(_tmp_2);
        _result = new ResultEntity(_tmpLotteryId,_tmpResultId,_tmpActive,_tmpResultDate,_tmpRevisionId,_tmpDrawNumber,_tmpBallSetId,_tmpMachineId,_tmpLastUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled statement returned
      // on every path.
      _cursor.close();
      _statement.release();
    }
  }

  // Gives the ids of active results that have no result_date yet, in ascending id order, wrapped
  // in a Single. The query runs inside the Callable when the Single is subscribed, not when this
  // method returns.
  @Override
  public Single<List<Long>> getIncompleteResults() {
    final String _sql = "SELECT result_id FROM results WHERE result_date IS NULL AND active = 1 ORDER BY result_id";
    // No arguments, so the statement is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // This cursor is opened on whichever thread subscribes, and the call runs no transaction
        // around it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Capacity is preset to the row count. No matching rows gives an empty list, not an
          // error.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // Column 0 is result_id, the only selected column. A NULL there would be added as a
            // null element rather than skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every result of one lottery that already has a result_date, newest first, each with
  // its balls attached. Results still lacking a date are filtered out by the SQL.
  @Override
  public List<ResultWithBalls> getDrawHistory(final long lotteryId) {
    final String _sql = "SELECT * FROM results WHERE lottery_id = ? AND result_date IS NOT NULL ORDER BY result_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lotteryId);
    __db.assertNotSuspendingTransaction();
    // Run outside a transaction; the loader's second query is separate from this one.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfLotteryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lottery_id");
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "result_id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "result_date");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfDrawNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_number");
      final int _cursorIndexOfBallSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ball_set_id");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      // One list per distinct result_id. The loader fills these lists in place, and the same list
      // objects are later handed to each ResultWithBalls.
      final LongSparseArray<ArrayList<ResultBallEntity>> _collectionBalls = new LongSparseArray<ArrayList<ResultBallEntity>>();
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfResultId);
        // The null check keeps exactly one list per id even if the same result_id appears on two
        // rows.
        if (_collectionBalls.get(_tmpKey) == null) {
          _collectionBalls.put(_tmpKey, new ArrayList<ResultBallEntity>());
        }
      }
      // Rewinds to before the first row so the second loop's moveToNext starts at row one; without
      // it the second loop would see no rows.
      _cursor.moveToPosition(-1);
      // Fills every list in _collectionBalls from result_balls before any ResultWithBalls is
      // built.
      __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(_collectionBalls);
      final List<ResultWithBalls> _result = new ArrayList<ResultWithBalls>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResultWithBalls _item;
        final ResultEntity _tmpResult;
        final long _tmpLotteryId;
        _tmpLotteryId = _cursor.getLong(_cursorIndexOfLotteryId);
        final long _tmpResultId;
        _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final Date _tmpResultDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfResultDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfResultDate);
        }
        _tmpResultDate = __dateTypeConverter.toDate(_tmp_1);
        final Long _tmpRevisionId;
        if (_cursor.isNull(_cursorIndexOfRevisionId)) {
          _tmpRevisionId = null;
        } else {
          _tmpRevisionId = _cursor.getLong(_cursorIndexOfRevisionId);
        }
        final Integer _tmpDrawNumber;
        if (_cursor.isNull(_cursorIndexOfDrawNumber)) {
          _tmpDrawNumber = null;
        } else {
          _tmpDrawNumber = _cursor.getInt(_cursorIndexOfDrawNumber);
        }
        final Integer _tmpBallSetId;
        if (_cursor.isNull(_cursorIndexOfBallSetId)) {
          _tmpBallSetId = null;
        } else {
          _tmpBallSetId = _cursor.getInt(_cursorIndexOfBallSetId);
        }
        final Integer _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getInt(_cursorIndexOfMachineId);
        }
        final Date _tmpLastUpdated;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _tmpLastUpdated = __dateTypeConverter.toDate(_tmp_2);
        _tmpResult = new ResultEntity(_tmpLotteryId,_tmpResultId,_tmpActive,_tmpResultDate,_tmpRevisionId,_tmpDrawNumber,_tmpBallSetId,_tmpMachineId,_tmpLastUpdated);
        ArrayList<ResultBallEntity> _tmpBallsCollection;
        final long _tmpKey_1;
        // The key is read again from this row to find the list filled for it by the loader.
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfResultId);
        _tmpBallsCollection = _collectionBalls.get(_tmpKey_1);
        // Fallback that keeps balls non-null if the map has no list for this key.
        if (_tmpBallsCollection == null) {
          _tmpBallsCollection = new ArrayList<ResultBallEntity>();
        }
        // result is assigned as a field, while balls goes through the setter.
        _item = new ResultWithBalls();
        _item.result = _tmpResult;
        _item.setBalls(_tmpBallsCollection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns results for any of the given lotteries whose result_date lies within the last 180
  // days, each with its balls. This query has no ORDER BY, so the row order is whatever SQLite
  // returns.
  @Override
  public List<ResultWithBalls> getDrawHistory(final List<Long> lotteryIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM results WHERE lottery_id IN (");
    final int _inputSize = lotteryIds.size();
    // Writes one placeholder per id, for example three ids give IN (?,?,?), and the statement is
    // then acquired with that same count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // result_date is divided by 1000 and read as Unix seconds, so this SQL treats the stored value
    // as milliseconds. The JULIANDAY difference is in days: a result 200 days old gives about 200,
    // above 180, and is dropped, while one 10 days old gives about 10 and is kept. A NULL
    // result_date makes the comparison NULL, so undated rows are excluded.
    _stringBuilder.append(") AND JULIANDAY('now') - JULIANDAY(result_date / 1000, 'unixepoch') <= 180");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : lotteryIds) {
      // A null element is bound as NULL. lottery_id IN (...) never matches NULL, so such an
      // element adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfLotteryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lottery_id");
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "result_id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "result_date");
      final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
      final int _cursorIndexOfDrawNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_number");
      final int _cursorIndexOfBallSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ball_set_id");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      // Same two-pass relation load as the single-lottery overload: collect keys, rewind, fill the
      // ball lists, then map each row.
      final LongSparseArray<ArrayList<ResultBallEntity>> _collectionBalls = new LongSparseArray<ArrayList<ResultBallEntity>>();
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfResultId);
        if (_collectionBalls.get(_tmpKey) == null) {
          _collectionBalls.put(_tmpKey, new ArrayList<ResultBallEntity>());
        }
      }
      // Rewinding here is what lets the mapping loop below see the rows again.
      _cursor.moveToPosition(-1);
      __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(_collectionBalls);
      final List<ResultWithBalls> _result = new ArrayList<ResultWithBalls>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResultWithBalls _item_1;
        final ResultEntity _tmpResult;
        final long _tmpLotteryId;
        _tmpLotteryId = _cursor.getLong(_cursorIndexOfLotteryId);
        final long _tmpResultId;
        _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
        final boolean _tmpActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp_1 != 0;
        final Date _tmpResultDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfResultDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfResultDate);
        }
        _tmpResultDate = __dateTypeConverter.toDate(_tmp_2);
        final Long _tmpRevisionId;
        if (_cursor.isNull(_cursorIndexOfRevisionId)) {
          _tmpRevisionId = null;
        } else {
          _tmpRevisionId = _cursor.getLong(_cursorIndexOfRevisionId);
        }
        final Integer _tmpDrawNumber;
        if (_cursor.isNull(_cursorIndexOfDrawNumber)) {
          _tmpDrawNumber = null;
        } else {
          _tmpDrawNumber = _cursor.getInt(_cursorIndexOfDrawNumber);
        }
        final Integer _tmpBallSetId;
        if (_cursor.isNull(_cursorIndexOfBallSetId)) {
          _tmpBallSetId = null;
        } else {
          _tmpBallSetId = _cursor.getInt(_cursorIndexOfBallSetId);
        }
        final Integer _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getInt(_cursorIndexOfMachineId);
        }
        final Date _tmpLastUpdated;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastUpdated);
        }
        _tmpLastUpdated = __dateTypeConverter.toDate(_tmp_3);
        _tmpResult = new ResultEntity(_tmpLotteryId,_tmpResultId,_tmpActive,_tmpResultDate,_tmpRevisionId,_tmpDrawNumber,_tmpBallSetId,_tmpMachineId,_tmpLastUpdated);
        ArrayList<ResultBallEntity> _tmpBallsCollection;
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfResultId);
        // Looks up the ball list the loader filled for this result_id.
        _tmpBallsCollection = _collectionBalls.get(_tmpKey_1);
        if (_tmpBallsCollection == null) {
          _tmpBallsCollection = new ArrayList<ResultBallEntity>();
        }
        _item_1 = new ResultWithBalls();
        _item_1.result = _tmpResult;
        _item_1.setBalls(_tmpBallsCollection);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the active result of one lottery with the greatest result_date, with its balls, or
  // null when the lottery has no active result. SQLite sorts NULL lowest, so under DESC an undated
  // row comes last and is returned only when no dated active row exists.
  @Override
  public ResultWithBalls getLatestResult(final long lotteryId) {
    final String _sql = "SELECT * FROM results WHERE lottery_id = ? AND active = 1 ORDER BY result_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lotteryId);
    __db.assertNotSuspendingTransaction();
    // The transaction spans both the results query and the result_balls query run by the loader,
    // so the balls are read from the same database state as the result row.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfLotteryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lottery_id");
        final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "result_id");
        final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
        final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "result_date");
        final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
        final int _cursorIndexOfDrawNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_number");
        final int _cursorIndexOfBallSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ball_set_id");
        final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
        final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
        final LongSparseArray<ArrayList<ResultBallEntity>> _collectionBalls = new LongSparseArray<ArrayList<ResultBallEntity>>();
        // Keys are collected from every matching row, not only the first, so the loader fetches
        // balls for all of this lottery's active results even though only one is returned.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfResultId);
          if (_collectionBalls.get(_tmpKey) == null) {
            _collectionBalls.put(_tmpKey, new ArrayList<ResultBallEntity>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(_collectionBalls);
        final ResultWithBalls _result;
        // After the rewind, moveToFirst lands on the top row of the DESC order.
        if(_cursor.moveToFirst()) {
          final ResultEntity _tmpResult;
          final long _tmpLotteryId;
          _tmpLotteryId = _cursor.getLong(_cursorIndexOfLotteryId);
          final long _tmpResultId;
          _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
          final boolean _tmpActive;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfActive);
          _tmpActive = _tmp != 0;
          final Date _tmpResultDate;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfResultDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfResultDate);
          }
          _tmpResultDate = __dateTypeConverter.toDate(_tmp_1);
          final Long _tmpRevisionId;
          if (_cursor.isNull(_cursorIndexOfRevisionId)) {
            _tmpRevisionId = null;
          } else {
            _tmpRevisionId = _cursor.getLong(_cursorIndexOfRevisionId);
          }
          final Integer _tmpDrawNumber;
          if (_cursor.isNull(_cursorIndexOfDrawNumber)) {
            _tmpDrawNumber = null;
          } else {
            _tmpDrawNumber = _cursor.getInt(_cursorIndexOfDrawNumber);
          }
          final Integer _tmpBallSetId;
          if (_cursor.isNull(_cursorIndexOfBallSetId)) {
            _tmpBallSetId = null;
          } else {
            _tmpBallSetId = _cursor.getInt(_cursorIndexOfBallSetId);
          }
          final Integer _tmpMachineId;
          if (_cursor.isNull(_cursorIndexOfMachineId)) {
            _tmpMachineId = null;
          } else {
            _tmpMachineId = _cursor.getInt(_cursorIndexOfMachineId);
          }
          final Date _tmpLastUpdated;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
          }
          _tmpLastUpdated = __dateTypeConverter.toDate(_tmp_2);
          _tmpResult = new ResultEntity(_tmpLotteryId,_tmpResultId,_tmpActive,_tmpResultDate,_tmpRevisionId,_tmpDrawNumber,_tmpBallSetId,_tmpMachineId,_tmpLastUpdated);
          ArrayList<ResultBallEntity> _tmpBallsCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfResultId);
          // The balls for the returned result come from the list filled by the loader for its
          // result_id.
          _tmpBallsCollection = _collectionBalls.get(_tmpKey_1);
          if (_tmpBallsCollection == null) {
            _tmpBallsCollection = new ArrayList<ResultBallEntity>();
          }
          _result = new ResultWithBalls();
          _result.result = _tmpResult;
          _result.setBalls(_tmpBallsCollection);
        } else {
          _result = null;
        }
        // Marked successful only after mapping completes. This path only reads, so an exception
        // before this line just rolls back a transaction that changed nothing.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the transaction after the inner finally has already closed the cursor and released
      // the statement.
      __db.endTransaction();
    }
  }

  // Same row lookup as getById, but with balls attached and run inside a transaction; returns null
  // when no row has this result_id.
  @Override
  public ResultWithBalls getResult(final long resultId) {
    final String _sql = "SELECT * FROM results WHERE result_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, resultId);
    __db.assertNotSuspendingTransaction();
    // Opens the transaction that covers this query and the loader's ball query, so both read one
    // consistent state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfLotteryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lottery_id");
        final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "result_id");
        final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
        final int _cursorIndexOfResultDate = CursorUtil.getColumnIndexOrThrow(_cursor, "result_date");
        final int _cursorIndexOfRevisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "revision_id");
        final int _cursorIndexOfDrawNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "draw_number");
        final int _cursorIndexOfBallSetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ball_set_id");
        final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
        final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
        final LongSparseArray<ArrayList<ResultBallEntity>> _collectionBalls = new LongSparseArray<ArrayList<ResultBallEntity>>();
        // At most one key is collected here, because rows are looked up by a single result_id.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfResultId);
          if (_collectionBalls.get(_tmpKey) == null) {
            _collectionBalls.put(_tmpKey, new ArrayList<ResultBallEntity>());
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(_collectionBalls);
        final ResultWithBalls _result;
        // Maps the first row only; with no match the method returns null and still commits the
        // empty transaction.
        if(_cursor.moveToFirst()) {
          final ResultEntity _tmpResult;
          final long _tmpLotteryId;
          _tmpLotteryId = _cursor.getLong(_cursorIndexOfLotteryId);
          final long _tmpResultId;
          _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
          final boolean _tmpActive;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfActive);
          _tmpActive = _tmp != 0;
          final Date _tmpResultDate;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfResultDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfResultDate);
          }
          _tmpResultDate = __dateTypeConverter.toDate(_tmp_1);
          final Long _tmpRevisionId;
          if (_cursor.isNull(_cursorIndexOfRevisionId)) {
            _tmpRevisionId = null;
          } else {
            _tmpRevisionId = _cursor.getLong(_cursorIndexOfRevisionId);
          }
          final Integer _tmpDrawNumber;
          if (_cursor.isNull(_cursorIndexOfDrawNumber)) {
            _tmpDrawNumber = null;
          } else {
            _tmpDrawNumber = _cursor.getInt(_cursorIndexOfDrawNumber);
          }
          final Integer _tmpBallSetId;
          if (_cursor.isNull(_cursorIndexOfBallSetId)) {
            _tmpBallSetId = null;
          } else {
            _tmpBallSetId = _cursor.getInt(_cursorIndexOfBallSetId);
          }
          final Integer _tmpMachineId;
          if (_cursor.isNull(_cursorIndexOfMachineId)) {
            _tmpMachineId = null;
          } else {
            _tmpMachineId = _cursor.getInt(_cursorIndexOfMachineId);
          }
          final Date _tmpLastUpdated;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfLastUpdated);
          }
          _tmpLastUpdated = __dateTypeConverter.toDate(_tmp_2);
          _tmpResult = new ResultEntity(_tmpLotteryId,_tmpResultId,_tmpActive,_tmpResultDate,_tmpRevisionId,_tmpDrawNumber,_tmpBallSetId,_tmpMachineId,_tmpLastUpdated);
          ArrayList<ResultBallEntity> _tmpBallsCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfResultId);
          _tmpBallsCollection = _collectionBalls.get(_tmpKey_1);
          if (_tmpBallsCollection == null) {
            _tmpBallsCollection = new ArrayList<ResultBallEntity>();
          }
          _result = new ResultWithBalls();
          _result.result = _tmpResult;
          _result.setBalls(_tmpBallsCollection);
        } else {
          _result = null;
        }
        // Committed after mapping, so both queries above ran inside one transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because DateTypeConverter is created in this class's own field and is
  // not supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in _map with the result_balls rows whose result_id equals that list's key. It
  // returns nothing and works only by adding to those lists, so callers must read the lists after
  // it returns.
  private void __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(
      final LongSparseArray<ArrayList<ResultBallEntity>> _map) {
    // No ids means no query at all, and every list stays empty.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide
    if(_map.size() > 999) {
      // split map
      LongSparseArray<ArrayList<ResultBallEntity>> tmpInnerMap = new LongSparseArray<ArrayList<ResultBallEntity>>(999);
      // Example with 2,500 keys: at i = 998 and at i = 1997 a batch of 999 is sent, and the 502
      // keys left over go in the call after the loop. Each batch stays at or under 999 bound
      // parameters, the limit SQLite applies by default.
      final int mapSize = _map.size();
      for (int i = 0; i < mapSize; i++) {
        // The batch map holds the same list objects as _map, so balls added during a batch call
        // land in the caller's lists.
        tmpInnerMap.put(_map.keyAt(i), _map.valueAt(i));
        if (i % 999 == 998) {
          // process batch
          __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(tmpInnerMap);
          tmpInnerMap = new LongSparseArray<ArrayList<ResultBallEntity>>(999);
        }
      }
      // Sends the remainder when the key count is not a multiple of 999; with exactly 1,998 keys
      // this map is empty and the call is skipped.
      if(tmpInnerMap.size() > 0) {
        __fetchRelationshipResultBallsAsnullusukcoLotteryMultiappDataLocalDbEntitiesResultBallEntity(tmpInnerMap);
      }
      // Returns so the oversized map is not also queried as a whole.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `result_id`,`ball_id`,`value`,`drawn` FROM `result_balls` WHERE `result_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key; at most 999 here because larger maps were split above.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, which for LongSparseArray is ascending key order.
    // That order does not change which rows match.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Runs the ball query with no transaction of its own; getLatestResult and getResult call this
    // inside theirs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no result_id column, no row can be matched to a list, so every list is
      // left unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "result_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indexes that follow the column order written in the SELECT above; changing that
      // column list means changing these four.
      final int _cursorIndexOfResultId = 0;
      final int _cursorIndexOfBallId = 1;
      final int _cursorIndexOfValue = 2;
      final int _cursorIndexOfDrawn = 3;
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose key has no list are skipped. The query has no ORDER BY, so the order of balls
        // within each list is whatever SQLite returns.
        final ArrayList<ResultBallEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ResultBallEntity _item_1;
          final long _tmpResultId;
          _tmpResultId = _cursor.getLong(_cursorIndexOfResultId);
          final int _tmpBallId;
          _tmpBallId = _cursor.getInt(_cursorIndexOfBallId);
          final String _tmpValue;
          // value is the only column read here with a null check; ball_id and drawn are read
          // straight into ints.
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
          }
          final int _tmpDrawn;
          _tmpDrawn = _cursor.getInt(_cursorIndexOfDrawn);
          _item_1 = new ResultBallEntity(_tmpResultId,_tmpBallId,_tmpValue,_tmpDrawn);
          // Adding to this list is the whole output; the same list object is later given to a
          // ResultWithBalls.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closed on every path, including the early return when result_id is missing.
      _cursor.close();
    }
  }
}
