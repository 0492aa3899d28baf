/*
 * Runs the text-only murder-mystery room on top of BaseGamePlayingActivity, tagging it as room
 * type 1. During the two desk talk phases, chat, private chat and the clue list go to the current
 * TextRoomDeskPhaseFragment; in other phases they go to the base class's group chat. A
 * TextSwitcher tip bar shows the latest message as "speaker + text". Its color comes from the
 * shared lastMsg state, which setChatTipView updates before any text is set. The ready button
 * sends different protocols depending on mCurPhase. Newbie-guide overlays run only when a
 * SharedPreferences flag read in initData is 0, because newGuideUtils stays null otherwise.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.hubert.guide.NewbieGuide;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.room.ShowNewGuideFinishDialogNotify;
import com.milelia.murdermystery.module.room.adapter.GroupChatAdapter;
import com.milelia.murdermystery.module.room.fragment.SearchPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.ShowResultPhaseFragment;
import com.milelia.murdermystery.module.room.fragment.TextRoomDeskPhaseFragment;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.MyClueListModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoomMemberDetailModel;
import com.milelia.murdermystery.module.room.presenter.ChatRoomPresenter;
import com.milelia.murdermystery.module.room.util.NewGuideUtils;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RoomCommonBottomLayout;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with chatRoomPresenter in initData, so presenter callbacks reach this activity
 * only after that call.
 */
public class OnlyTextGameRoomPlayingActivity extends BaseGamePlayingActivity implements ChatRoomPresenter.ChatRoomListener {

    /**
     * Holds the tip bar. Both of its child views come from the factory set in initView, which is
     * why getCurrentView is cast to TextView elsewhere.
     */
    private TextSwitcher last_chat_tip;
    /**
     * Created lazily by setlastMsgData, and only its target_user_id is ever read, by
     * updateTextSwitcher to pick the tip color.
     */
    private MMessage lastMsg;// 最后一条发言信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("yunli", "OnlyTextGameRoomPlayingActivity onCreate");
        // Assigned after super.onCreate has returned, so code in the base onCreate still sees the
        // previous value; initView and initData run afterwards.
        type = 1;
        initView();
        initData();
    }

    /**
     * 找ID
     */
    @Override
    public void initView() {
        super.initView();
        // Must be looked up before setChatTipViewVisiable and setFactory below, since both
        // dereference last_chat_tip.
        last_chat_tip = (TextSwitcher)findViewById(R.id.last_chat_tip);
        mPlayRCB.setRoom_type(1);
        setChatTipViewVisiable(true);
        //设置ViewSwitcher中的View
        last_chat_tip.setFactory(new ViewSwitcher.ViewFactory() {
                                     @Override
                                     public View makeView() {
                                         // 创建新的TextView对象
                                         TextView t = new TextView(OnlyTextGameRoomPlayingActivity.this);
                                         t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                                         t.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
                                         // 设置该TextView的布局参数
                                         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                         params.gravity = Gravity.CENTER_VERTICAL;
                                         params.leftMargin = CommonUtil.dpToPx(22.0F);
                                         params.rightMargin = CommonUtil.dpToPx(23.0F);
                                         t.setLayoutParams(params);
                                         // Single line with an end ellipsis, so a long message is
                                         // cut with "…" instead of growing the bar.
                                         t.setSingleLine(true);
                                         t.setEllipsize(TextUtils.TruncateAt.END);
                                         return t;
                                     }

                                 });
        last_chat_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Opening group chat from the tip scrolls it to the newest message.
              showGroupChatView(true);
            }
        });
    }

    /**
     * Colors only the view that is currently shown, so it must run after setText has switched
     * views. The tip is red when lastMsg has a nonzero target_user_id. It is yellow when that id
     * is 0 or no message has arrived yet, for example for the welcome text.
     */
    private void updateTextSwitcher() {
        TextView tv = (TextView)(last_chat_tip.getCurrentView());
        if (lastMsg != null) {
            if (lastMsg.target_user_id != 0) {
                tv.setTextColor(getResources().getColor(R.color.chat_tip_red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.chat_tip_yellow));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Without this registration the presenter cannot call back into this activity.
        chatRoomPresenter.setChatRoomListener(this);
        SharedPreferences sp = getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE);
        // A missing key reads as 0, so guides are enabled by default. disbandRoom checks the same
        // key.
        int showDialog = sp.getInt("is_game_over_show_dialog", 0);
        if (showDialog == 0) {
            // Every guide method below checks newGuideUtils for null, so a nonzero flag turns them
            // all into no-ops.
            newGuideUtils = new NewGuideUtils();
        }
    }

    @Override
    public void initRoomMemberData(RoomMemberDetailModel model) {
        super.initRoomMemberData(model);
        // Unread counts are recomputed once member data is available.
        chatRoomPresenter.updateUnReadMessage();
    }

    @Override
    public void switchFragment(int phase) {
        super.switchFragment(phase);
        // Every phase switch shows the tip again; the desk-phase setup methods and the hide
        // overrides below hide it.
        setChatTipViewVisiable(true);
    }

    @Override
    public void onPhaseAnimationFinished() {
        // Closes the clue manager and script panels once a desk talk phase has animated in; their
        // overrides then also hide the tip.
        if (isDeskTalkPhase()) {
            hideManagerClueView();
            hideReadScriptView();
        }
        if (mCurPhase == RoomUtils.GAME_SHOW_RESULT_PHASE) {
            // Guards against a missing result fragment so the notification is skipped rather than
            // crashing.
            if(mFragmentMap != null && mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) != null){
                ShowResultPhaseFragment showResultPhaseFragment = (ShowResultPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE);
                showResultPhaseFragment.setMainAnimationFinish();
            }
        }
    }

    @Override
    public void hideManagerClueView() {
        super.hideManagerClueView();
        // The tip is hidden only in desk talk phases, while showManagerClueView and
        // showReadScriptView show it in every phase.
        if (isDeskTalkPhase()) {
            setChatTipViewVisiable(false);
        }
    }

    @Override
    public void showManagerClueView() {
        super.showManagerClueView();
        setChatTipViewVisiable(true);
    }

    @Override
    public void hideReadScriptView() {
        super.hideReadScriptView();
        if (isDeskTalkPhase()) {
            setChatTipViewVisiable(false);
        }
    }

    @Override
    public void showReadScriptView() {
        super.showReadScriptView();
        setChatTipViewVisiable(true);
    }

    @Override
    public void chatWithUser(String userid) {
        // Does nothing when userid is not a known group member. In desk phases the fragment opens
        // the private chat using the member's userid and role_name.
        RoleGroupModel groupMemberModel = roleGroupPresenter.getGroupMemberModel(userid);
        if (groupMemberModel != null) {
            if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
                if (mFragmentMap.get(mCurPhase) != null) {
                    TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                    textRoomDeskPhaseFragment.chatWithUser(groupMemberModel.userid, groupMemberModel.role_name);
                }
            } else {
                super.chatWithUser(userid);
            }
        }

    }

    @Override
    public void showGroupChatView(boolean scrollToBottom) {
        // Hides the tip in every phase. In desk phases scrollToBottom is not passed on; the
        // fragment shows its chat view and refreshes its list instead.
        setChatTipViewVisiable(false);
        if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
            LogUtil.log("yunli", "showGroupChatView updateRecycleList");
            setUnReadMessageTipVisable(false);
            TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
            textRoomDeskPhaseFragment.showChatView();
            textRoomDeskPhaseFragment.updateRecycleList();
        } else {
            super.showGroupChatView(scrollToBottom);
        }
    }

    /**
     * GONE also removes the bar from layout, unlike INVISIBLE.
     */
    private void setChatTipViewVisiable(boolean isVisable) {
        if (isVisable) {
            last_chat_tip.setVisibility(View.VISIBLE);
        } else {
            last_chat_tip.setVisibility(View.GONE);
        }

    }

    @Override
    public void setChatTipView(MMessage data) {
        // Runs first so that the color state matches this message before any text is set. When
        // neither user_id nor a nonzero role_id is present, the text stays unchanged but the color
        // source still changes.
        setlastMsgData(data.target_user_id);
        if (data.user_id != null) {
            // A non-empty clue_id list replaces the message body with the share_clue string. For
            // example, one clue id and msg "hi" shows the share text, not "hi".
            if (data.clue_id != null && data.clue_id.size() > 0) {
                setlastTipData(data.user_id, getResources().getString(R.string.share_clue));
            } else {
                setlastTipData(data.user_id, data.msg);
            }
        } else {
            if (data.role_id != 0) {
                setNpcTipData(data.role_id, data.msg);
            }
        }

    }

    /**
     * Called from updateReceiveMsg for every incoming message. It is a no-op outside desk talk
     * phases or when the phase has no fragment in mFragmentMap.
     */
    public void refreshAddTextFragment() {
        LogUtil.log("yunli", "refreshAddTextFragment mCurPhase = "+mCurPhase);
        if (isDeskTalkPhase() && mFragmentMap.get(mCurPhase) != null) {
            TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
            textRoomDeskPhaseFragment.updateAddMessage();
        }
    }

    @Override
    public void refreshTextFragment() {
        LogUtil.log("yunli", "refreshTextFragment mCurPhase = "+mCurPhase);
        // Same guards as refreshAddTextFragment, but asks the fragment to refresh the whole list
        // rather than add one message.
        if (isDeskTalkPhase() && mFragmentMap.get(mCurPhase) != null) {
            TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
            textRoomDeskPhaseFragment.updateRecycleList();
        }
    }

    @Override
    public void setDefaultChatTipView() {
        TextView tv = (TextView)(last_chat_tip.getCurrentView());
        // Leaves any existing tip alone, so the welcome text only fills an empty bar and never
        // replaces a real message.
        if(tv.getText().length() > 0){
            return;
        }
        last_chat_tip.setText(getString(R.string.welcome_to_text_room));
        updateTextSwitcher();
    }

    @Override
    public void hideGroupChatView() {
        // In desk phases the fragment's inline chat is hidden first; the base hideGroupChatView
        // below runs in every phase.
        if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
            LogUtil.log("yunli", "hideGroupChatView updateRecycleList");
            if (mFragmentMap.get(mCurPhase) != null) {
                TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                textRoomDeskPhaseFragment.hideChatView();
            }
        }
        super.hideGroupChatView();
    }
    /**************************初始化阶段fragment******************************************/


    @Override
    protected void addFirstDeskPhase(int phase) {
        // Closes any dialog still open on the first search phase fragment before the desk fragment
        // is registered under the given phase.
        SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(RoomUtils.GAME_FIRST_SEARCH_PHASE);
        if (searchPhaseFragment != null) {
            searchPhaseFragment.closeDialog();
        }
        TextRoomDeskPhaseFragment fragment = new TextRoomDeskPhaseFragment();
        addFragmentToMap(phase, fragment);
        // Gives the fragment this activity as its group chat interface, so chat actions inside it
        // route back here.
        fragment.setGroupChatInterface(this);
        // Both tips are hidden while the desk fragment shows chat inline.
        setUnReadMessageTipVisable(false);
        setChatTipViewVisiable(false);
    }

    @Override
    protected void addSecondDeskPhase(int phase) {
        // Mirrors addFirstDeskPhase, but closes the second search phase fragment's dialog.
        SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(RoomUtils.GAME_SECODN_SEARCH_PHASE);
        if (searchPhaseFragment != null) {
            searchPhaseFragment.closeDialog();
        }
        TextRoomDeskPhaseFragment fragment = new TextRoomDeskPhaseFragment();
        addFragmentToMap(phase, fragment);
        fragment.setGroupChatInterface(this);
        setUnReadMessageTipVisable(false);
        setChatTipViewVisiable(false);
    }


    /**************************服务器信息******************************************/
    @Override
    public void readyButtonClick() {
        // In the introduction and last talk phases, ready is sent only while isTalking and with a
        // network connection. The button is marked already-talked before the protocol goes out.
        if (mCurPhase == RoomUtils.GAME_INTRODUCE_PHASE || mCurPhase == RoomUtils.GAME_LAST_TALK_PHASE) {
            if (isTalking && NetworkUtil.isNetworkAvailable(this)) {
                mPlayRCB.setRightButtonStatus(RoomCommonBottomLayout.TALK_STATUS_ALREADY_TALKED);
                sendReadyProtocal();
            }

        } else if (mCurPhase == RoomUtils.GAME_VOTE_PHASE) {
            // The vote phase submits the vote instead of a ready message.
            sendGameVoteData();
        } else {
            // A null mSelfModel or a nonzero phaseReady sends nothing, so a second press in the
            // same phase does nothing.
            if (mSelfModel != null && mSelfModel.phaseReady == 0) {
                if (mCurPhase == RoomUtils.GAME_FIRST_SEARCH_PHASE) {
                    // In phase 3 with action points left, a false NewbieGuide.isPageShown check for
                    // "show_all_page_7" shows guide 7 instead of sending ready. Chat, clue and
                    // script views are hidden first. If the phase 3 fragment is missing, nothing
                    // is sent.
                    if (action_point > 0) {
                        if (!NewbieGuide.isPageShown(this, "show_all_page_7")) {
                            if (mFragmentMap.get(mCurPhase) != null) {
                                hideGroupChatView();
                                hideManagerClueView();
                                hideReadScriptView();
                                SearchPhaseFragment searchPhaseFragment = (SearchPhaseFragment) mFragmentMap.get(mCurPhase);
                                searchPhaseFragment.showNewGuideView7();
                            }
                        } else {
                            sendReadyProtocal();
                        }
                    } else {
                        sendReadyProtocal();
                    }
                } else {
                    sendReadyProtocal();
                }
            }
        }
    }

    @Override
    protected void disbandRoom() {
        // While the stored value is 0, the finish-guide notification is posted and NewbieGuide.setAllPagesShown is called
        // before the room is closed.
        SharedPreferences sp = getSharedPreferences("NewbieGuide_New", Context.MODE_PRIVATE);
        // Same key as initData. On 0, the finish-guide event is posted and every guide page is
        // marked shown.
        int showDialog = sp.getInt("is_game_over_show_dialog", 0);
        if (showDialog == 0) {
            EventBus.getDefault().post(new ShowNewGuideFinishDialogNotify());
            NewbieGuide.setAllPagesShown(this);
        }
        LogUtil.log("yunli", "disbandNtf isInPage = " + isInPage + ",isResetGame = " + isResetGame);
        // Outcomes: in page and not resetting, another user's disband closes the previous activity
        // and shows the dialog, while a self quit just finishes. In page and already resetting
        // sets the flag again and shows the dialog. Not in page just finishes.
        if (isInPage && !isResetGame) {
            if (!isSelfQuit) {
                finishBeforeActivity();
                showDeleteRoomDialog();
            } else {
                finishActivity();
            }
        } else if (isInPage) {
            isResetGame = true;
            showDeleteRoomDialog();
        } else {
            finishActivity();
        }
    }

    @Override
    protected void updateReceiveMsg() {
        // Runs in every phase; outside desk phases it returns without effect.
        refreshAddTextFragment();
        if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {

        } else {
            // Outside desk phases an incoming message raises the unread tip. In desk phases
            // nothing is set here, since chat is inline.
            setUnReadMessageTipVisable(true);
        }
    }

    @Override
    public void addSystemChatMessage(int phase) {
        MMessage message = new MMessage();
        message.type = GroupChatAdapter.TYPE_SYSTEM;
        String tip = getResources().getString(R.string.text_room_vote_tip);
        // Replaces every "%s" in the vote tip with the phase number; for phase 4, "%s" becomes
        // "4".
        message.msg = tip.replace("%s",String.valueOf(phase));
        chatRoomPresenter.addMMessage(message);
        // The message is stored in the presenter even when groupChatView is null; only the
        // on-screen refresh is skipped.
        if (groupChatView != null) {
            groupChatView.updateAddMessage();
        }
    }

    private void setlastTipData(String userId, String msg) {
        // userId must be non-null, which setChatTipView checks. Your own message is shown at once,
        // using the self label in chat_self_tip_head.
        if (userId.equals(CommonUtil.getUserId())) {
            String userName = getResources().getString(R.string.chat_self_tip_head);
            String selfName = getResources().getString(R.string.self);
            String tip = userName.replace("%s", selfName);
            tip += msg;
            last_chat_tip.setText(tip);
        } else {
            // Other speakers' role names are resolved 1000 ms later on the calling thread's
            // looper. If the member or role_name is still null then, the tip keeps its old text.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    String userName = getResources().getString(R.string.chat_tip_head);
                    if (roleGroupPresenter.getGroupMemberModel(userId) != null && roleGroupPresenter.getGroupMemberModel(userId).role_name != null) {
                        String tip = userName.replace("%s", roleGroupPresenter.getGroupMemberModel(userId).role_name);
                        tip += msg;
                        last_chat_tip.setText(tip);
                        // setText switched the current view, so color the newly shown one
                        updateTextSwitcher();
                    }
                }
            }, 1000L);
        }
        // Runs immediately in both branches. For other speakers it recolors the view that is still
        // showing, and the delayed runnable recolors again after its setText.
        updateTextSwitcher();
    }

    private void setNpcTipData(int roleId, String msg) {
        String userName = getResources().getString(R.string.chat_tip_head);
        // An unknown role id leaves the tip unchanged, including its color.
        if (roleGroupPresenter.getRolesByRoleId(roleId) != null) {
            String tip = userName.replace("%s", roleGroupPresenter.getRolesByRoleId(roleId).name);
            tip += msg;
            last_chat_tip.setText(tip);
            updateTextSwitcher();
        }

    }

    /**
     * Reuses a single MMessage rather than storing each message; only the target id is copied in.
     */
    private void setlastMsgData(int taget_userId) {
        if (lastMsg != null) {
            lastMsg.target_user_id = taget_userId;
        } else {
            lastMsg = new MMessage();
            lastMsg.target_user_id = taget_userId;
        }
    }

    @Override
    public void setUnReadMessageTipVisable(boolean isVisable) {
        // In desk phases the value is passed straight through. In other phases it is forced to
        // false while the group chat view is showing, so the badge cannot appear over an open
        // chat. A null mPlayRCB does nothing.
        if (mPlayRCB != null) {
            if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE || mCurPhase == RoomUtils.GAME_DESK_SECOND_PHASE) {
                mPlayRCB.setUnreadMessageTipVisible(isVisable);
            } else {
                //当分组聊天界面显示时  则隐藏聊天坐标的聊天信息
                if (groupChatView != null) {
                    if (groupChatView.isShowView()) {
                        mPlayRCB.setUnreadMessageTipVisible(false);
                    } else {
                        mPlayRCB.setUnreadMessageTipVisible(isVisable);
                    }
                } else {
                    mPlayRCB.setUnreadMessageTipVisible(isVisable);
                }
            }
        }
    }

    @Override
    public void setMyClueList(MyClueListModel myClueListModel) {
        if(isDeskTalkPhase()){
            // Any exception while casting or calling the desk fragment, such as a missing map
            // entry, is caught and ignored, so the clue list is dropped for that call.
            try{
                TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = (TextRoomDeskPhaseFragment) mFragmentMap.get(mCurPhase);
                textRoomDeskPhaseFragment.setMyClueList(myClueListModel.data);
            }catch (Exception e){

            }
        }else{
            // Outside desk phases groupChatView is used without a null check.
            groupChatView.setMyClueList(myClueListModel.data);
        }
    }

    @Override
    public void showNewGuide5() {
        if (newGuideUtils != null) {
            // Anchors guide page 5 on the bottom bar's fourth left button; tapping it opens the
            // clue manager.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_5", this, mPlayRCB.getmLeftFourthLL(), R.layout.guide_all_view_5,
                    true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showManagerClueView();
                        }
                    });
        }
    }

    @Override
    public void showNewGuide6() {
        if (newGuideUtils != null) {
            // Anchors guide page 6 on the bottom bar's right button; tapping it sends ready
            // directly, skipping the phase checks in readyButtonClick.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_6", this, mPlayRCB.getRightLL(), R.layout.guide_all_view_6,
                    true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //发送准备的通知
                            sendReadyProtocal();
                        }
                    });
        }
    }

    public void showNewGuideViewClickVote() {
        if (newGuideUtils != null) {
            // Anchors the vote guide on the right button. Tapping it goes through
            // readyButtonClick, ignoring double clicks, so in the vote phase it submits the vote.
            newGuideUtils.showNewGuideViewWithOutAni("show_all_page_11", this, mPlayRCB.getRightLL(), R.layout.guide_view_click_vote,
                    true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtil.isDoubleClick()) {
                                readyButtonClick();
                            }
                        }
                    });
        }
    }

    @Override
    public void showNewGuideViewFirstDesk() {
        // Shown only in the first desk phase, anchored on the fragment's chat list, with no click
        // action.
        if (mCurPhase == RoomUtils.GAME_DESK_FISRST_PHASE) {
            if (newGuideUtils != null) {
                TextRoomDeskPhaseFragment textRoomDeskPhaseFragment = ( TextRoomDeskPhaseFragment)mFragmentMap.get(mCurPhase);
                newGuideUtils.showNewGuideViewWithOutAni("show_all_page_9", this, textRoomDeskPhaseFragment.getGroupChatView()
                        .getChatRecyclerView(), R.layout.guide_all_view_9, true, null);
            }
        }
    }

    @Override
    public void removeNewGuideView() {
        if (newGuideUtils != null) {
            // Removes whichever guide page is currently shown; does nothing when guides are
            // disabled.
            newGuideUtils.removeCurrentGuidePage();
        }
    }
}
