/*
 * Actions the room dialogs hand back to the room once the player answers. restartReq,
 * sendVoteDelGroup, dealReceiveClue and playAgainReq carry the player's agreement as a boolean;
 * the others are plain triggers or clue lookups.
 */
package com.milelia.murdermystery.dialog;

import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;

/**
 * 房间弹窗回调接口
 */
public interface RoomDialogCallback {
    void tranSendModel(ClueNewModel clue, int roleid);

    void sendReadyProtocal();

    void initRoomData();

    void lookClue(ClueNewModel clue, int isView);

    void resetWaitTime();

    void restartReq(boolean agree);

    void selfExitRoom();

    void playAgainGame();

    void hangUpSure();

    void hangUpCancel();

    void sendVoteDelGroup(boolean agree);

    void dealReceiveClue(ClueNewModel data, RoleGroupModel requestRoleModel, boolean agree);

    void restartWaitActivity();

    void playAgainReq(boolean agree);
}
