/*
 * Declares Room access to stored ratings: a replacing save, a LiveData lookup by content key and a
 * delete of rows dated before a cutoff. insertNewRating runs as one transaction, pruning ratings
 * older than the cutoff first and then saving the new one.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.storage.database.entity.ContentRatingEntity;

import java.util.Date;

@Dao
public abstract class ContentRatingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save(ContentRatingEntity entity);

    public @Query("SELECT * FROM rating WHERE content_key = :contentKey")
    abstract LiveData<ContentRatingEntity> getRatingForContent(String contentKey);

    public @Query("DELETE FROM rating WHERE date < :date")
    abstract void deleteAllRatingsPriorToDate(Date date);

    @Transaction
    public void insertNewRating(ContentRatingEntity ratingEntity, Date allPriorTo) {
        deleteAllRatingsPriorToDate(allPriorTo);
        save(ratingEntity);
    }
}
