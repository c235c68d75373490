/*
 * Implements LaunchDateDao on a RoomDatabase, preparing its insert and delete statements once in
 * the constructor and reusing them. Dates are bound as the Long from
 * DatabaseConverters.dateToTimestamp, or as SQL NULL when that returns null. Every write runs in a
 * transaction, and insertNewLaunchDate opens an outer one so the inherited delete and save join
 * it. The count is wrapped in LiveData that reruns whenever launch_date is invalidated.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.storage.database.entity.LaunchDateEntity;

import java.util.Date;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LaunchDateDao_Impl extends LaunchDateDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LaunchDateEntity> __insertionAdapterOfLaunchDateEntity;

  // Compiled once; acquire hands out the cached copy and release must return it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRatingsPriorToDate;

  public LaunchDateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLaunchDateEntity = new EntityInsertionAdapter<LaunchDateEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE carries the DAO's REPLACE conflict strategy, and only the date column is
        // written.
        return "INSERT OR REPLACE INTO `launch_date` (`date`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaunchDateEntity value) {
        final Long _tmp;
        _tmp = DatabaseConverters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllRatingsPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM launch_date WHERE date < ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final LaunchDateEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLaunchDateEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertNewLaunchDate(final LaunchDateEntity entity, final Date twoWeeksAgo) {
    __db.beginTransaction();
    try {
      // The super call dispatches to this class's deleteAllRatingsPriorToDate and save, whose own
      // begin and end nest inside this transaction, so a failure in either rolls back both.
      super.insertNewLaunchDate(entity, twoWeeksAgo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRatingsPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRatingsPriorToDate.acquire();
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    // Parameters are bound before the transaction starts, and the finally block ends it and
    // returns the statement even when the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRatingsPriorToDate.release(_stmt);
    }
  }

  @Override
  public LiveData<Integer> getNumberOfLaunchSinceTwoWeeksAgo(final Date twoWeeksAgoDate) {
    final String _sql = "SELECT COUNT(*) FROM launch_date WHERE date > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(twoWeeksAgoDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Registered against launch_date with inTransaction false; each time that table changes while
    // the LiveData is active, call reruns on Room's query executor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"launch_date"}, false, new Callable<Integer>() {
      @Override
      public void finalize() {
        // The pooled query stays bound for every rerun and is released only when this callable is
        // finalized.
        _statement.release();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row, so the result is the count; the null branches only apply if
          // no row or a NULL comes back.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
