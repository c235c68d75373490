/*
 * Stores survey votes in survey_vote, exposes the vote for one survey key as LiveData, and removes
 * votes older than a deadline when a new vote is saved.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import java.util.Date;

@Dao
public abstract class SurveyVoteDao {

    @Query("SELECT * FROM survey_vote WHERE survey_key = :surveyKey")
    public abstract LiveData<SurveyVoteEntity> getVoteForSurvey(String surveyKey);

    /**
     * A row that conflicts on the table's keys is replaced rather than raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void save(SurveyVoteEntity entity);

    @Transaction
    public void insertNewSurveyVote(SurveyVoteEntity entity, Date previousDeadLine) {
        // Purging first, then saving, in one transaction keeps the new vote even if its date
        // precedes previousDeadLine; votes dated exactly at the deadline are kept.
        deleteAllSurveyVotesPriorToDate(previousDeadLine);
        save(entity);
    }

    @Query("DELETE FROM survey_vote WHERE date < :date")
    public abstract void deleteAllSurveyVotesPriorToDate(Date date);
}
