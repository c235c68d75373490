/*
 * A single-column row whose primary key is the launch time itself, so two launches recorded with
 * the same Date collide.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One start of the application.
 */
@Entity(tableName = "launch_date")
public class LaunchDateEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "date")
    public Date date;

    public LaunchDateEntity(@NonNull Date date) {
        this.date = date;
    }
}
