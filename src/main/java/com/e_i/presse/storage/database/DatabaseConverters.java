/*
 * Lets Room store Date values as epoch-millisecond Long timestamps and read them back, mapping
 * null to null in both directions.
 */
package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DatabaseConverters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
