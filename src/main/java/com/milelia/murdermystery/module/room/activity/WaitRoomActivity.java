/*
 * Runs the voice waiting room that players sit in before a game starts. On creation it joins the
 * RTC voice channel named after the room, asks for microphone permission and, through the bottom
 * bar, lets the owner change the script, a non-owner switch rooms and anyone toggle their mic.
 * Member and role lists are rebuilt from server room data through presenters inherited from the
 * base activity. A change-room request comes back through RequestSuccess into changeAnotherRoom,
 * which swaps the room id, restarts the websocket and moves the voice channel. Mic state lives in
 * three places that are updated together: the iv_mic selected flag, the member model and the
 * engine's local mute.
 */
package com.milelia.murdermystery.module.room.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.milelia.murdermystery.ChangeScriptNotify;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.exception.ServerException;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineEventHandler;
import com.milelia.murdermystery.module.room.im.rtcengine.RtcEngineManager;
import com.milelia.murdermystery.module.room.model.ChangeRoomModel;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.presenter.ISoundWaitProtoInterface;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.room.view.CommonUserInfoDialog;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.module.user.award.ReportPopupWindow;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.AppConstants;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

public class WaitRoomActivity extends BaseWaitRoomActivity implements RtcEngineEventHandler.IRtcEventInterface, ISoundWaitProtoInterface, RequestSuccessListener {
    private CommonUserInfoDialog commonUserInfoDialog;
    private ImageView iv_mic;
    private RelativeLayout btn_mic;

    private RxPermissions rxPermissions;
    private TextView btn_change_room, tv_is_owner;

    /**
     * Set when the change-room button is pressed and cleared by resetAnotherRoomBtn; while it is
     * true, exitRoomNtf is dropped and initRoomData does not carry mic state over from
     * lastGroupMemberModelList.
     */
    private boolean isChangeAnotherRoom = false;//是否切换房间
    private CommonScriptDialog commonScriptDialog;//修改剧本提示弹窗
    /**
     * Request code for the script repository screen; a RESULT_OK coming back under this code
     * reloads the group data.
     */
    public static final int REQUEST_CHOOSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = 0;
        // Must be built before grantVoice below, which requests the permission through it.
        rxPermissions = new RxPermissions(this);
        setSoundWaitProtoInterface(this);
        //初始化Agora对象并且加入房间频道
        RtcEngineManager.getInstance().initAgoraEngineAndJoinChannel(String.valueOf(roomId));
        // Registering this activity routes engine callbacks such as onRemoteUserVoiceMuted here.
        RtcEngineManager.getInstance().registerRtcEvent(this);
        // The permission result decides the starting mic state: unmuted if granted, muted if
        // denied.
        grantVoice();//获取语音权限

    }

    @Override
    public void initBottomView(ViewGroup rl_root) {
        // The view is inflated with attachToRoot false and then added by hand; initCtrl has to run
        // after addView so that findViewById can reach the inflated controls.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_sound_bottom, rl_root, false);
        rl_root.addView(view);
        initCtrl();
    }

    private void initCtrl() {
        tv_is_owner = (TextView) this.findViewById(R.id.tv_is_owner);
        btn_change_room = (TextView) this.findViewById(R.id.btn_change_room);
        btn_mic = (RelativeLayout) this.findViewById(R.id.btn_mic);
        iv_mic = (ImageView) this.findViewById(R.id.iv_mic);
        // btn_ready, tv_ready and pb_ready are inherited fields that live in the bottom layout, so
        // they are bound here as well.
        btn_ready = (RelativeLayout) this.findViewById(R.id.btn_ready);
        tv_ready = (TextView) this.findViewById(R.id.tv_ready);
        pb_ready = (ProgressBar) this.findViewById(R.id.pb_ready);
        tv_is_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (CommonUtil.isDoubleClick()) {
                    ToastUtil.show(R.string.please_not_click_too_fast);
                    return;
                }

                // Only an owner who is not ready may change the script; every other case,
                // including a null memberPresenter, shows the "ready, cannot change script" toast.
                if (memberPresenter != null && !memberPresenter.isSelfReady() && memberPresenter.isOwner(CommonUtil.getUserId())) {
                    showCommonScriptDialog();

                } else {
                    ToastUtil.show(R.string.ready_ok_cannot_change_script);
                }
            }
        });
        btn_change_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (CommonUtil.isDoubleClick()) {
                    // Unlike the owner button, a rapid click is ignored here without a toast.
                    return;
                }

                // Both a ready player and the owner are refused, and both get the same toast.
                if (memberPresenter.isSelfReady() || memberPresenter.isOwner(CommonUtil.getUserId())) {
                    ToastUtil.show(R.string.ready_ok_cannot_change_room);
                    return;
                }

                // The button stays disabled until resetAnotherRoomBtn runs, after a failed
                // response, a non-server error or a script data refresh.
                btn_change_room.setClickable(false);
                showProgress();
                isChangeAnotherRoom = true;
                // The answer arrives in RequestSuccess or RequestError.
                mPresenter.changeRoom(roomId);
            }
        });

        btn_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses less than 1500 ms apart are ignored so the engine mute is not toggled
                // back and forth.
                if (CommonUtil.isRapidClick(1500)) {
                    return;
                }
                onLocalAudioMuteClicked();
            }
        });
    }

    /**
     * 单个选择剧本对话框
     */
    private void showSingleCommonScriptDialog(String scriptName) {
        closeScriptDailog();
        commonScriptDialog = CommonScriptDialog.getInstance(this);
        // The literal "%s" in the string resource is replaced with the script name rather than
        // formatted.
        String content = getResources().getString(R.string.owner_change_script).replace("%s", scriptName);
        commonScriptDialog.createSingleDialog(content, R.string.i_know);
        commonScriptDialog.show();
        commonScriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                closeScriptDailog();
                // Both buttons reload the group data, so dismissing the notice still refreshes the
                // room.
                initGroupData();
            }

            @Override
            public void onClickClose() {
                closeScriptDailog();
                initGroupData();
            }
        });
    }

    /**
     * 选择剧本对话框
     */
    private void showCommonScriptDialog() {
        // Closing first means only one script dialog is ever held in commonScriptDialog.
        closeScriptDailog();
        commonScriptDialog = CommonScriptDialog.getInstance(WaitRoomActivity.this);
        commonScriptDialog.createTwoDialog(getString(R.string.text_content_change_script),
                R.string.select_script, R.string.not_change);
        commonScriptDialog.show();
        commonScriptDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                closeScriptDailog();
                // Only the confirm button opens the repository; closing just dismisses.
                startScriptRepositoryActivity();
            }

            @Override
            public void onClickClose() {
                closeScriptDailog();
            }
        });

    }

    /**
     * Nulling the field lets this be called repeatedly, including from onDestroy.
     */
    private void closeScriptDailog() {
        if (commonScriptDialog != null) {
            commonScriptDialog.close();
            commonScriptDialog = null;
        }
    }

    /**
     * 去剧本仓库页面
     */
    private void startScriptRepositoryActivity() {
        LogUtil.i("WebSocketLib", "memberPresenter.isSelfReady() = " + memberPresenter.isSelfReady() + ",memberPresenter.isOwner(CommonUtil.getUid()) = " +
                memberPresenter.isOwner(CommonUtil.getUserId()));
        Intent intent = new Intent();
        intent.setClass(this, ScriptRepositoryActivity.class);
        intent.putExtra("resource_from", "WaitRoom");
        intent.putExtra("wait_for_script_num", memberPresenter.getGroupMemberSize());
        intent.putExtra("room_id", roomId);
        startActivityForResult(intent, REQUEST_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The room is reloaded only when a script was actually chosen.
        if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
            initGroupData();
        }
    }

    /**
     * Both lists are emptied first so that re-adding does not leave stale members or seat holders.
     */
    private void initGroupMember() {
        memberPresenter.clear();
        rolePresenter.clearAllSeatHolders();
    }

    /**
     * 初始化charactor list 数据源
     */
    @Override
    public void initRoomData() {

        // An empty converted list leaves every current view untouched.
        List<GroupMemberModel> groupMemberModels = mPresenter.refreshGroupList(roomMemberDetailModel.data.room_member);
        if (groupMemberModels.size() > 0) {
            // After a room change, mic states from the previous room's list must not be copied
            // onto the new members, so the merge is skipped.
            if (!isChangeAnotherRoom) {
                groupMemberModels = memberPresenter.updateMemMic(groupMemberModels, lastGroupMemberModelList);
            }
            initGroupMember();
            // Each member is fed into both the member list and the role seats.
            for (int i = 0; i < groupMemberModels.size(); i++) {
                memberPresenter.addMemberData(groupMemberModels.get(i));
                rolePresenter.updateRoleInfo(groupMemberModels.get(i));
            }
            // The member list is padded before the role list, ready status and buttons are
            // refreshed.
            updataMemberHorlistData();
            updataRolelistData();
            updateReadyStatus();
            updateChangeRoomBtn();
        }
    }

    @Override
    public void updataMemberHorlistData() {
        List<GroupMemberModel> models = memberPresenter.getGroupMemberModels();
        // Pads the member list up to the role count with placeholder entries whose userid is "-1";
        // for example, 3 members and 6 roles add three placeholders. showMemberDialog ignores
        // these entries.
        if (models.size() < rolePresenter.getRoleSize()) {
            for (int i = models.size(); i < rolePresenter.getRoleSize(); i++) {
                GroupMemberModel groupMemberModel = new GroupMemberModel();
                groupMemberModel.userid = "-1";
                memberPresenter.addMemberData(groupMemberModel);
            }
        }
        if (null != memberHorListAdapter) {
            // A comma-separated list of user ids muted locally in this room, passed on so the
            // adapter can show who is silenced.
            String voiceOff = GamePrefs.getInstance().getString("room_voice_turn_off_" + roomId, "");
            List<GroupMemberModel> groupMemberModels = memberPresenter.getGroupMemberModels(voiceOff);
            memberHorListAdapter.updateGroupData(groupMemberModels);
        }
    }

    /**
     * The owner sees the script-change entry; everyone else sees the change-room button.
     */
    private void updateChangeRoomBtn() {
        if (memberPresenter.isOwner(CommonUtil.getUserId())) {
            tv_is_owner.setVisibility(View.VISIBLE);
            btn_change_room.setVisibility(View.GONE);
        } else {
            tv_is_owner.setVisibility(View.GONE);
            btn_change_room.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateScriptDataView() {
        // Once script data is shown, the change-room flag and button are reset.
        updateViewData();
        resetAnotherRoomBtn();

    }

    @Override
    public void showMemberDialog(GroupMemberModel model) {
        // Taps less than 1000 ms apart are ignored.
        if (CommonUtil.isRapidClick(1000)) {
            return;
        }

        if (model == null) {
            return;
        }

        if (model.userid.equals("-1") || model.userid.equals("0")) {//点击编号为-1 或者0的用户的时候，不做反应
            return;
        }
        LogUtil.d("yunli", "showMemberDialog");
        // Captured once, so the kick option reflects ownership at the moment the dialog was
        // opened.
        final boolean isOwner = memberPresenter.isOwner(CommonUtil.getUserId());

        // Any earlier user dialog is closed before a new one is created.
        if (commonUserInfoDialog != null) {
            commonUserInfoDialog.close();
            commonUserInfoDialog = null;
        }
        commonUserInfoDialog = CommonUserInfoDialog.getInstance(this);
        // The last argument tells the dialog whether the tapped member is the current user.
        commonUserInfoDialog.create(model.userid, isOwner, model.userid.equals(CommonUtil.getUserId()));
        commonUserInfoDialog.setRoomId(roomId);
        commonUserInfoDialog.setCancelable(true, true);

        commonUserInfoDialog.setUseVoiceControl(true);

        commonUserInfoDialog.show();

        commonUserInfoDialog.setClickListener(new CommonUserInfoDialog.OnDialogClickListener() {
            @Override
            public void onClickTopBtn() {
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
                if (isOwner) {
                    showKickDialog(model);
                }
            }

            @Override
            public void onClickBottomBtn() {
                // The friend status is read before the dialog is closed and nulled; a status of -1
                // sends a friend request.
                int status = commonUserInfoDialog.getFriend_status();
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
                if (status == -1) {
                    friendPresenter.addFriend(model.userid);
                }
            }

            @Override
            public void onClickVoiceControlBtn(boolean isOpenVoice) {
                if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                    // The remote stream is muted using the user id parsed as the engine uid;
                    // without an engine this is skipped, but the adapter and prefs are still
                    // updated.
                    RtcEngineManager.getInstance().getRtcEngine().muteRemoteAudioStream(Integer.parseInt(model.userid), !isOpenVoice);

                }
                memberHorListAdapter.turnVoiceStatus(horizon_list, model.userid, isOpenVoice);
                // Muting appends to the stored list, so an empty value becomes "12" and then
                // "12,34"; unmuting removes the id through CommonUtil.removeRoomVoiceTurnOff.
                if (!isOpenVoice) {
                    String voiceOff = GamePrefs.getInstance().getString("room_voice_turn_off_" + roomId, "");
                    if (TextUtils.isEmpty(voiceOff)) {
                        GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, model.userid);
                    } else {
                        GamePrefs.getInstance().setString("room_voice_turn_off_" + roomId, voiceOff + "," + model.userid);
                    }

                } else {
                    CommonUtil.removeRoomVoiceTurnOff(model.userid, roomId);
                }
            }

            @Override
            public void onRefreshMemberHorListNotify() {
                memberHorListAdapter.notifyDataSetChanged();
            }
        });

        commonUserInfoDialog.setClickReportListener(new CommonUserInfoDialog.OnReportClickListener() {
            @Override
            public void onClickReportBtn(String suspectId) {
                // The user dialog is closed before the report popup is anchored to the bottom of
                // rl_container.
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
                ReportPopupWindow menuPopupWindow = new ReportPopupWindow(WaitRoomActivity.this, new ReportPopupWindow.ReportListener() {
                    @Override
                    public void onPostClick(String reportText) {
                        reportData(suspectId, reportText);
                    }
                });
                menuPopupWindow.showAtLocation(rl_container, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("yunli", "WaitRoom onResume Globe.isGrantedVoice = " + AppConstants.isVoiceGranted);

        // Permission may have been granted in system settings while the activity was in the
        // background.
        boolean granted = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // The engine is rebuilt only when permission has just changed from denied to granted, and
        // the handler is registered again on the new engine.
        if (!AppConstants.isVoiceGranted && granted) {
            RtcEngineManager.getInstance().destory();

            //初始化Agora对象并且加入房间频道
            RtcEngineManager.getInstance().initAgoraEngineAndJoinChannel(String.valueOf(roomId));
            RtcEngineManager.getInstance().registerRtcEvent(this);
        }

        // The flag is synced every time so the next resume compares against the current state.
        AppConstants.isVoiceGranted = granted;
    }

    @Override
    public void changeScriptNtf(ChangeScriptNotify notification) {
        final String scriptName = notification.getScriptName();
        LogUtil.i("protocol", "changeScriptNtf scriptName = " + scriptName);
        if (memberPresenter == null) {
            return;
        }
        // The owner started the change, so only other players get the notice.
        if (memberPresenter.isOwner(CommonUtil.getUserId())) {
            return;
        }
        showSingleCommonScriptDialog(scriptName);
    }

    @Override
    public void exitRoomNtf(IntPairMessage notification) {
        LogUtil.i("yunli", "exitRoomNtf = " + notification.getId());
        // While a room change is pending, exit notifications are dropped entirely, base handling
        // included.
        if (isChangeAnotherRoom) return;
        super.exitRoomNtf(notification);
        updateChangeRoomBtn();
    }

    @Override
    public void startGamePlayingActivity() {
        // Gives a 200 ms vibration when the service is available.
        Vibrator v = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(200);
        }
        // Listeners and the engine (through clearBeforeFinish) are torn down before the playing
        // screen starts and this one finishes.
        removeListener();
        clearBeforeFinish();
        Intent intent = new Intent(this, GameRoomPlayingActivity.class);
        intent.putExtra("room_id", roomId);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending reconnect message so reconnectWebSocket does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        LogUtil.i("protocol", "WaitRoomActivity onDestroy");
        if (commonUserInfoDialog != null) {
            commonUserInfoDialog.close();
            commonUserInfoDialog = null;
        }
        closeScriptDailog();
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        super.RequestSuccess(baseModel);
        // Code 0 is success, and only a ChangeRoomModel leads to a room switch; a change-room
        // response with any other code re-enables the button.
        if (baseModel.code == 0) {
            if (baseModel instanceof ChangeRoomModel) {
                changeAnotherRoom(((ChangeRoomModel) baseModel).data.room_id);
            }

        } else if ((baseModel instanceof ChangeRoomModel)) {
            resetAnotherRoomBtn();
        }
    }

    @Override
    public void RequestError(Throwable throwable) {
        super.RequestError(throwable);
        // Only errors other than ServerException re-enable the change-room button here.
        if (!(throwable instanceof ServerException)) {
            resetAnotherRoomBtn();
        }
    }

    @Override
    public void selfQuitResWithReason() {
        quitWithReason();
    }

    private void resetAnotherRoomBtn() {
        btn_change_room.setClickable(true);
        isChangeAnotherRoom = false;
    }

    /**
     * Counts successful room changes; -1 is a sentinel that stops counting once the tip has been
     * shown.
     */
    private int change_room_count = 0;
    /**
     * Created with the activity, so messages are handled on the thread that built it.
     */
    private Handler handler = new MyHandler();

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What value 2 is sent by changeAnotherRoom one second after the websocket is
                // destroyed.
                case 2:
                    reconnectWebSocket();
                    break;
            }
        }
    }

    private void changeAnotherRoom(int roomId) {
        // On the tenth change the counter reaches 10, the tip is shown and the counter becomes -1;
        // it is never incremented again, so the tip appears once.
        if (change_room_count != -1) {
            change_room_count++;
        }
        //每经过10次切换房间，进行提示
        if (change_room_count == 10) {
            showPlayingTipDialog();
            change_room_count = -1;
        }
        showProgress();
        // The parameter shadows the field, so this.roomId is what stores the new room.
        this.roomId = roomId;
        // The protocol room id is updated before the websocket is destroyed, and the reconnect
        // runs one second later through the handler.
        protoSendUtil.changRoomId(this.roomId);
        destoryWebSocket();
        handler.sendEmptyMessageDelayed(2, 1000);
        //切换房间
        RtcEngineManager.getInstance().leaveChannel();
        RtcEngineManager.getInstance().joinChannelWithRoomId(String.valueOf(roomId));
        // The mic is reset to unmuted after joining the new channel: icon, member entry and engine.
        iv_mic.setSelected(false);
        iv_mic.setImageResource(R.drawable.ic_mic_hover);
        updataMemberMicStatus(CommonUtil.getUserId(), false);
        if (RtcEngineManager.getInstance().getRtcEngine() != null) {
            RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
        }
    }


    private void grantVoice() {
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
            // The result also updates the global flag that onResume checks.
            AppConstants.isVoiceGranted = aBoolean;
            LogUtil.i("yunli", "aaaaaaa grantVoice Globe.isGrantedVoice = " + AppConstants.isVoiceGranted);

            // A grant unmutes the icon, the member entry and the engine; a denial mutes all three
            // and shows a long toast.
            if (aBoolean) {
                iv_mic.setSelected(false);
                iv_mic.setImageResource(R.drawable.ic_mic_hover);
                updataMemberMicStatus(CommonUtil.getUserId(), false);
                if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                    RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
                }
            } else {
                iv_mic.setSelected(true);
                iv_mic.setImageResource(R.drawable.ic_mic_normal);
                updataMemberMicStatus(CommonUtil.getUserId(), true);
                showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                    RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
                }

            }
        });
    }

    /**
     * No action is needed here, but the engine event interface requires the method.
     */
    @Override
    public void onUserJoinedNotify(int uid) {
    }

    @Override
    public void onUserOfflineNotify(int uid) {
    }


    @Override
    public void memberQuit() {
        //离开语音频道
        RtcEngineManager.getInstance().leaveChannel();
        super.memberQuit();
    }

    @Override
    public void delMember(String userId) {
        super.delMember(userId);
        // Removes the departed user from this room's stored mute list.
        CommonUtil.removeRoomVoiceTurnOff(userId, roomId);
    }

    public final void showLongToast(final String msg) {
        // Posted to the UI thread so it can be called from any thread; it uses the application
        // context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        });
    }

    private void onLocalAudioMuteClicked() {

        //判断是否已授予录音权限
        boolean granted = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // The global flag is refreshed on every press, so onResume compares against the latest
        // value.
        AppConstants.isVoiceGranted = granted;
        if (!granted) {
            ToastUtil.show(this, R.string.please_open_voice, Toast.LENGTH_SHORT);
            return;
        }

        // The selected state means muted; each press flips the icon, the member entry and the
        // engine mute together.
        if (iv_mic.isSelected()) {
            iv_mic.setSelected(false);
            iv_mic.setImageResource(R.drawable.ic_mic_hover);
            updataMemberMicStatus(CommonUtil.getUserId(), false);
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(false);
            }
        } else {

            iv_mic.setSelected(true);
            iv_mic.setImageResource(R.drawable.ic_mic_normal);
            updataMemberMicStatus(CommonUtil.getUserId(), true);
            if (RtcEngineManager.getInstance().getRtcEngine() != null) {
                RtcEngineManager.getInstance().getRtcEngine().muteLocalAudioStream(true);
            }
        }

    }

    @Override
    public void onRemoteUserVoiceMuted(final int uid, final boolean muted) {
        // Engine callbacks may arrive off the main thread, so the update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updataMemberMicStatus(String.valueOf(uid), muted);
                Log.i("yunli", "uid = " + uid + ",muted-->" + muted);
            }
        });
    }

    private void updataMemberMicStatus(final String userid, boolean status) {
        int index = memberPresenter.getGroupMemberIndex(userid);
        // -1 means the user is not in the member list, and nothing is updated.
        if (index == -1) return;

        // A null model, adapter or list view skips the UI refresh; the adapter update is posted to
        // the UI thread.
        final GroupMemberModel model = memberPresenter.updateMicStatus(userid, status, index);
        if (model != null && memberHorListAdapter != null && horizon_list != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    memberHorListAdapter.updateMicStatus(horizon_list, userid, model);
                }
            });
        }
    }

    @Override
    public void updataMemberMicSoundStatus(String uid, boolean status) {
        // A uid of "0" is mapped to the current user's id, so "0" becomes your own id and "123"
        // stays unchanged.
        final String finalUserid = "0".equals(uid) ? CommonUtil.getUserId() : uid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GroupMemberModel model = memberPresenter.updateMicSoundStatus(finalUserid, status);
                if (model != null && memberHorListAdapter != null) {
                    memberHorListAdapter.updateMemberMicSoundStatus(horizon_list, finalUserid, model);
                }
            }
        });
    }

    @Override
    public void clearBeforeFinish() {
        super.clearBeforeFinish();
        // The engine is destroyed after the base cleanup has run.
        RtcEngineManager.getInstance().destory();
    }
}
