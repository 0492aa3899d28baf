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

    public void applyString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
