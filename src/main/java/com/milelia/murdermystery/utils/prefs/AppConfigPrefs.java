package com.milelia.murdermystery.utils.prefs;

/**
 * Device-wide settings that outlive a login (file "app_config"): agreements accepted, notification
 * prompt shown, "don't tip again today" dates. apply writes in the background; commit at once.
 */
public class AppConfigPrefs extends BasePrefs {
    private static final AppConfigPrefs instance = new AppConfigPrefs();

    private AppConfigPrefs() {
        super("app_config");
    }

    public static AppConfigPrefs getInstance() {
        return instance;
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

    public void applyString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void applyBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void commitInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
