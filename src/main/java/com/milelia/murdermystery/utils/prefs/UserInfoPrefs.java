package com.milelia.murdermystery.utils.prefs;

/**
 * The signed-in user's cache (file "user_info"): ids, tokens and the profile that
 * CommonUtil.saveUserInfo writes and CommonUtil.clearUserCache clears. set and put write in the
 * background (apply); commit writes at once.
 */
public class UserInfoPrefs extends BasePrefs {
    public static final String THIRD_UUID = "third_uuid";
    public static final String WEIXIN_OPENID = "weixin_openid";

    private static final UserInfoPrefs instance = new UserInfoPrefs();

    private UserInfoPrefs() {
        super("user_info");
    }

    public static UserInfoPrefs getInstance() {
        return instance;
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void commitLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    /** Removes every key. */
    public void clear() {
        prefs().edit().clear().commit();
    }
}
