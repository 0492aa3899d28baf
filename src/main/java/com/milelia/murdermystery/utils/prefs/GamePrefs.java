package com.milelia.murdermystery.utils.prefs;

import android.content.SharedPreferences;

/**
 * Per-room and per-game flags (file "game"): self_played+id, room_voice_turn_off_+roomId,
 * room_notify+roomId, OPEN_CLUE_UNREAD, single_use_time, ... util.PrefUtils reads and writes the
 * same file. apply and set write in the background; commit writes at once.
 */
public class GamePrefs extends BasePrefs {
    /** Flags that last for one game only; removeOneTimeFlags drops them when a game screen closes. */
    private static final String[] ONE_TIME_FLAGS = {"first_phase_action_point", "second_phase_action_point"};

    private static final GamePrefs instance = new GamePrefs();

    private GamePrefs() {
        super("game");
    }

    public static GamePrefs getInstance() {
        return instance;
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void commitString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void removeKeys(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public void removeOneTimeFlags() {
        removeKeys(ONE_TIME_FLAGS);
    }
}
