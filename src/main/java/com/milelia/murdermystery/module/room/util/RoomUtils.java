/*
 * Holds two sets of phase numbers for room screens and opens the waiting-room or playing screen
 * for a room. Both launchers pick the plain screen for type 0 and the text-only screen for any
 * other type, pass room_id and room_type as extras, and do nothing when roomId is 0.
 */
package com.milelia.murdermystery.module.room.util;

import android.app.Activity;
import android.content.Intent;

import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.module.room.activity.GameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.activity.OnlyTextGameRoomPlayingActivity;
import com.milelia.murdermystery.module.room.activity.OnlyTextWaitRoomActivity;
import com.milelia.murdermystery.module.room.activity.WaitRoomActivity;

public class RoomUtils {


    /**
     * Phases 1 to 9 of the standard game flow, in order from role script to result display.
     */
    public static final int GAME_ROLE_SCRIPT_PHASE = 1;
    public static final int GAME_INTRODUCE_PHASE = 2;
    public static final int GAME_FIRST_SEARCH_PHASE = 3;
    public static final int GAME_DESK_FISRST_PHASE = 4;
    public static final int GAME_SECODN_SEARCH_PHASE = 5;
    public static final int GAME_DESK_SECOND_PHASE = 6;
    public static final int GAME_LAST_TALK_PHASE = 7;
    public static final int GAME_VOTE_PHASE = 8;
    public static final int GAME_SHOW_RESULT_PHASE = 9;

    /**
     * A second numbering from 1 to 6 that reuses the same values, so a phase number has meaning
     * only together with the set it came from.
     */
    public static final int SLOVE_ROLE_SCRIPT_PHASE = 1;
    public static final int SLOVE_GAME_DESK_PHASE = 2;
    public static final int SLOVE_KEY_SEARCH_PHASE = 3;
    public static final int SLOVE_AREA_SEARCH_PHASE = 4;
    public static final int SLOVE_VOTE_PHASE = 5;
    public static final int SLOVE_SHOW_RESULT_PHASE = 6;


    /**
     * Any nonzero type, not only 1, selects the text-only waiting room.
     */
    public static void gotoWaitRoomActivity(Activity mActivity, int roomId, int type) {
        if (roomId != 0) {
            Intent intent;
            if (type == 0) {
                intent = new Intent(mActivity, WaitRoomActivity.class);
                intent.putExtra("room_id", roomId);
                intent.putExtra("room_type", type);
            } else {
                intent = new Intent(mActivity, OnlyTextWaitRoomActivity.class);
                intent.putExtra("room_id", roomId);
                intent.putExtra("room_type", type);
            }
            // BaseActivity launches through its startActivityAnim; every other activity,
            // BaseFragmentActivity included, uses plain startActivity.
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).startActivityAnim(intent);
            } else if (mActivity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) mActivity).startActivity(intent);
            } else {
                mActivity.startActivity(intent);
            }
        }
    }

    public static void gotoGamePlayingActivity(Activity mActivity, int roomId, int type) {
        if (roomId != 0) {
            Intent intent;
            if (type == 0) {
                intent = new Intent(mActivity, GameRoomPlayingActivity.class);
                intent.putExtra("room_id", roomId);
                intent.putExtra("room_type", type);
            } else {
                intent = new Intent(mActivity, OnlyTextGameRoomPlayingActivity.class);
                intent.putExtra("room_id", roomId);
                intent.putExtra("room_type", type);
            }

            // Unlike gotoWaitRoomActivity, always launches with plain startActivity, whatever the
            // activity's class.
            mActivity.startActivity(intent);
        }
    }
}
