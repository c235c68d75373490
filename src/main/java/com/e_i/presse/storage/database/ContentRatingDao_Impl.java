/*
 * Implements ContentRatingDao on Room. One insertion adapter writes rating rows with INSERT OR
 * REPLACE, and a shared DELETE statement removes rows dated before a cutoff. The lookup by content
 * key returns LiveData. Dates pass through DatabaseConverters as epoch-millisecond longs in both
 * directions, so the cutoff comparison is numeric. insertNewRating wraps the base class's
 * delete-then-save in one transaction. Because the LiveData watches the rating table, each such
 * write makes it rerun its query.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.storage.database.entity.ContentRatingEntity;

import java.util.Date;
import java.util.concurrent.Callable;

public final class ContentRatingDao_Impl extends ContentRatingDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ContentRatingEntity> __insertionAdapterOfContentRatingEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRatingsPriorToDate;

  public ContentRatingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentRatingEntity = new EntityInsertionAdapter<ContentRatingEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `rating` (`content_key`,`rating`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentRatingEntity value) {
        if (value.contentKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.contentKey);
        }
        stmt.bindLong(2, value.rating);
        // A null ratingDate is stored as NULL; otherwise its millisecond count is stored, e.g. new
        // Date(1000) is bound as 1000.
        final Long _tmp = DatabaseConverters.dateToTimestamp(value.ratingDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllRatingsPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM rating WHERE date < ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final ContentRatingEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single insert in its own transaction; a failure skips setTransactionSuccessful, so nothing
      // is written.
      __insertionAdapterOfContentRatingEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void insertNewRating(final ContentRatingEntity ratingEntity, final Date allPriorTo) {
    // Because the delete and the save share this transaction, a failing save also rolls back the
    // deletion of old ratings.
    __db.beginTransaction();
    try {
      super.insertNewRating(ratingEntity, allPriorTo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRatingsPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRatingsPriorToDate.acquire();
    int _argIndex = 1;
    // Converted the same way as stored dates, so "date < ?" compares millisecond counts. A null
    // cutoff binds NULL, and since date < NULL is never true, nothing is deleted.
    final Long _tmp = DatabaseConverters.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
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
  public LiveData<ContentRatingEntity> getRatingForContent(final String contentKey) {
    final String _sql = "SELECT * FROM rating WHERE content_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentKey);
    }
    // The LiveData reruns call() whenever the rating table changes while it is observed; false
    // means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"rating"}, false, new Callable<ContentRatingEntity>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public ContentRatingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "content_key");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final ContentRatingEntity _result;
          // Only the first row is read; when no row has the key, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpContentKey;
            _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
            final int _tmpRating;
            _tmpRating = _cursor.getInt(_cursorIndexOfRating);
            final Date _tmpRatingDate;
            final Long _tmp;
            // Checked first so a NULL date becomes a null Date instead of the 0 that getLong would
            // return.
            if (_cursor.isNull(_cursorIndexOfRatingDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfRatingDate);
            }
            _tmpRatingDate = DatabaseConverters.fromTimestamp(_tmp);
            _result = new ContentRatingEntity(_tmpContentKey,_tmpRating,_tmpRatingDate);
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
