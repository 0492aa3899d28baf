/*
 * Creates a GuideBuilder for an activity or either fragment type, and reads or writes shown-page
 * markers in one private SharedPreferences file. A page counts as shown when its stored int is
 * above zero, so writing VERSION marks it shown and clearing the file resets every page.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.hubert.guide.builder.GuideBuilder;

public class NewbieGuide {

    public static final String TAG = "NewbieGuide";

    public static final String PREFS_NAME = "NewbieGuide_New";
    public static final int VERSION = 1;

    public static final int INVALID_VERSION = -1;

    /**
     * Each with() call overwrites this, so it holds only the most recently created builder.
     */
    public static GuideBuilder currentBuilder;



    public static GuideBuilder with(Activity activity) {
        return currentBuilder = new GuideBuilder(activity);
    }

    public static GuideBuilder with(Fragment fragment) {
        return currentBuilder = new GuideBuilder(fragment);
    }

    public static GuideBuilder with(androidx.fragment.app.Fragment fragment) {
        return currentBuilder = new GuideBuilder(fragment);
    }

    /**
     * 設置全部顯示
     */
    public static void  setAllPagesShown(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int versionCode = NewbieGuide.VERSION;
        sharedPreferences.edit().putInt("is_game_over_show_dialog", versionCode).apply();
        // show_all_page_1 .. show_all_page_11
        for (int i = 1; i<12; i++){
            sharedPreferences.edit().putInt("show_all_page_" + i, versionCode).apply();
        }
    }

    /**
     * 清除全部顯示記錄
     */
    public static void clearShownPages(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * 某一頁是否已顯示
     */
    public static boolean isPageShown(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys yield INVALID_VERSION, -1, so pages never marked read as not shown.
        return sharedPreferences.getInt(key, INVALID_VERSION) > 0;
    }
}
