/*
 * Describes a city by name, postal codes, coordinates, keywords and its area, mapped by Room to
 * named columns. The list fields are stored through type converters, and the area is embedded as
 * columns of its own. Equality and hash code both depend on the name alone, so two cities with the
 * same name but different postal codes count as one in sets and maps.
 */
package com.e_i.presse.businessmodel.location;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.TypeConverters;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.storage.database.DataCodeConverters;
import com.e_i.presse.storage.database.KeywordsConverters;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable
{
    public static final long serialVersionUID = -4123634463034664791L;

    @ColumnInfo(name = "city_name")
    public String name;
    /**
     * The whole list of postal codes goes into the single city_code column through
     * DataCodeConverters.
     */
    @TypeConverters({DataCodeConverters.class})
    @ColumnInfo(name = "city_code")
    public List<String> postalListCodes;
    @ColumnInfo(name = "latitude")
    public Double latitude;
    @ColumnInfo(name = "longitude")
    public Double longitude;
    @TypeConverters({KeywordsConverters.class})
    @ColumnInfo(name = "keywords")
    public List<Keyword> keywordList;
    /**
     * Because it is embedded, Area's area_code and area_name columns sit beside City's own columns
     * rather than in a separate table.
     */
    @Embedded
    public Area area;

    public City(final String name, final List<String> postalListCodes, final Double latitude, final Double longitude, final List<Keyword> keywordList, final Area area)
    {
        this.name = name;
        this.postalListCodes = postalListCodes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keywordList = keywordList;
        this.area = area;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object == this)
        {
            return true;
        }
        if (object == null)
        {
            return false;
        }
        if (City.class != object.getClass())
        {
            return false;
        }
        City city = (City) object;
        // Throws NullPointerException when this name is null. hashCode is also based on the name,
        // so hash-based collections group equal cities.
        return this.name.equals(city.name);
    }

    @Override
    public int hashCode()
    {
        // A null name hashes to 0 here instead of throwing.
        return name == null ? 0 : name.hashCode();
    }
}
