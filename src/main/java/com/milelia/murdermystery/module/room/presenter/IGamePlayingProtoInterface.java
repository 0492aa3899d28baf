/*
 * Callbacks that an in-game screen implements while a game runs. Most take one protocol message,
 * named with Ntf for pushed notifications and Rep for replies, covering speech, groups, clues,
 * votes, replays, restarts, likes and online status. The others report UI-level outcomes such as
 * score submission or dialogs to show. Because it extends ActivityFinisher, any implementer can
 * also be asked to close.
 */
package com.milelia.murdermystery.module.room.presenter;

import com.milelia.murdermystery.dialog.ActivityFinisher;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.GetTaskClueNtf;
import com.milelia.murdermystery.GetTaskClueRep;
import com.milelia.murdermystery.GiveClueNtf;
import com.milelia.murdermystery.GiveClueRep;
import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.LikeRoleNtf;
import com.milelia.murdermystery.LikeRoleRep;
import com.milelia.murdermystery.IntValueMessage;
import com.milelia.murdermystery.PairMessage;
import com.milelia.murdermystery.PairValueMessage;
import com.milelia.murdermystery.PlayAgainNtf;
import com.milelia.murdermystery.PlayAgainResNtf;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.ReStartNtf;
import com.milelia.murdermystery.RestartResNtf;
import com.milelia.murdermystery.RoleSpeakNtf;
import com.milelia.murdermystery.UserActionRep;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.VoteResNtf;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.ViewClueNtf;
import com.milelia.murdermystery.ViewClueRep;
import com.milelia.murdermystery.DealReceiveClueNtf;
import com.milelia.murdermystery.DealReceiveClueRep;

public interface IGamePlayingProtoInterface extends ActivityFinisher {
    void roleSpeakNtf(RoleSpeakNtf roleSpeakNtf);

    void groupSelectNtf(GroupSelectNtf groupSelectNtf);

    /**
     * Clue handling comes in Ntf/Rep pairs, so each of these types needs its own method.
     */
    void dealReceiveClueNTF(DealReceiveClueNtf dealReceiveClueNtf);

    /**
     * Online and offline changes use different message types, PairValueMessage and PairMessage.
     */
    void onLineNtf(PairValueMessage pairValueMessage);

    /**
     * Same signature as in IBaseWaitProtoInterface, so a class implementing both interfaces
     * satisfies both with one method; userReadyNtf, roomStageNtf and stageError match in the same
     * way.
     */
    void exitRoomNtf(IntPairMessage intPairMessage);

    void exitRoomRep(CodeMessage codeMessage);

    void getTaskClueNtf(GetTaskClueNtf getTaskClueNtf);

    void getTaskClueRep(GetTaskClueRep getTaskClueRep);

    void openClueNtf(OpenClueNtf openClueNtf);

    void viewClueNtf(ViewClueNtf viewClueNtf);

    void viewClueRep(ViewClueRep viewClueRep);

    void dealReceiveClueRep(DealReceiveClueRep dealReceiveClueRep);

    void showVoteReadyStatus();

    void giveClueNtf(GiveClueNtf giveClueNtf);

    void giveClueRep(GiveClueRep giveClueRep);

    /**
     * Restart and play-again each have a request notification and a separate result notification.
     */
    void restartResNtf(RestartResNtf restartResNtf);

    void reStartNtf(ReStartNtf reStartNtf);

    void voteResNtf(VoteResNtf voteResNtf);

    void offLineNtf(PairMessage pairMessage);

    void playAgainNtf(PlayAgainNtf playAgainNtf);

    void initReadyStatus(int status);

    /**
     * Matches ITextWaitProtoInterface.receiveMsgNtf exactly, so one implementation serves both
     * interfaces.
     */
    void receiveMsgNtf(ChatMessageNtf chatMessageNtf);

    void playAgainResNtf(PlayAgainResNtf playAgainResNtf);

    void disbandNtf();

    void userReadyNtf(UserReadyNotify userReadyNotify);

    /**
     * Both outcomes come in one call, so an implementer must handle the case where only one of
     * score and comment succeeded.
     */
    void commitScoreAndCommentSuccess(boolean scoreSuccess, boolean commentSuccess);

    /**
     * Unlike the waiting-room variant, this one receives the Throwable that caused it.
     */
    void showRefreshDialog(Throwable throwable);

    void showPlayAgainReqDialog();

    void roomStageNtf(int stage);

    void stageError();

    void showMvpNtf(IntValueMessage intValueMessage);

    void userActionRep(UserActionRep userActionRep);

    void likeRoleNtf(LikeRoleNtf likeRoleNtf);

    void likeRoleRep(LikeRoleRep likeRoleRep);

    void playAgainRep(boolean start_match);

    void roomInfoReq();

    /**
     * The kind of like is passed as a bare int.
     */
    void onLikeClick(int likeType);
}
