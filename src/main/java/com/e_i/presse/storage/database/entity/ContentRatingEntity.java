/*
 * A Room row keyed by content key; the date column accepts null.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The rating the user gave a content; one row per content.
 */
@Entity(tableName = "rating")
public class ContentRatingEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "content_key")
    public String contentKey;

    @ColumnInfo(name = "rating")
    public int rating;

    /**
     * Stored as an INTEGER through the database's type converters.
     */
    @ColumnInfo(name = "date")
    public Date ratingDate;

    public ContentRatingEntity(@NonNull String contentKey, int rating, Date ratingDate) {
        this.contentKey = contentKey;
        this.rating = rating;
        this.ratingDate = ratingDate;
    }
}
