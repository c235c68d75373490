/*
 * Implements the abstract database. createOpenHelper wires a RoomOpenHelper whose delegate
 * creates, drops and opens the schema. createInvalidationTracker names the tables observers can
 * watch. Each DAO getter builds its implementation lazily. The table list appears in four places:
 * createAllTables, dropAllTables, the invalidation tracker and clearAllTables, so a new table must
 * be added to all of them.
 */
package com.e_i.presse.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room implementation of {@link BaseDatabase}: creates the five tables and hands out one instance
 * of each DAO.
 */
public final class BaseDatabase_Impl extends BaseDatabase {
  /**
   * volatile lets the unlocked null check in each getter see a DAO that another thread has fully
   * built.
   */
  public volatile CityDao _cityDao;

  public volatile ContentRatingDao _contentRatingDao;

  public volatile SurveyVoteDao _surveyVoteDao;

  public volatile LaunchDateDao _launchDateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here matches the declared database version; the two strings after the delegate are
    // the schema identity hashes Room stores and compares when it opens a file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // search_name is the column the name searches match against, and id_code_area is joined to
        // area.area_code. No foreign key is declared, so cities whose area is missing drop out of
        // the inner joins.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_name` TEXT, `city_code` TEXT, `id_code_area` TEXT, `latitude` REAL, `longitude` REAL, `keywords` TEXT, `search_name` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_city_search_name` ON `city` (`search_name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_city_city_code` ON `city` (`city_code`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_city_id_code_area` ON `city` (`id_code_area`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `area` (`area_code` TEXT NOT NULL, `area_name` TEXT, `search_name` TEXT, PRIMARY KEY(`area_code`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_area_search_name` ON `area` (`search_name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_area_area_code` ON `area` (`area_code`)");
        // The primary keys allow one rating per content and one vote per survey; the dates are
        // INTEGER columns filled through the type converters.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rating` (`content_key` TEXT NOT NULL, `rating` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`content_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_vote` (`survey_key` TEXT NOT NULL, `option_key` TEXT, `date` INTEGER, PRIMARY KEY(`survey_key`))");
        // Same definition as BaseApplication.MIGRATION_1_2, so a new and a migrated database agree.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `launch_date` (`date` INTEGER NOT NULL, PRIMARY KEY(`date`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop set matches the create set, so a destructive recreate starts from an empty
        // schema.
        _db.execSQL("DROP TABLE IF EXISTS `city`");
        _db.execSQL("DROP TABLE IF EXISTS `area`");
        _db.execSQL("DROP TABLE IF EXISTS `rating`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_vote`");
        _db.execSQL("DROP TABLE IF EXISTS `launch_date`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks run once the tables exist, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are ready before the callbacks run, so queries
        // made from a callback work.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3f1c9a0e6b2d4c58a7e1f02b9d6c4e17", "8b2e5d7a1c9f4e3b6a0d2c8f5e1b7a94");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These are the tables whose changes observers can be notified of; the names repeat the CREATE
    // statements exactly.
    return new InvalidationTracker(this, "city","area","rating","survey_vote","launch_date");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all five tables and keeps the schema; false states that the schema has
    // no foreign keys.
    performClear(false, "city", "area", "rating", "survey_vote", "launch_date");
  }

  @Override
  public CityDao cityDao() {
    // Double-checked creation: the fast path skips the lock once the DAO exists, and the check
    // under the lock keeps two threads from building two DAOs.
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }

  @Override
  public ContentRatingDao ratingDao() {
    if (_contentRatingDao != null) {
      return _contentRatingDao;
    } else {
      synchronized(this) {
        if(_contentRatingDao == null) {
          _contentRatingDao = new ContentRatingDao_Impl(this);
        }
        return _contentRatingDao;
      }
    }
  }

  @Override
  public SurveyVoteDao surveyVoteDao() {
    if (_surveyVoteDao != null) {
      return _surveyVoteDao;
    } else {
      synchronized(this) {
        if(_surveyVoteDao == null) {
          _surveyVoteDao = new SurveyVoteDao_Impl(this);
        }
        return _surveyVoteDao;
      }
    }
  }

  @Override
  public LaunchDateDao launchDateDao() {
    if (_launchDateDao != null) {
      return _launchDateDao;
    } else {
      synchronized(this) {
        if(_launchDateDao == null) {
          _launchDateDao = new LaunchDateDao_Impl(this);
        }
        return _launchDateDao;
      }
    }
  }
}
