/*
 * Holds a single Room database per process over the user, group and group-member tables, and hands
 * out one DAO for each table. Callers get it through getInstance and then call DAO methods on a
 * worker thread.
 */
package com.raltedex.im.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The app's Room database (users, groups, group members); its implementation is the committed
 * AppDatabase_Impl. Not to be used on the main thread.
 */
@Database(entities = {DBUserModel.class, DBGroupModel.class, DBGroupMemberModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase
{
    private static final String DB_NAME = "app_database.db";

    // Declared volatile so that a thread reading it outside the lock sees a fully built database
    // once another thread has assigned it.
    private static volatile AppDatabase sInstance;

    public abstract DBUserDao userDao();

    public abstract DBGroupDao groupDao();

    public abstract DBGroupMemberDao groupMemberDao();

    public static AppDatabase getInstance(Context context)
    {
        // The outer check skips the lock once the database exists, and the inner check stops a
        // thread that waited on the lock from building a second one.
        if (sInstance == null)
        {
            synchronized (AppDatabase.class)
            {
                if (sInstance == null)
                {
                    // Uses the application context so the singleton never keeps an activity alive.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return sInstance;
    }
}
