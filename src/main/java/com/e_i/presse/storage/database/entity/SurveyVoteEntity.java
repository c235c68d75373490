/*
 * A Room row keyed by survey, so a survey holds at most one stored vote; the option key and date
 * columns accept null.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The option the user voted for in a survey; one row per survey.
 */
@Entity(tableName = "survey_vote")
public class SurveyVoteEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "survey_key")
    public String surveyKey;

    @ColumnInfo(name = "option_key")
    public String surveyOptionKey;

    /**
     * Converted to an INTEGER by the database's type converters.
     */
    @ColumnInfo(name = "date")
    public Date voteDate;

    public SurveyVoteEntity(@NonNull String surveyKey, String surveyOptionKey, Date voteDate) {
        this.surveyKey = surveyKey;
        this.surveyOptionKey = surveyOptionKey;
        this.voteDate = voteDate;
    }
}
