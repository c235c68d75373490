/*
 * Implements SurveyVoteDao on a RoomDatabase with insert and delete statements prepared once in
 * the constructor. Writes map surveyKey, surveyOptionKey and voteDate to the survey_key,
 * option_key and date columns, binding null strings and null timestamps as SQL NULL. Each write
 * runs in a transaction, and insertNewSurveyVote wraps the inherited delete and save in an outer
 * one so they commit together. getVoteForSurvey returns LiveData that re-reads the matching row
 * whenever survey_vote is invalidated.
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

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import java.util.Date;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SurveyVoteDao_Impl extends SurveyVoteDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SurveyVoteEntity> __insertionAdapterOfSurveyVoteEntity;

  // Compiled once; each delete acquires it and must release it afterwards.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllSurveyVotesPriorToDate;

  public SurveyVoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurveyVoteEntity = new EntityInsertionAdapter<SurveyVoteEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `survey_vote` (`survey_key`,`option_key`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SurveyVoteEntity value) {
        // Bind indices 1 to 3 follow the column order of the INSERT text above.
        if (value.surveyKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.surveyKey);
        }
        if (value.surveyOptionKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.surveyOptionKey);
        }
        final Long _tmp;
        _tmp = DatabaseConverters.dateToTimestamp(value.voteDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllSurveyVotesPriorToDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM survey_vote WHERE date < ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final SurveyVoteEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSurveyVoteEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertNewSurveyVote(final SurveyVoteEntity entity, final Date previousDeadLine) {
    __db.beginTransaction();
    try {
      // save and deleteAllSurveyVotesPriorToDate each begin and end their own transaction, which
      // nest inside this one, so a failure in either rolls back both.
      super.insertNewSurveyVote(entity, previousDeadLine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSurveyVotesPriorToDate(final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSurveyVotesPriorToDate.acquire();
    final Long _tmp;
    _tmp = DatabaseConverters.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    // The cutoff is bound before the transaction starts, and release in finally returns the
    // statement even if the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSurveyVotesPriorToDate.release(_stmt);
    }
  }

  @Override
  public LiveData<SurveyVoteEntity> getVoteForSurvey(final String surveyKey) {
    final String _sql = "SELECT * FROM survey_vote WHERE survey_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and since survey_key = NULL is never true in SQL, the LiveData then
    // emits null.
    if (surveyKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, surveyKey);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"survey_vote"}, false, new Callable<SurveyVoteEntity>() {
      @Override
      public void finalize() {
        // The pooled query stays bound across reruns and is released only when the callable is
        // finalized.
        _statement.release();
      }

      @Override
      public SurveyVoteEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the read does not depend on the column order of
          // SELECT *; a missing column throws.
          final int _cursorIndexOfSurveyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "survey_key");
          final int _cursorIndexOfSurveyOptionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "option_key");
          final int _cursorIndexOfVoteDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final SurveyVoteEntity _result;
          // Only the first matching row is mapped; if several rows share the key the rest are
          // ignored, and with none the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpSurveyKey;
            _tmpSurveyKey = _cursor.getString(_cursorIndexOfSurveyKey);
            final String _tmpSurveyOptionKey;
            _tmpSurveyOptionKey = _cursor.getString(_cursorIndexOfSurveyOptionKey);
            final Date _tmpVoteDate;
            final Long _tmp;
            // A NULL date column becomes a null Long before DatabaseConverters.fromTimestamp turns
            // it back into a Date.
            if (_cursor.isNull(_cursorIndexOfVoteDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfVoteDate);
            }
            _tmpVoteDate = DatabaseConverters.fromTimestamp(_tmp);
            _result = new SurveyVoteEntity(_tmpSurveyKey,_tmpSurveyOptionKey,_tmpVoteDate);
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
