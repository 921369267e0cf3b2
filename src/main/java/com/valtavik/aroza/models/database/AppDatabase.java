/*
 * Room database over the coop.db file that holds members and the district, county and sub-county
 * name tables. Callers get one lazily built shared instance and use its four DAOs for the reads
 * and the member update.
 */
package com.valtavik.aroza.models.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {CoopMember.class, District.class, County.class, SubCounty.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    public abstract CoopMemberDAO coopMemberDAO();

    public abstract DistrictDAO districtDAO();

    public abstract CountyDAO countyDAO();

    public abstract SubCountyDAO subCountyDAO();

    // Synchronized so two threads can't each build an instance. The application context stops the
    // singleton from holding on to an activity. Main-thread queries are allowed, so each DAO call
    // blocks its caller.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null)
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "coop.db")
                    .allowMainThreadQueries()
                    .build();
        return INSTANCE;
    }
}
