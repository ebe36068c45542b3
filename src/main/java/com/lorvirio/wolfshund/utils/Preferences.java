/*
 * Wraps the app's default SharedPreferences with typed getters and setters, each getter returning
 * a fixed default when its key is missing.
 */
package com.lorvirio.wolfshund.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    private SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Tells a missing key from one stored with the default value, which the getters can't.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    // Every setting's first choice is 1 (see Const.Settings), so an int never set reads 1
    public int getCustomInt(String key) {
        return preferences.getInt(key, 1);
    }

    public void setCustomInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so each setter
        // returns without waiting.
        preferences.edit().putInt(key, value).apply();
    }

    public float getCustomFloat(String key) {
        // A missing float or long reads 0, and a missing boolean reads false.
        return preferences.getFloat(key, 0);
    }

    public void setCustomFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public long getCustomLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void setCustomLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getCustomBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setCustomBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
