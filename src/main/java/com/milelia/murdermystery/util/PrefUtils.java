package com.milelia.murdermystery.util;

import com.milelia.murdermystery.utils.prefs.GamePrefs;

/**
 * Static access to the game flags; the same file and keys as GamePrefs, so OPEN_CLUE_UNREAD is one
 * value whichever of the two a screen uses.
 */
public class PrefUtils {

    public static int get(String key, int defValue) {
        return GamePrefs.getInstance().getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get(key, defValue);
    }
}
