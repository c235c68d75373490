/*
 * Immutable pair of an area code and name, serializable, which Room maps to the area_code and
 * area_name columns wherever it is embedded.
 */
package com.e_i.presse.businessmodel.location;

import androidx.room.ColumnInfo;

import java.io.Serializable;

public class Area implements Serializable
{
    public static final long serialVersionUID = -9052801378975600815L;

    @ColumnInfo(name = "area_code")
    public final String code;
    @ColumnInfo(name = "area_name")
    public final String name;

    public Area(final String code, final String name)
    {
        this.code = code;
        this.name = name;
    }
}
