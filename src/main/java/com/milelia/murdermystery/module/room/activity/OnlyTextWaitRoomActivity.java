/*
 * Runs the text-only waiting room on top of BaseWaitRoomActivity: it adds a bottom bar with a
 * one-line chat tip, an unread dot and a group chat panel that opens and closes over the role
 * list. Messages from other users arrive through receiveMsgNtf, are stored in the
 * ChatRoomPresenter singleton and refresh the panel. Outgoing messages go from the panel through
 * sendMessage to sendData. The isShowChatView flag is shared by the toggle, unread-dot and
 * keyboard callbacks. Newbie-guide steps run only while the stored "is_game_over_show_dialog" flag
 * is 0. When play starts, the activity vibrates, clears its state, opens
 * OnlyTextGameRoomPlayingActivity and finishes.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.hubert.guide.NewbieGuide;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.model.eventbus.room.ShowNewGuideFinishDialogNotify;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.presenter.ITextWaitProtoInterface;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.view.CommonUserInfoDialog;
import com.milelia.murdermystery.module.room.view.WaitGroupChatView;
import com.milelia.murdermystery.module.user.award.ReportPopupWindow;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlyTextWaitRoomActivity extends BaseWaitRoomActivity implements
        ChatRoomPresenter.ChatRoomListener,
        ChatRoomPresenter.ReadTipListener,
        ITextWaitProtoInterface,
        WaitGroupChatView.GroupChatInterface {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result with this code reloads the
     * group data.
     */
    public static final int REQUEST_CHOOSE = 1;

    private CommonUserInfoDialog commonUserInfoDialog;
    private RelativeLayout rl_bottom_container;
    private RelativeLayout rl_chat;
    private WaitGroupChatView groupChatView;
    private ChatRoomPresenter chatRoomPresenter;
    /**
     * True while the group chat panel is shown; showGroupChatView sets it and hideGroupChatView
     * clears it.
     */
    private boolean isShowChatView = false;
    private ImageView iv_unread;
    private TextSwitcher last_chat_tip;
    /**
     * Only target_user_id is read from this message, to choose the tip colour in
     * updateTextSwitcher.
     */
    private MMessage lastMsg;
    /**
     * Stays null unless the guide flag was 0 in initData; every guide method checks for null
     * before using it.
     */
    private NewGuideUtils newGuideUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so anything the base onCreate reads from type still
        // sees the earlier value.
        type = 1;
        setTextWaitProtoInterface(this);
    }

    @Override
    public void initBottomView(ViewGroup rootView) {
        // Inflated with attachToRoot false and then added explicitly, so layout params come from
        // rootView but the view is attached only once.
        View bottom_view = LayoutInflater.from(this).inflate(R.layout.text_bottom_view, rootView, false);
        rootView.addView(bottom_view);
        // initCtrl binds btn_ready, tv_ready, pb_ready and the chat views that later callbacks
        // use, so it must run before those callbacks fire.
        initCtrl();
        initData();
    }

    private void initData() {
        tv_room_bg.setVisibility(View.VISIBLE);
        // The default of 0 applies when the key is absent, so a first run creates the guide
        // helper.
        int is_game_over_show_dialog = getSharedPreferences("NewbieGuide_New", MODE_PRIVATE).getInt("is_game_over_show_dialog", 0);
        if (is_game_over_show_dialog == 0) {
            newGuideUtils = new NewGuideUtils();
        }
    }

    private void initCtrl() {
        rl_bottom_container = findViewById(R.id.rl_bottom_container);
        rl_chat = findViewById(R.id.rl_chat);
        iv_unread = findViewById(R.id.iv_unread);
        btn_ready = findViewById(R.id.btn_ready);
        tv_ready = findViewById(R.id.tv_ready);
        pb_ready = findViewById(R.id.pb_ready);
        last_chat_tip = findViewById(R.id.last_chat_tip);

        // Tapping the chat area toggles the panel without scrolling it.
        rl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateChatView(false);
            }
        });
        // The switcher asks this factory for its views, so every view in last_chat_tip is a
        // TextView. This is what lets later casts of getCurrentView to TextView hold.
        last_chat_tip.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(OnlyTextWaitRoomActivity.this);
                textView.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = CommonUtil.dpToPx(22.0F);
                layoutParams.rightMargin = CommonUtil.dpToPx(23.0F);
                textView.setLayoutParams(layoutParams);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        // Tapping the tip toggles the panel as well, and when it opens it scrolls to the newest
        // message.
        last_chat_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateChatView(true);
            }
        });
    }

    private void updateChatView(boolean isDirect) {
        if (isShowChatView) {
            hideGroupChatView();
        } else {
            showGroupChatView(isDirect);
        }
    }

    private void showGroupChatView(boolean isDirect) {
        // Reset visibility first. This does nothing while the panel has never been created.
        hideGroupChatView();
        isShowChatView = true;
        // The panel is built once, and its member list is taken from memberPresenter only at that
        // point.
        if (null == groupChatView) {
            groupChatView = new WaitGroupChatView(OnlyTextWaitRoomActivity.this);
            groupChatView.setGroupChatInterface(OnlyTextWaitRoomActivity.this);
            groupChatView.initData(memberPresenter.getGroupMemberModels());
            rl_bottom_container.addView(groupChatView);
        }
        rl_bottom_container.setVisibility(View.VISIBLE);
        // isShowChatView is already true here, so any later setUnReadMessageTipVisable(true) keeps
        // the dot hidden while the panel is open.
        setUnReadMessageTipVisable(false);
        last_chat_tip.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (isDirect) {
            groupChatView.scrollToBottom();
        }
    }

    @Override
    public void setChatTipView(MMessage msg) {
        // The target is stored before the text is set so that updateTextSwitcher, called inside
        // setlastTipData, colours the tip from this message. A message with a null user_id changes
        // only that stored target.
        setlastMsgData(msg.target_user_id);
        if (null != msg.user_id) {
            setlastTipData(msg.user_id, msg.msg);
        }
    }

    @Override
    public void setDefaultChatTipView() {
        // If the tip already shows text, the welcome line is skipped, so it never overwrites a
        // real chat tip.
        TextView textView = (TextView)last_chat_tip.getCurrentView();
        if (textView.getText().length() > 0) {
            return;
        }
        last_chat_tip.setText(getString(R.string.welcome_to_text_room));
        updateTextSwitcher();
    }

    private void sendChatMessage(MMessage msg) {
        sendData(protoSendUtil.getChatMessage(msg));
    }

    /**
     * The dot shows only when asked and the panel is closed. For example, (true, panel open) hides
     * it.
     */
    @Override
    public void setUnReadMessageTipVisable(boolean visable) {
        if (visable && !isShowChatView) {
            iv_unread.setVisibility(View.VISIBLE);
        } else {
            iv_unread.setVisibility(View.GONE);
        }
    }

    private void updateTextSwitcher() {
        // TextSwitcher.setText puts the text on the next view and switches to it, so after a
        // setText the current view is the one just shown. A non-zero target user id makes it red;
        // otherwise, or with no message yet, it is yellow.
        TextView textView = (TextView) last_chat_tip.getCurrentView();
        if (lastMsg != null) {
            if (lastMsg.target_user_id != 0) {
                textView.setTextColor(getResources().getColor(R.color.chat_tip_red));
            } else {
                textView.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
        }
    }

    private void hideGroupChatView() {
        if (null != groupChatView) {
            // INVISIBLE rather than GONE keeps the container's layout space while the tip and role
            // list come back.
            rl_bottom_container.setVisibility(View.INVISIBLE);
            last_chat_tip.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            isShowChatView = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
            initGroupData();
        }
    }

    private void initGroupMember() {
        // Members and seat holders are cleared just before they are refilled, so a refresh does
        // not duplicate entries.
        memberPresenter.clear();
        rolePresenter.clearAllSeatHolders();
    }

    @Override
    public void initRoomData() {
        List<GroupMemberModel> memberList = mPresenter.refreshGroupList(roomMemberDetailModel.data.room_member);
        // An empty list leaves the current members, roles and ready state as they were.
        if (memberList.size() > 0) {
            initGroupMember();
            for (int i = 0; i < memberList.size(); i++) {
                memberPresenter.addMemberData(memberList.get(i));
                rolePresenter.updateRoleInfo(memberList.get(i));
            }
            updataMemberHorlistData();
            updataRolelistData();
            updateReadyStatus();
        }
    }

    @Override
    public void showMemberDialog(final GroupMemberModel model) {
        // Taps within 1000 ms of the last one are ignored.
        if (CommonUtil.isRapidClick(1000)) {
            return;
        }

        if (model == null) {
            return;
        }

        // Ids "-1" and "0" get no dialog.
        if (model.userid.equals("-1") || model.userid.equals("0")) {
            return;
        }

        LogUtil.i("yunli", "showMemberDialog");

        // Checks whether the current user, not the tapped member, owns the room, which decides
        // whether the top button can lead to a kick.
        final boolean isOwner = memberPresenter.isOwner(CommonUtil.getUserId());

        // Any dialog still open is closed before getInstance is called again.
        if (commonUserInfoDialog != null) {
            commonUserInfoDialog.close();
            commonUserInfoDialog = null;
        }
        commonUserInfoDialog = CommonUserInfoDialog.getInstance(OnlyTextWaitRoomActivity.this);
        // The third argument is true when the tapped member is the current user.
        commonUserInfoDialog.create(model.userid, isOwner, model.userid.equals(CommonUtil.getUserId()));
        commonUserInfoDialog.setRoomId(roomId);
        commonUserInfoDialog.setCancelable(true, true);
        commonUserInfoDialog.setUseVoiceControl(false);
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
                // The friend status is read before close(), because the field is nulled right
                // after. Only -1 sends a friend request.
                int status = commonUserInfoDialog.getFriend_status();
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
                if (status == -1) {
                    friendPresenter.addFriend(model.userid);
                }
            }

            @Override
            public void onClickVoiceControlBtn(boolean voiceControl) {

            }

            @Override
            public void onRefreshMemberHorListNotify() {
                memberHorListAdapter.notifyDataSetChanged();
            }
        });

        commonUserInfoDialog.setClickReportListener(new CommonUserInfoDialog.OnReportClickListener() {
            @Override public void onClickReportBtn(final String userId) {
                commonUserInfoDialog.close();
                commonUserInfoDialog = null;
                // The report popup is anchored at the bottom of rl_container, and the chosen
                // reason is sent with reportData for the stored userId.
                new ReportPopupWindow(OnlyTextWaitRoomActivity.this, new ReportPopupWindow.ReportListener() {
                    @Override public void onPostClick(String reason) {
                        reportData(userId, reason);
                    }
                }).showAtLocation(rl_container, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    protected void updateScriptDataView() {
        updateViewData();
        // Both listeners are set before the history request, so its results reach this activity.
        chatRoomPresenter = ChatRoomPresenter.getInstance();
        chatRoomPresenter.setChatRoomListener(this);
        chatRoomPresenter.setReadTipListener(this);
        chatRoomPresenter.getMsgHistoryList(roomId);
    }

    @Override
    public void selfQuitResWithReason() {
        // With the flag still 0, the guide-finish event is posted and every guide page is marked
        // shown before leaving the room.
        int is_game_over_show_dialog = getSharedPreferences("NewbieGuide_New", MODE_PRIVATE).getInt("is_game_over_show_dialog", 0);
        if (is_game_over_show_dialog == 0) {
            EventBus.getDefault().post(new ShowNewGuideFinishDialogNotify()); // 显示新手引导结束对话框
            NewbieGuide.setAllPagesShown(this);
        }
        quitWithReason();
    }

    @Override
    public void startGamePlayingActivity() {
        // The vibration is skipped if the service is unavailable. Listeners are removed and state
        // is cleared before the next activity starts and this one finishes.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        removeListener();
        clearBeforeFinish();
        Intent intent = new Intent(this, OnlyTextGameRoomPlayingActivity.class);
        // The playing activity gets the same room under the "room_id" extra.
        intent.putExtra("room_id", roomId);
        startActivity(intent);
        finish();
    }

    @Override
    public void clearBeforeFinish() {
        super.clearBeforeFinish();
        if (newGuideUtils != null) {
            newGuideUtils.clearBuilder();
        }
        // The shared ChatRoomPresenter instance is cleared when this room is torn down.
        ChatRoomPresenter.getInstance().clearInstance();
    }

    @Override
    public void showNewGuideRecyclerView() {
        // 显示选择角色的新手引导
        if (newGuideUtils != null) {
            // Posted to the list so the guide is measured after the RecyclerView has laid out.
            // Tapping the guide picks the role at index 0.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    newGuideUtils.showXRecycleNewGuideViewByRelativeGuide("show_all_page_1", OnlyTextWaitRoomActivity.this,
                            recyclerView, R.layout.guide_view_choose_role, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 选取第一个角色
                            chooseRoleItem(0);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showNewGuideRole() {
        // 显示新手引导
        if (newGuideUtils != null) {
            // Highlights btn_ready. Tapping the guide sends the ready request.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_2", OnlyTextWaitRoomActivity.this,
                    btn_ready, R.layout.guide_view_ready_play_game, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendReadyProtocal();
                        }
                    });
        }
    }

    @Override
    public void refreshTextFragment() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("ChatRoomPresenter", "WaitRoomActivity onDestroy");
        // A member dialog left open is closed so it does not outlive the activity.
        if (commonUserInfoDialog != null) {
            commonUserInfoDialog.close();
            commonUserInfoDialog = null;
        }
    }

    @Override
    public void receiveMsgNtf(ChatMessageNtf msgNtf) {
        // The user ids are compared as strings, so the current user's own messages are never
        // added. Others are stored, the panel refreshes if it exists, and the dot is requested,
        // which stays hidden while the panel is open.
        if (!CommonUtil.getUserId().equals(String.valueOf(msgNtf.getUserId()))) {
            MMessage msg = chatRoomPresenter.getMMessage(msgNtf);
            chatRoomPresenter.addMMessage(msg);
            if (null != groupChatView) {
                groupChatView.updateAddChatMessage();
            }
            setUnReadMessageTipVisable(true);
        }
    }

    private void setlastTipData(String user_id, String msg) {
        // The current user gets the "self" label, and known members get their name in place of
        // "%s". For an unknown sender the text stays unchanged, but the colour is still
        // recomputed.
        if (user_id.equals(CommonUtil.getUserId())) {
            String head = getResources().getString(R.string.chat_self_tip_head);
            head = head.replace("%s", getResources().getString(R.string.self));
            last_chat_tip.setText(head + msg);
        } else if (memberPresenter.getGroupMember(user_id) != null) {
            String head = getResources().getString(R.string.chat_tip_head);
            head = head.replace("%s", memberPresenter.getGroupMember(user_id).name);
            last_chat_tip.setText(head + msg);
        }
        updateTextSwitcher();
    }

    private void setlastMsgData(int target_user_id) {
        // One MMessage is reused across calls; only its target id changes.
        if (lastMsg != null) {
            lastMsg.target_user_id = target_user_id;
        } else {
            lastMsg  = new MMessage();
            lastMsg.target_user_id = target_user_id;
        }
    }

    @Override
    public void close() {
        // Called from the chat panel: it hides the panel and clears the dot.
        hideGroupChatView();
        setUnReadMessageTipVisable(false);
    }

    @Override
    public void sendMessage(MMessage msg) {
        sendChatMessage(msg);
    }

    @Override
    public void keyBoardVisable(boolean visable) {
        // Only keyboard hiding matters: the role list is restored to match the panel state, hidden
        // while the panel is open.
        if (!visable) {
            if (isShowChatView) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
