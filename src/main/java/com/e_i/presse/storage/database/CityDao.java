/*
 * A Room DAO for the city and area tables. It offers bulk replacement inside one transaction, plus
 * paged queries that join each city to its area and map the selected columns onto City and Area.
 * The search methods take LIKE patterns. Every list method returns a DataSource.Factory, which
 * Room invalidates when city or area rows change.
 */
package com.e_i.presse.storage.database;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.businessmodel.location.Area;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.List;

@Dao
public abstract class CityDao {

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveCities(List<CityEntity> cities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveAreas(List<AreaEntity> areas);

    /**
     * Replaces every area and city with the given ones in one transaction, so readers never see
     * the tables half filled.
     */
    @Transaction
    public void insertNewCities(List<AreaEntity> areas, List<CityEntity> cities) {
        // Deleting before saving makes rows absent from the new lists disappear; if any step
        // throws, the transaction rolls back and the old rows stay.
        deleteCities();
        deleteAreas();
        saveAreas(areas);
        saveCities(cities);
    }

    @Query("DELETE FROM city")
    public abstract void deleteCities();

    @Query("DELETE FROM area")
    public abstract void deleteAreas();

    /**
     * searchName is used as the LIKE pattern exactly as passed, so callers add any % themselves:
     * "par%" matches names that start with par.
     */
    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city.search_name LIKE :searchName ORDER BY id_code_area, city_name")
    public abstract DataSource.Factory<Integer, City> getCitiesForSearchName(String searchName);

    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code WHERE city_code LIKE :cityCode ORDER BY id_code_area, city_name")
    public abstract DataSource.Factory<Integer, City> getCitiesForSearchCode(String cityCode);

    /**
     * Unlike the searches, this full list is ordered by area name rather than by area code.
     */
    @Query("SELECT city.city_name, city.city_code, city.latitude, city.longitude, city.keywords, area.area_name AS 'area_name', area.area_code AS 'area_code' FROM city JOIN area ON city.id_code_area = area.area_code ORDER BY area.area_name, city_name")
    public abstract DataSource.Factory<Integer, City> getCities();

    @Query("SELECT area_name, area_code FROM area WHERE search_name LIKE :searchName ORDER BY area_name")
    public abstract DataSource.Factory<Integer, Area> geAreasForSearch(String searchName);

    @Query("SELECT area_name, area_code FROM area ORDER BY area_name")
    public abstract DataSource.Factory<Integer, Area> getAreas();
}
