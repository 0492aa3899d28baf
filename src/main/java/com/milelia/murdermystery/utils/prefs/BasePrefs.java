package com.milelia.murdermystery.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one SharedPreferences file behind each prefs singleton, and the reads and writes they share.
 * The file is looked up on every call through the running application, so no caller has to hand a
 * Context in first.
 */
abstract class BasePrefs {
    private final String fileName;

    BasePrefs(String fileName) {
        this.fileName = fileName;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
    public void commitInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
    public void applyBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    SharedPreferences prefs() {
        return appContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The running Application, as Android's ActivityThread holds it. */
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
