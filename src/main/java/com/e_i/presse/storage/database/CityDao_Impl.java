/*
 * Implements CityDao for a Room database, storing cities and areas and reading them back in pages.
 * Two insertion adapters write city and area rows with INSERT OR REPLACE, and two shared DELETE
 * statements empty each table. Each write method runs inside a transaction. Each read method binds
 * its argument once into a pooled RoomSQLiteQuery and returns a factory. Data sources from that
 * factory rerun the statement with LIMIT/OFFSET paging and turn each page of rows into City or
 * Area objects. Because those sources watch the city and area tables, a write to either table
 * invalidates open pages, and the pager then asks the factory for a fresh source over the same
 * bound statement.
 */
package com.e_i.presse.storage.database;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.Area;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public final class CityDao_Impl extends CityDao {
  /**
   * Every adapter, statement and paged query in this class runs against this database, which also
   * provides the transactions and the table invalidation tracking the paged sources depend on.
   */
  public final RoomDatabase __db;

  /**
   * Built once here and reused by every saveCities call, so one compiled insert statement has each
   * CityEntity of a list bound into it in turn.
   */
  public final EntityInsertionAdapter<CityEntity> __insertionAdapterOfCityEntity;

  public final EntityInsertionAdapter<AreaEntity> __insertionAdapterOfAreaEntity;

  /**
   * Shared so repeated deleteCities calls reuse one compiled statement; each acquire must be
   * matched by a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteCities;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAreas;

  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityEntity = new EntityInsertionAdapter<CityEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL before it reaches the id column, so such an entity is
        // not written under key 0. OR REPLACE makes any row that conflicts on a unique key be
        // deleted and replaced instead of the insert failing.
        return "INSERT OR REPLACE INTO `city` (`id`,`city_name`,`city_code`,`search_name`,`id_code_area`,`latitude`,`longitude`,`keywords`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityEntity value) {
        stmt.bindLong(1, value.id);
        if (value.cityName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cityName);
        }
        // The code list is stored as one text column with a comma after every element, e.g. [A1,
        // B2] is bound as "A1,B2,".
        final String _tmp = DataCodeConverters.ListToString(value.cityListCodes);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.searchName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.searchName);
        }
        if (value.idAreaCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.idAreaCode);
        }
        // Missing coordinates are bound as NULL rather than 0, so they stay distinguishable from a
        // real position at 0.0.
        if (value.latitude == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.longitude);
        }
        // Keywords also share one text column, written by KeywordsConverters.listToString and read
        // back by its stringToList in the queries below.
        final String _tmp_1 = KeywordsConverters.listToString(value.keywordList);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfAreaEntity = new EntityInsertionAdapter<AreaEntity>(__db) {
      @Override
      public String createQuery() {
        // The city read queries inner-join city.id_code_area to area.area_code, so a city is only
        // returned once an area row with that code exists.
        return "INSERT OR REPLACE INTO `area` (`area_code`,`area_name`,`search_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AreaEntity value) {
        if (value.areaCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.areaCode);
        }
        if (value.areaName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.areaName);
        }
        if (value.searchName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.searchName);
        }
      }
    };
    // No WHERE clause: executing this removes every row in city.
    this.__preparedStmtOfDeleteCities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM city";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAreas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM area";
        return _query;
      }
    };
  }

  @Override
  public void saveCities(final List<CityEntity> cities) {
    // Throws if the calling thread holds a suspending (coroutine) transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row fails, setTransactionSuccessful is
      // skipped and endTransaction rolls back the rows already inserted, leaving no partial list.
      __insertionAdapterOfCityEntity.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAreas(final List<AreaEntity> areas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAreaEntity.insert(areas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void insertNewCities(final List<AreaEntity> areas, final List<CityEntity> cities) {
    // If the base method throws, setTransactionSuccessful is never reached and endTransaction
    // rolls back every change it made.
    __db.beginTransaction();
    try {
      super.insertNewCities(areas, cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCities() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only in finally after
    // endTransaction, so it returns to the shared slot for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCities.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCities.release(_stmt);
    }
  }

  @Override
  public void deleteAreas() {
    __db.assertNotSuspendingTransaction();
    // Same sequence as deleteCities, applied to the area table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAreas.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAreas.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, City> getCitiesForSearchName(final String searchName) {
    // The argument is used as a LIKE pattern as given, so any % or _ wildcards come from the
    // caller; SQLite's LIKE ignores ASCII case, and a null argument binds NULL, which matches no
    // row. Rows are grouped by area code, then sorted by city name, and cities with no matching
    // area row are dropped by the inner join.
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city.search_name LIKE ? ORDER BY id_code_area, city_name";
    // One argument slot, bound once here; every data source the factory creates reruns this same
    // bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchName);
    }
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        // false means page reads are not wrapped in a transaction; listing city and area makes a
        // write to either table invalidate this source so the pager builds a new one through
        // create().
        return new LimitOffsetDataSource<City>(__db, _statement, false, "city","area") {
          @Override
          public List<City> convertRows(android.database.Cursor cursor) {
            // Column positions are looked up by name once per page rather than per row; the lookup
            // throws if the SELECT stops producing a column with that name, which is why the area
            // columns carry explicit aliases.
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            final int _cursorIndexOfCityListCodes = CursorUtil.getColumnIndexOrThrow(cursor, "city_code");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfKeywordList = CursorUtil.getColumnIndexOrThrow(cursor, "keywords");
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(cursor, "area_name");
            final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
            // Sized from the page's row count so the list does not grow while rows are added.
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while (cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              final List<String> _tmpCityListCodes;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              // Reverses ListToString: "A1,B2," splits back into [A1, B2], dropping the empty
              // piece after the last comma, and a NULL column gives an empty list.
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final Double _tmpLatitude;
              // Checked first because getDouble cannot return null; without it a missing
              // coordinate would come back as a number instead of null.
              if (cursor.isNull(_cursorIndexOfLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              }
              final Double _tmpLongitude;
              if (cursor.isNull(_cursorIndexOfLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              }
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              final Area _tmpArea;
              // An Area is built unless both area columns are NULL. Area takes the code first and
              // the name second, the reverse of the SELECT order.
              if (!(cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode))) {
                final String _tmp_2;
                _tmp_2 = cursor.getString(_cursorIndexOfAreaName);
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfAreaCode);
                _tmpArea = new Area(_tmp_3,_tmp_2);
              } else {
                _tmpArea = null;
              }
              // City receives the decoded code list and keyword list, never the raw column text.
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, City> getCitiesForSearchCode(final String cityCode) {
    // Same join, order and mapping as getCitiesForSearchName, but the pattern is matched against
    // city_code, which holds the whole comma-joined code list; for example, "%B2,%" matches a city
    // stored as "A1,B2,".
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city_code LIKE ? ORDER BY id_code_area, city_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cityCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityCode);
    }
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        return new LimitOffsetDataSource<City>(__db, _statement, false, "city","area") {
          @Override
          public List<City> convertRows(android.database.Cursor cursor) {
            // Identical row mapping to getCitiesForSearchName; a change to how City or Area is
            // built has to be made in all three city queries.
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            final int _cursorIndexOfCityListCodes = CursorUtil.getColumnIndexOrThrow(cursor, "city_code");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfKeywordList = CursorUtil.getColumnIndexOrThrow(cursor, "keywords");
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(cursor, "area_name");
            final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while (cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              final List<String> _tmpCityListCodes;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final Double _tmpLatitude;
              if (cursor.isNull(_cursorIndexOfLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              }
              final Double _tmpLongitude;
              if (cursor.isNull(_cursorIndexOfLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              }
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              final Area _tmpArea;
              if (!(cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode))) {
                final String _tmp_2;
                _tmp_2 = cursor.getString(_cursorIndexOfAreaName);
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfAreaCode);
                _tmpArea = new Area(_tmp_3,_tmp_2);
              } else {
                _tmpArea = null;
              }
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, City> getCities() {
    // No argument, so the query is acquired with zero slots. Unlike the search queries, it orders
    // by area name rather than area code, then by city name. It still returns only cities whose
    // area row exists.
    final String _sql = "SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code ORDER BY area.area_name, city_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, City>() {
      @Override
      public LimitOffsetDataSource<City> create() {
        return new LimitOffsetDataSource<City>(__db, _statement, false, "city","area") {
          @Override
          public List<City> convertRows(android.database.Cursor cursor) {
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            final int _cursorIndexOfCityListCodes = CursorUtil.getColumnIndexOrThrow(cursor, "city_code");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfKeywordList = CursorUtil.getColumnIndexOrThrow(cursor, "keywords");
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(cursor, "area_name");
            final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
            final List<City> _result = new ArrayList<City>(cursor.getCount());
            while (cursor.moveToNext()) {
              final City _item;
              final String _tmpCityName;
              _tmpCityName = cursor.getString(_cursorIndexOfCityName);
              final List<String> _tmpCityListCodes;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfCityListCodes);
              _tmpCityListCodes = DataCodeConverters.stringToList(_tmp);
              final Double _tmpLatitude;
              if (cursor.isNull(_cursorIndexOfLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
              }
              final Double _tmpLongitude;
              if (cursor.isNull(_cursorIndexOfLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
              }
              final List<Keyword> _tmpKeywordList;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfKeywordList);
              _tmpKeywordList = KeywordsConverters.stringToList(_tmp_1);
              final Area _tmpArea;
              // Built the same way as in the search queries, with code before name.
              if (!(cursor.isNull(_cursorIndexOfAreaName) && cursor.isNull(_cursorIndexOfAreaCode))) {
                final String _tmp_2;
                _tmp_2 = cursor.getString(_cursorIndexOfAreaName);
                final String _tmp_3;
                _tmp_3 = cursor.getString(_cursorIndexOfAreaCode);
                _tmpArea = new Area(_tmp_3,_tmp_2);
              } else {
                _tmpArea = null;
              }
              _item = new City(_tmpCityName,_tmpCityListCodes,_tmpLatitude,_tmpLongitude,_tmpKeywordList,_tmpArea);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Area> geAreasForSearch(final String searchName) {
    // Reads only the area table, so its data source watches just area and writes to city do not
    // invalidate it. The argument is a LIKE pattern on search_name, and null matches nothing.
    final String _sql = "SELECT area_name, area_code FROM area WHERE search_name LIKE ? ORDER BY area_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchName);
    }
    return new DataSource.Factory<Integer, Area>() {
      @Override
      public LimitOffsetDataSource<Area> create() {
        return new LimitOffsetDataSource<Area>(__db, _statement, false, "area") {
          @Override
          public List<Area> convertRows(android.database.Cursor cursor) {
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(cursor, "area_name");
            final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
            final List<Area> _result = new ArrayList<Area>(cursor.getCount());
            while (cursor.moveToNext()) {
              final Area _item;
              final String _tmpAreaName;
              _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
              final String _tmpAreaCode;
              _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
              // Area's constructor takes the code before the name, so the two values are swapped
              // relative to the SELECT.
              _item = new Area(_tmpAreaCode,_tmpAreaName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Area> getAreas() {
    // Every area, ordered by name, paged and invalidated like the search version.
    final String _sql = "SELECT area_name, area_code FROM area ORDER BY area_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Area>() {
      @Override
      public LimitOffsetDataSource<Area> create() {
        return new LimitOffsetDataSource<Area>(__db, _statement, false, "area") {
          @Override
          public List<Area> convertRows(android.database.Cursor cursor) {
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(cursor, "area_name");
            final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
            final List<Area> _result = new ArrayList<Area>(cursor.getCount());
            while (cursor.moveToNext()) {
              final Area _item;
              final String _tmpAreaName;
              _tmpAreaName = cursor.getString(_cursorIndexOfAreaName);
              final String _tmpAreaCode;
              _tmpAreaCode = cursor.getString(_cursorIndexOfAreaCode);
              _item = new Area(_tmpAreaCode,_tmpAreaName);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
