/*
 * Room table row for an area, keyed by its area code and indexed on a searchable copy of its name.
 * The constructor fills that searchable copy from the display name through
 * StringUtils.normalizeString, so code that compares against search_name should normalize its
 * query the same way.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.e_i.presse.core.utils.StringUtils;

@Entity(tableName = "area", indices = {
        @Index(value = "search_name"),
        @Index(value = "area_code")})
public class AreaEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "area_code")
    public final String areaCode;

    @ColumnInfo(name = "area_name")
    public final String areaName;

    @ColumnInfo(name = "search_name")
    public String searchName;//normalized areaName

    // Both final fields come straight from the arguments, and searchName is derived here; because
    // searchName is public and non-final, it can still be assigned after construction.
    public AreaEntity(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.searchName = StringUtils.normalizeString(areaName);
    }
}
