/*
 * Callbacks that a waiting-room screen implements to react to room events. These cover disbanding,
 * members joining, being kicked or leaving, role selection and its cancellation, ready status and
 * stage changes. It also covers showing dialogs and closing the screen.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.KickMemberNotify;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.RoleSelectNotify;
import com.milelia.murdermystery.UserReadyNotify;

public interface IBaseWaitProtoInterface {
    void disbandRoom();

    void selfQuitRoom();

    void roleSelectNtf(RoleSelectNotify roleSelectNotify);

    void kickMemberRoom(KickMemberNotify kickMemberNotify);

    void joinRoomNtf(JoinRoomNotify joinRoomNotify);

    void showDialog(String message);

    void exitRoomNtf(IntPairMessage intPairMessage);

    void cancelRoleSelect(CancelRoleSelectNotify cancelRoleSelectNotify);

    void finishActivity();

    /**
     * The stage arrives as a plain int; stageError is a separate callback with no arguments.
     */
    void roomStageNtf(int stage);

    void stageError();

    void userReadyNtf(UserReadyNotify userReadyNotify);

    void showRefreshDialog();

    void showDiedRoomDialog();
}
