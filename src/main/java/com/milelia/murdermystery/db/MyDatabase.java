/*
 * Keeps one process-wide Room database for the current user, whose file name is built from
 * CommonUtil.getUserId(). getInstance builds it on first use, createInstance always builds a fresh
 * one, and onDestroy closes it and drops the reference so the next getInstance builds again.
 */
package com.milelia.murdermystery.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.milelia.murdermystery.db.dao.LogAddDao;
import com.milelia.murdermystery.utils.CommonUtil;

public abstract class MyDatabase extends RoomDatabase {

    /**
     * Shared by all three static methods; null before the first build and after onDestroy.
     */
    private static MyDatabase database;

    public abstract LogAddDao getLogAddDao();

    public static MyDatabase getInstance(Context context) {
        if (database == null) {
            // The user id is read only when a build happens, so a user id of "42" gives the file
            // "murder_42".
            String userId = CommonUtil.getUserId();
            database = Room.databaseBuilder(context,
                    MyDatabase.class, "murder_" + userId)
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }

    public static void createInstance(Context context) {
        String userId = CommonUtil.getUserId();
        // Unlike getInstance, this builds every time and overwrites the static reference.
        database = Room.databaseBuilder(context,
                MyDatabase.class, "murder_" + userId)
                .allowMainThreadQueries()
                .build();
    }

    public static void onDestroy(){
        if (database != null) {
            database.close();
        }
        database = null;
    }
}
