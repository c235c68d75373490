/*
 * Keeps a table of launch dates, counts those after a cutoff as observable LiveData, and prunes
 * old rows while adding a new one.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.storage.database.entity.LaunchDateEntity;

import java.util.Date;

@Dao
public abstract class LaunchDateDao {

    /**
     * Both comparisons are strict, so a launch exactly at the cutoff is neither counted here nor
     * deleted below.
     */
    @Query("SELECT COUNT(*) FROM launch_date WHERE date > :date")
    public abstract LiveData<Integer> getNumberOfLaunchSinceTwoWeeksAgo(Date twoWeeksAgoDate);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save(LaunchDateEntity entity);

    @Transaction
    public void insertNewLaunchDate(LaunchDateEntity entity, Date twoWeeksAgo) {
        // Pruning runs before the save, so the new row survives even if its date lies before the
        // cutoff; @Transaction commits both or neither.
        deleteAllRatingsPriorToDate(twoWeeksAgo);
        save(entity);
    }

    @Query("DELETE FROM launch_date WHERE date < :date")
    public abstract void deleteAllRatingsPriorToDate(Date date);
}
