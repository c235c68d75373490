package com.e_i.presse.storage.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.storage.database.DataCodeConverters;
import com.e_i.presse.storage.database.KeywordsConverters;

import java.util.List;

@Entity(tableName = "city", indices = {
        @Index(value = "search_name"),
        @Index(value = "city_code"),
        @Index(value = "id_code_area")})
public class CityEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "city_name")
    public String cityName;

    // The whole list is stored as the single value produced by DataCodeConverters, so a lookup on
    // this column matches that combined value and not any one element.
    @ColumnInfo(name = "city_code")
    @TypeConverters(DataCodeConverters.class)
    public List<String> cityListCodes;

    @ColumnInfo(name = "id_code_area")
    public String idAreaCode;

    // Boxed Double rather than double, so a city can be stored with no coordinates at all.
    @ColumnInfo(name = "latitude")
    public Double latitude;

    @ColumnInfo(name = "longitude")
    public Double longitude;

    @ColumnInfo(name = "keywords")
    @TypeConverters(KeywordsConverters.class)
    public List<Keyword> keywordList;

    @ColumnInfo(name = "search_name")
    public String searchName;

    public CityEntity(String cityName, List<String> cityListCodes, String idAreaCode, Double latitude, Double longitude,
                      List<Keyword> keywordList) {
        // With autoGenerate, Room treats 0 as "no id yet" and assigns a fresh one when the row is
        // inserted.
        this.id = 0;
        this.cityName = cityName;
        this.cityListCodes = cityListCodes;
        this.idAreaCode = idAreaCode;
        // searchName is always derived from cityName here; if cityName is changed later,
        // searchName must be recomputed by hand to keep searches in step.
        this.searchName = StringUtils.normalizeString(cityName);
        this.latitude = latitude;
        this.longitude = longitude;
        this.keywordList = keywordList;
    }
}
