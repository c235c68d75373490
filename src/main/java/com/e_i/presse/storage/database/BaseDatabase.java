/*
 * Declares the Room database over five entity tables. DatabaseConverters turns non-SQL field
 * types, such as the entities' Date fields, into column values. There is one abstract accessor per
 * DAO, and Room's generated subclass implements each one.
 */
package com.e_i.presse.storage.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.e_i.presse.storage.database.entity.AreaEntity;
import com.e_i.presse.storage.database.entity.CityEntity;
import com.e_i.presse.storage.database.entity.ContentRatingEntity;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

/**
 * The application's database. Version 2 added the launch_date table (BaseApplication.MIGRATION_1_2).
 */
@Database(entities = {CityEntity.class, AreaEntity.class, ContentRatingEntity.class, SurveyVoteEntity.class, LaunchDateEntity.class}, version = 2, exportSchema = false)
@TypeConverters(DatabaseConverters.class)
public abstract class BaseDatabase extends RoomDatabase {

    // The generated subclass returns the same DAO instance on every call for a given database.
    public abstract CityDao cityDao();

    public abstract ContentRatingDao ratingDao();

    public abstract SurveyVoteDao surveyVoteDao();

    public abstract LaunchDateDao launchDateDao();
}
