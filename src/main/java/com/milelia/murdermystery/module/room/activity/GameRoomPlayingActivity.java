/*
 * Drives the in-game room screen on top of a shared base activity and ties each game phase to the
 * state of the voice channel. On creation it asks for microphone permission, then starts the voice
 * engine, joins the channel named by the room id and registers itself for engine callbacks such as
 * remote mute, speaking and user joined. Those callbacks are posted to the UI thread and end in
 * updataMemberMicStatus or updataMemberMicSoundingStatus, which update the member list held by
 * roleGroupPresenter and then the member views. Phase hooks decide who may talk: desk phases can
 * move the channel to the player's group, and talk phases mute or unmute the local stream. The
 * recorded microphone grant is the static AppConstants.isVoiceGranted, which every mic path here
 * reads or writes.
 */
package com.milelia.murdermystery.module.room.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.fragment.BaseDeskPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ReadRoleScriptFragment;
import com.milelia.murdermystery.module.room.fragment.SearchPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ShowResultPhaseFragment;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineEventHandler;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineManager;
import com.milelia.murdermystery.module.room.model.MyClueListModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

/**
 * 游戏房间进行中的界面，处理语音（RTC）与各阶段切换
 */
public class GameRoomPlayingActivity extends BaseGamePlayingActivity
        implements RtcEngineEventHandler.IRtcEventInterface {

    /**
     * Permission requester bound to this activity; it is created in initData, so grantVoice,
     * changeRoomForRtc and the location check only work after initData has run.
     */
    private RxPermissions rxPermissions;

    /**
     * Order matters: initData creates rxPermissions and newGuideUtils, and grantVoice uses
     * rxPermissions, so grantVoice has to come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 0;
        initView();
        initData();
        grantVoice();
    }

    @Override
    public void initView() {
        super.initView();
        mPlayRCB.setRoom_type(0);
    }

    @Override
    public void initData() {
        super.initData();
        rxPermissions = new RxPermissions(this);
        newGuideUtils = new NewGuideUtils();
        // Runtime permissions exist only from API 23, which matches the @TargetApi(23) on the
        // location check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkBluetoothAndLocationPermission();
        }
    }

    /**
     * Engine setup runs inside the subscriber whatever the answer, so the player joins the channel
     * even when denied. A denial only mutes the local stream. Example: denied gives aBoolean
     * false, so the member is shown muted, muteLocalAudioStream(true) is called and a long toast
     * names the permission.
     */
    private void grantVoice() {
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
            AppConstants.isVoiceGranted = aBoolean;
            LogUtil.debug("yunli", "grantVoice isGrantedVoice = " + AppConstants.isVoiceGranted);
            RtcEngineManager.getInstance().initAgoraEngineAndJoinChannel(String.valueOf(roomId));
            RtcEngineManager.getInstance().registerRtcEvent(this);
            updataMemberMicStatus(userId, !aBoolean, false);
            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(!aBoolean);
            if (!aBoolean) {
                showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    /**
     * Closes any dialog left open on the first search fragment and builds the desk fragment with
     * this activity as its room-change callback. When the player's group differs from the room,
     * voice moves to the group channel. Example: roomId 1200 with group_id "1200" keeps the
     * channel, while group_id "1201" calls changeRoomIdForRtc("1201"). mSelfModel.group_id must be
     * non-null here.
     */
    @Override
    protected void addFirstDeskPhase(int curPhase) {

        SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(RoomUtils.GAME_FIRST_SEARCH_PHASE);
        if (searchPhaseFragment != null) {
            searchPhaseFragment.closeDialog();
        }
        BaseDeskPhaseFragment baseFragment = new BaseDeskPhaseFragment();
        baseFragment.setChangeRoomInterface(this);
        if (!mSelfModel.group_id.equals(String.valueOf(roomId))) {
            changeRoomIdForRtc(mSelfModel.group_id);
        }
        addFragmentToMap(curPhase, baseFragment);
    }

    /**
     * Same steps as addFirstDeskPhase, but the dialog is closed on the fragment stored under the
     * second search phase key.
     */
    @Override
    protected void addSecondDeskPhase(int curPhase) {

        SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SECODN_SEARCH_PHASE);
        if (searchPhaseFragment != null) {
            searchPhaseFragment.closeDialog();
        }
        BaseDeskPhaseFragment baseFragment = new BaseDeskPhaseFragment();
        baseFragment.setChangeRoomInterface(this);
        if (!mSelfModel.group_id.equals(String.valueOf(roomId))) {
            changeRoomIdForRtc(mSelfModel.group_id);
        }
        addFragmentToMap(curPhase, baseFragment);
    }

    /**
     * Runs phase-specific work once the phase intro animation ends. In the role script phase it
     * shows a guide anchored on the role info layout and then forces the mic closed. In the result
     * phase it tells the fragment the main animation is done. In the first search and vote phases
     * it restores the mic.
     */
    @Override
    public void onPhaseAnimationFinished() {
        if (mCurPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
            if (mFragmentMap != null && mFragmentMap.get(RoomUtils.GAME_ROLE_SCRIPT_PHASE) != null) {
                ReadRoleScriptFragment readRoleScriptFragment = (ReadRoleScriptFragment) mFragmentMap.get(RoomUtils.GAME_ROLE_SCRIPT_PHASE);
                RelativeLayout lookRoleLayout = readRoleScriptFragment.getRl_look_role_info();
                if (lookRoleLayout != null && mPlayRCT != null) {
                    newGuideUtils.showTimeRoleNewGuideView(this, lookRoleLayout, mPlayRCT);
                    closeMicStatus();
                }
            }
        } else if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            /*跳过动画直接传递message*/
            if (mFragmentMap != null && mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null) {
                ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
                showResultPhaseFragment.setMainAnimationFinish();
            }
        } else if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE || mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
            // With a single player there is nobody to talk to, so the mic and remote audio are not
            // restored.
            if (playerNum != 1) {
                revertMyMicStatus();
            }
        }

    }

    @Override
    public void onClickSoundBtn(boolean muted) {
        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Permission is checked again on every click, because it can be revoked while the room is
        // open. The result refreshes isVoiceGranted, which the other mic paths rely on.
        AppConstants.isVoiceGranted = hasPermission == PackageManager.PERMISSION_GRANTED;
        if (AppConstants.isVoiceGranted) {
            // Outside the introduce and last-talk phases the player may toggle the mic freely.
            if (mCurPhase != RoomUtils.GAME_INTRODUCE_PHASE && mCurPhase != RoomUtils.GAME_LAST_TALK_PHASE) {
                // muted is passed straight through to both the member list and the engine, so the
                // two stay in agreement.
                updataMemberMicStatus(userId, muted, true);
                if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                    RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(muted);
                }
            } else {
                // In the introduce and last-talk phases a click takes effect only while isTalking.
                // Otherwise it is ignored and no toast is shown.
                if (isTalking) {
                    updataMemberMicStatus(userId, muted, true);
                    if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                        RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(muted);
                    }
                }
            }
        } else {
            ToastUtil.show(this, R.string.please_open_voice, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showGroupChatView(boolean scrollToBottom) {
        // The role script overlay is hidden first so it does not cover the chat, then the base
        // class shows the chat.
        if (mCurPhase == RoomUtils.GAME_ROLE_SCRIPT_PHASE) {
            if (mFragmentMap.get(RoomUtils.GAME_ROLE_SCRIPT_PHASE) != null) {
                ReadRoleScriptFragment readRoleScriptFragment = (ReadRoleScriptFragment) mFragmentMap.get(RoomUtils.GAME_ROLE_SCRIPT_PHASE);
                readRoleScriptFragment.hideRolePhaseView();
            }
        }
        super.showGroupChatView(scrollToBottom);
    }

    /**
     * status true means this member's audio is played, false means it is muted locally. The engine
     * is keyed by the numeric user id, so Integer.parseInt throws on an id that is not a number.
     * The member index is read before the presenter update and is passed to turnVoiceStatus
     * afterwards.
     */
    @Override
    public void clickDialogVoiceControl(RoleGroupModel model, boolean status) {
        if (RtcEngineManager.getInstance().getRtcEngine() != null && !TextUtils.isEmpty(model.userid)) {
            RtcEngineManager.getInstance().getRtcEngine().muteRemoteAudioStream(Integer.parseInt(model.userid), !status);
        }
        int index = roleGroupPresenter.getGroupMemberIndex(model.userid);
        roleGroupPresenter.updateGroupMemberVoiceTurn(model.userid, status);
        if ((mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE) || (mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE)) {
            if (mFragmentMap.get(mCurPhase) != null) {
                BaseDeskPhaseFragment baseDeskPhaseFragment = (BaseDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                baseDeskPhaseFragment.voiceTurnMember(model.userid, status);
            }
        }
        turnVoiceStatus(status, index);
        //保存关闭语音的用户id
        if (!status) {
            // Muted ids for this room are kept as one comma-separated string under
            // "room_voice_turn_off_" plus roomId. Example: an empty value and muting "17" stores
            // "17"; then muting "23" stores "17,23".
            String voiceTurnOffIds = GamePrefs.getInstance().getString("room_voice_turn_off_" + roomId, "");
            if (TextUtils.isEmpty(voiceTurnOffIds)) {
                GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, model.userid);
            } else {
                voiceTurnOffIds = voiceTurnOffIds + "," + model.userid;
                GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, voiceTurnOffIds);
            }
        } else {
            // Unmuting hands removal of the id for this room to CommonUtil.removeVoiceTurnOffUser.
            CommonUtil.removeVoiceTurnOffUser(model.userid, roomId);
        }
    }

    @Override
    public void readyButtonClick() {
        // In the talk phases, ready means the player has finished talking. It is sent only while
        // talking and online, and the button is switched to already-talked first.
        if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
            if (isTalking && NetworkUtil.isNetworkAvailable(this)) {
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED);
                sendReadyProtocal();
            }
        } else if (mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
            sendGameVoteData();
        } else {
            // In other phases ready is sent only while this player's phaseReady is still 0, so
            // repeated clicks send nothing more.
            if (mSelfModel != null && mSelfModel.phaseReady == 0) {
                sendReadyProtocal();
            }
        }
    }

    @Override
    protected void disbandRoom() {
        // Outside a game reset the engine is always destroyed. While the page is visible, a
        // disband started by someone else closes the previous activity and shows the deleted-room
        // dialog, while a self-quit just finishes this screen.
        if (!isResetGame) {
            RtcEngineManager.getInstance().destory();
            if (isInPage) {
                if (!isSelfQuit) {
                    finishBeforeActivity();
                    showDeleteRoomDialog();
                } else {
                    finishActivity();
                }
            }
        } else {
            isResetGame = true;
        }
    }

    @Override
    public void destoryRtcEngine() {
        RtcEngineManager.getInstance().destory();
    }

    @Override
    protected void updateReceiveMsg() {
        setUnReadMessageTipVisable(true);
    }

    @Override
    public void setUnReadMessageTipVisable(boolean unReadMessage) {
        // The unread tip stays hidden while the chat view is open because its messages are already
        // on screen. Without a chat view the tip follows the argument.
        if (mPlayRCB != null) {
            if (groupChatView != null) {
                if (groupChatView.isShowView()) {
                    mPlayRCB.setUnreadMessageTipVisible(false);

                } else {
                    mPlayRCB.setUnreadMessageTipVisible(unReadMessage);
                }
            } else {
                mPlayRCB.setUnreadMessageTipVisible(unReadMessage);
            }
        }
    }

    @Override
    public void refreshTextFragment() {
        // The list is redrawn only while the chat view is shown.
        if (groupChatView != null) {
            if (groupChatView.isShowView()) {
                groupChatView.updateRecycleList();
            }
        }
    }

    @Override
    public void onRemoteUserVoiceMuted(int uid, boolean muted) {
        LogUtil.info("yunli", "onRemoteUserVoiceMuted userid = " + uid + " ,muted = " + muted);
        // The update touches views, so it is posted to the UI thread instead of running on the
        // callback's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updataMemberMicStatus(String.valueOf(uid), muted, false);
            }
        });
    }

    /**
     * Synchronized so that updates arriving from callbacks and from clicks apply one at a time.
     * Users not in the group (index -1) are ignored. In the talk phases, a change for the local
     * user cancels a pending fast-talk countdown. The presenter returns the changed model, which
     * is used to refresh the view.
     */
    private synchronized void updataMemberMicStatus(String userid, boolean muted, boolean isMySelf) {
        LogUtil.info("yunli", "updataMemberMicStatus userid = " + userid + ", muted = " + muted);
        if (roleGroupPresenter.getGroupMemberIndex(userid) == -1) {
            return;
        }
        if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
            if (CommonUtil.getUserId().equals(userid)) {
                if (fast_wait_time > 0) {
                    fast_wait_time = 0;
                    closeFastTalkDialog();
                }
                // isMySelf is true only on the sound button path, so the player's own click shows
                // no toast. Changes pushed from elsewhere compare the stored micStatus with the
                // new state: stored 0 and now unmuted shows the already-open toast, stored 1 and
                // now muted shows the already-closed toast.
                if (playerNum != 1 && !isMySelf) {
                    /*禁言提示*/
                    RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
                    if (roleGroupModel.micStatus == 0 && !muted) {
                        ToastUtil.show(this, R.string.mac_already_open, Toast.LENGTH_SHORT);
                    }
                    if (roleGroupModel.micStatus == 1 && muted) {
                        ToastUtil.show(this, R.string.mac_already_close, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
        RoleGroupModel changedModel = roleGroupPresenter.updateMicStatus(userid, muted);
        updateMicStatus(userid, changedModel);
    }

    @Override
    public void updataMemberMicSoundStatus(String userid, boolean isSounding) {
        LogUtil.info("yunli", "updataMemberMicSoundStatus userid = " + userid + " ,sounding = " + isSounding);
        // Posted to the UI thread for the same reason as the mute callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updataMemberMicSoundingStatus(userid, isSounding);
            }
        });
    }

    /**
     * A speaking report for the local user always cancels the hang-up countdown and, in the talk
     * phases, also the fast-talk countdown. Users outside the group are ignored, as in
     * updataMemberMicStatus.
     */
    public void updataMemberMicSoundingStatus(String userid, boolean isSounding) {
        // uid 为 "0" 时表示本地用户
        if ("0".equals(userid)) {
            userid = this.userId;
        }
        if (roleGroupPresenter.getGroupMemberIndex(userid) == -1) {
            return;
        }
        RoleGroupModel changedModel;
        if (isSounding && CommonUtil.getUserId().equals(userid)) {
            hangup_wait_time = 0;
            closeHangUpDialog();
            if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
                if (fast_wait_time > 0) {
                    fast_wait_time = 0;
                    closeFastTalkDialog();
                }
            }
        }
        changedModel = roleGroupPresenter.updateMicSoundStatus(userid, isSounding);
        updateMemberMicSoundStatus(userid, changedModel);
    }

    @Override
    public void onUserJoinedNotify(int userid) {
        LogUtil.debug("protocol", "onUserJoinedNotify uid = " + userid + ",mCurPhase = " + mCurPhase);
        notifyUserJoinedStatus(userid);
    }

    @Override
    public void onUserOfflineNotify(int uid) {
    }

    /**
     * When another user joins outside the talk phases, the local mute is reapplied from the bottom
     * bar's mic state so the engine matches the button the player sees. The player's own join is
     * skipped.
     */
    private synchronized void notifyUserJoinedStatus(int userid) {
        if (!userId.equals(String.valueOf(userid))) {
            if (mCurPhase != RoomUtils.GAME_INTRODUCE_PHASE && mCurPhase != RoomUtils.GAME_LAST_TALK_PHASE) {
                if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                    RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(mPlayRCB.getMicStatus());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isGranted;
        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        } else {
            isGranted = false;
        }
        // Covers a permission granted outside the app after an earlier denial. The engine is
        // rebuilt and the channel rejoined only on that transition from denied to granted.
        // isVoiceGranted is then stored so the rebuild happens once.
        if (!AppConstants.isVoiceGranted && isGranted) {
            RtcEngineManager.getInstance().destory();
            RtcEngineManager.getInstance().initAgoraEngineAndJoinChannel(String.valueOf(roomId));
            RtcEngineManager.getInstance().registerRtcEvent(this);
        }
        AppConstants.isVoiceGranted = isGranted;
    }

    @Override
    public void setMyClueList(MyClueListModel model) {
        // groupChatView must already exist; only the model's data list is passed on.
        groupChatView.setMyClueList(model.data);
    }

    /**
     * This player is the speaker: they are unmuted in the list and the engine, every other member
     * is shown muted, and the bar shows the mic open. Without the grant, only the local stream is
     * muted.
     */
    @Override
    public void notifySelfSoundData(int speakerRoleId) {
        if (AppConstants.isVoiceGranted) {
            updataMemberMicStatus(userId, false, false);
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
            }
            for (int i = 0; i < roleGroupModels.size(); i++) {
                if (!roleGroupModels.get(i).userid.equals(userId)) {
                    updataMemberMicStatus(roleGroupModels.get(i).userid, true, false);
                }
            }
            mPlayRCB.changeMicStatus(false);
        } else {
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
            }
        }
    }

    @Override
    public void showNewGuide3() {
        // The open-mic guide is shown only in the introduce phase and only when the bar and its
        // third left item exist. Its click listener does nothing.
        if (mPlayRCB != null) {
            if (mPlayRCB.getmLeftThirdLL() != null) {
                if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE) {
                    newGuideUtils.showNewGuideViewWithOutAni("page3", this, mPlayRCB.getmLeftThirdLL(), R.layout.guide_view_open_mic, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showIntroduceGuide() {
        // Uses the same "page3" key and anchor as showNewGuide3, but with the close-mic layout.
        if (mPlayRCB != null) {
            if (mPlayRCB.getmLeftThirdLL() != null) {
                if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE) {
                    newGuideUtils.showNewGuideViewWithOutAni("page3", this, mPlayRCB.getmLeftThirdLL(), R.layout.guide_view_close_mic, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Another role is speaking, so this player is muted in the list and the engine and the bar
     * shows the mic closed. Example: with speakerRoleId 3, a member with roleid 3 is shown unmuted
     * and one with roleid 5 is shown muted.
     */
    @Override
    public void notifyOtherSoundData(int speakerRoleId) {
        updataMemberMicStatus(userId, true, false);
        if (RtcEngineManager.getInstance().getRtcEngine() != null) {
            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
        }
        for (int i = 0; i < roleGroupModels.size(); i++) {
            if (!roleGroupModels.get(i).userid.equals(userId)) {
                // Only members whose roleid matches speakerRoleId are shown unmuted. Everyone else,
                // including this user, is shown muted.
                if (roleGroupModels.get(i).roleid == speakerRoleId) {
                    updataMemberMicStatus(roleGroupModels.get(i).userid, false, false);
                } else {
                    updataMemberMicStatus(roleGroupModels.get(i).userid, true, false);
                }
            }
        }

        mPlayRCB.changeMicStatus(true);


    }

    /**
     * Forces the mic closed after the role script guide appears; without the grant nothing changes
     * and no toast is shown.
     */
    private void closeMicStatus() {
        if (AppConstants.isVoiceGranted) {
            updataMemberMicStatus(userId, true, false);
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
            }
            mPlayRCB.changeMicStatus(true);
            ToastUtil.show(this, R.string.mac_already_close, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The member model is read before the update, so the already-open toast reflects the earlier
     * micStatus of 0. After the local mic is opened, each member's own voice setting is reapplied
     * to the engine.
     */
    private void revertMyMicStatus() {
        if (AppConstants.isVoiceGranted) {
            RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(CommonUtil.getUserId());
            updataMemberMicStatus(userId, false, false);
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
            }
            if (roleGroupModel.micStatus == 0) {
                ToastUtil.show(this, R.string.mac_already_open, Toast.LENGTH_SHORT);
            }
            mPlayRCB.changeMicStatus(false);
            revertRemoteVoiceStatus();
        }
    }

    /**
     * Applies each listed member's voiceTurn to engine playback. Example: voiceTurn false for "42"
     * calls muteRemoteAudioStream(42, true). Members with an empty id are skipped.
     */
    @Override
    public void updateTopMemberRtc(List<RoleGroupModel> currentTalkList) {
        for (int i = 0; i < currentTalkList.size(); i++) {
            if (RtcEngineManager.getInstance().getRtcEngine() != null && !TextUtils.isEmpty(currentTalkList.get(i).userid)) {
                RtcEngineManager.getInstance().getRtcEngine().muteRemoteAudioStream(Integer.parseInt(currentTalkList.get(i).userid), !currentTalkList.get(i).voiceTurn);
            }
        }
    }

    @Override
    public void gotoNewRoomActivity(int roomId) {
        // The base navigation runs first, then the engine is destroyed so the new room can set up
        // its own.
        super.gotoNewRoomActivity(roomId);
        RtcEngineManager.getInstance().destory();

    }

    /**
     * Skipped when playing alone. Permission is requested again on every switch. The old channel
     * is left and the new one joined whatever the answer, and then the mic is opened or closed to
     * match it in the bar, the list and the engine.
     */
    @Override
    public void changeRoomForRtc(String roomid) {
        if (playerNum != 1) {
            rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
                AppConstants.isVoiceGranted = aBoolean;
                RtcEngineManager.getInstance().leaveChannel();
                RtcEngineManager.getInstance().joinChannelWithRoomId(roomid);
                if (aBoolean) {
                    LogUtil.info("Lei", "granted");
                    if (roomid.equals("0")) {
                        ToastUtil.show(this, "roomid 为 0 ", Toast.LENGTH_SHORT);
                    }
                    mPlayRCB.changeMicStatus(false);
                    updataMemberMicStatus(userId, false, false);
                    RtcEngineManager.getInstance().mRtcEngine.muteLocalAudioStream(false);
                } else {
                    mPlayRCB.changeMicStatus(true);
                    updataMemberMicStatus(userId, true, false);
                    RtcEngineManager.getInstance().mRtcEngine.muteLocalAudioStream(true);
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                }
            });
        }

    }

    /**
     * Refreshes roleGroupModels from the presenter before reapplying each member's voiceTurn, so
     * the engine follows the latest list. A null or empty list does nothing.
     */
    private void revertRemoteVoiceStatus() {
        roleGroupModels = roleGroupPresenter.getRoleGroupModels();
        if (roleGroupModels != null && roleGroupModels.size() > 0) {
            for (int i = 0; i < roleGroupModels.size(); i++) {
                if (RtcEngineManager.getInstance().getRtcEngine() != null && !TextUtils.isEmpty(roleGroupModels.get(i).userid)) {
                    RtcEngineManager.getInstance().getRtcEngine().muteRemoteAudioStream(Integer.parseInt(roleGroupModels.get(i).userid), !roleGroupModels.get(i).voiceTurn);
                }
            }
        }
    }

    @TargetApi(23)
    private void checkBluetoothAndLocationPermission() {
        // Both location permissions go into one request, and RxPermissions emits a single result
        // that is true only when all are granted. The toast shown on denial is the bluetooth tip.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (!granted) {
                showLongToast(getString(R.string.tip_allow_bluetooth));
            }
        });
    }

    /**
     * Posting to the UI thread lets any thread call this, including permission subscribers. The
     * application context is used for the toast.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        });
    }


}
