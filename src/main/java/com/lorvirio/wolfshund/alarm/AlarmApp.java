/*
 * Holds a single process-wide instance and the DatabaseHandler it creates at startup. Other
 * classes reach the database through getInstance().getDb() and read settings through
 * getSharedPreferences.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Application;
import android.content.Context;

import com.lorvirio.wolfshund.database.DatabaseHandler;
import com.lorvirio.wolfshund.utils.Preferences;

public class AlarmApp extends Application {

    private DatabaseHandler db;
    private static AlarmApp sInstance;
    private static Preferences mAppPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check keeps the first instance and its database if onCreate runs again.
        if (sInstance == null) {
            sInstance = this;
            sInstance.initializeInstance();
        }
    }

    public static AlarmApp getInstance() {
        return sInstance;
    }

    protected void initializeInstance() {
        this.db = new DatabaseHandler(getApplicationContext());
    }

    public DatabaseHandler getDb() {
        return this.db;
    }

    public void setDb(DatabaseHandler db) {
        this.db = db;
    }

    /**
     * While the static field is null, each call builds a new Preferences for the given context.
     */
    public static Preferences getSharedPreferences(Context context){
        if(mAppPreferences == null){
            return new Preferences(context);
        }else {
            return mAppPreferences;
        }
    }

    @Override
    public void onTerminate() {
        // Closes the database before the framework's own termination.
        this.getDb().close();
        super.onTerminate();
    }
}
