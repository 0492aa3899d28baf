package com.milelia.murdermystery.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.easeui.ECChatActivity;
import com.milelia.murdermystery.easeui.widget.EaseConversationList;
import com.milelia.murdermystery.fragment.MessageFragment;
import com.milelia.murdermystery.friend.activity.InviteInfoActivity;
import com.milelia.murdermystery.friend.activity.NewFriendActivity;
import com.milelia.murdermystery.friend.activity.SystemMessageActivity;
import com.milelia.murdermystery.friend.model.UnreadSystemMessageModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.RefreshCircleMessageUnreadNotify;
import com.milelia.murdermystery.model.eventbus.friend.NewFriendApplyNotify;
import com.milelia.murdermystery.model.eventbus.friend.RefreshInviteRoomUnreadNotify;
import com.milelia.murdermystery.model.eventbus.user.RefreshSystemMessageListUnreadNotify;
import com.milelia.murdermystery.model.eventbus.user.RefreshSystemMessageUnreadNotify;
import com.milelia.murdermystery.module.circle.activity.CircleMessageActivity;
import com.milelia.murdermystery.module.user.activity.FocusAuthorListActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.DropDownPopupHelper;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * conversation list
 */
public class EaseConversationListFragment extends BaseFragment implements RequestSuccessListener {

    /**
     * The conversation list has a header row at position 0, so adapter item i is conversation i-1.
     */
    protected EaseConversationList conversationList;
    protected boolean hidden;
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * Every conversation change goes through refreshConversations, so the reload always runs on
     * the handler.
     */
    protected EMConversationListener conversationListener = new EMConversationListener() {

        @Override
        public void onCoversationUpdate() {
            refreshConversations();
        }

    };
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // errors that mean the account can no longer stay logged in here
            if (error == 207 || error == 206
                    || error == 305 || error == 216
                    || error == 217) {
                // These codes only set the flag and post nothing, so onConnectionDisconnected is not called
                // for them. The flag blocks refresh in onHiddenChanged and is saved in
                // onSaveInstanceState.
                conflicted = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Message codes: 0 = disconnected, 1 = connected, REFRESH_MESSAGE = reload. They must stay
     * distinct.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                case REFRESH_MESSAGE:
                    // Refills the same list object that was handed to conversationList.init,
                    // rather than replacing it.
                    conversations.clear();
                    conversations.addAll(loadConversations());
                    if (conversationList != null) {
                        conversationList.refresh();
                    }
                    // The parent is null when this fragment is not nested. The cast throws if the
                    // parent is any other fragment type.
                    MessageFragment fragment = (MessageFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.onRefreshEnd();
                    }
                    break;
            }
        }
    };
    protected boolean conflicted;
    private LinearLayout systemMessageLayout, newFriendLayout, inviteInfoLayout, circleMessageLayout, focusAuthorLayout;
    private ImageView inviteUnreadIcon, systemUnreadIcon, circleUnreadIcon, newFriendUnreadIcon;
    private FriendPresenter presenter;
    /**
     * Must differ from the 0 and 1 used for connection messages.
     */
    private static final int REFRESH_MESSAGE = 2;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // When restored after a conflict, super.onActivityCreated is skipped entirely.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, viewGroup, false);

    }

    @Override
    protected void initFindViewById(View view) {
        conversationList = view.findViewById(R.id.list);
        initList();

    }

    @Override
    public void initDataFragment() {
        presenter = new FriendPresenter(this);
        requestUnread();
    }

    protected void initList() {
        // Must run once only: listeners are added at the end, and a second call would add them
        // twice.
        conversations.addAll(loadConversations());
        conversationList.init(conversations);
        initHeader();
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the header view, so it opens no chat. Other positions map to item
                // position - 1.
                if (position >= 1) {
                    String toChatUsername = conversationList.getItem(position - 1).conversationId();
                    ECChatActivity.start(getActivity(), toChatUsername);
                }
            }

        });
        conversationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_item_more, null);
                DropDownPopupHelper.getInstance().show(getActivity(), popupView, view, -230, 5);
                TextView tvDelete = popupView.findViewById(R.id.tv_function);
                RelativeLayout rlDelete = popupView.findViewById(R.id.rl_function);
                if(getActivity() != null){
                    tvDelete.setText(getActivity().getString(R.string.delete_conversation));
                }
                rlDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DropDownPopupHelper.getInstance().hide();
                        // 删除此会话
                        EMConversation tobeDeleteCons = conversationList.getItem(position - 1);
                        // Passing true also deletes the conversation's stored messages. The list
                        // is not reloaded here.
                        EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), true);

                    }
                });
                return true;
            }
        });

        // Removed again in onDestroy.
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addConversationListener(conversationListener);

    }


    /**
     * delete conversation
     *
     */
    public void deleteConversation(String conversationId) {
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
    }

    public void refreshConversations() {
        // Coalesces refresh requests. While one reload is still queued, further requests add
        // nothing, so a burst of updates gives one reload.
        if (!handler.hasMessages(REFRESH_MESSAGE)) {
            handler.sendEmptyMessage(REFRESH_MESSAGE);
        }
    }

    protected void onConnectionDisconnected() {

    }

    protected void onConnectionConnected() {

    }

    /**
     * get conversation list
     */
    protected List<EMConversation> loadConversations() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The SDK's map is locked during iteration.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no loaded messages are left out, so getLastMessage is only
                // read when at least one message exists.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting fails, the error is logged and the list keeps the map's order.
        try {
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Newest first. Last-message times 100 and 200 order as 200, then 100. Equal times
                // compare as 0.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // No refresh while a login conflict is flagged.
        if (!hidden && !conflicted) {
            refreshConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden fragments are not refreshed on resume. The conflict flag is not checked here.
        if (!hidden) {
            refreshConversations();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeConversationListener(conversationListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        connectionListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved flag makes a recreated fragment skip super.onActivityCreated.
        if (conflicted) {
            outState.putBoolean("isConflict", true);
        }
    }

    private void initHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.header_conversation_view, null);
        inviteUnreadIcon = headerView.findViewById(R.id.iv_invite_unread);
        systemUnreadIcon = headerView.findViewById(R.id.iv_system_unread);
        systemMessageLayout = headerView.findViewById(R.id.ll_syestem_message);
        inviteInfoLayout = headerView.findViewById(R.id.ll_invite_info);
        circleMessageLayout = headerView.findViewById(R.id.ll_circle_message);
        circleUnreadIcon = headerView.findViewById(R.id.iv_circle_unread);
        newFriendLayout = headerView.findViewById(R.id.ll_new_friend);
        newFriendUnreadIcon = headerView.findViewById(R.id.iv_new_friend_unread);
        focusAuthorLayout = headerView.findViewById(R.id.ll_my_focus_author);

        // This header takes position 0, which shifts every conversation item down by one.
        conversationList.addHeaderView(headerView);
        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a repeated tap so the activity is not opened twice.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                openSystemMessage();
            }
        });

        inviteInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Clears the badge and the stored flag before opening the screen.
                inviteUnreadIcon.setVisibility(View.GONE);
                CommonUtil.setHaveUnreadInviteMessage(false);
                openInviteInfo();
            }
        });

        circleMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                circleUnreadIcon.setVisibility(View.GONE);
                CommonUtil.setHaveUnreadCircleMessage(false);
                openCircleMessage();
            }
        });

        newFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                newFriendUnreadIcon.setVisibility(View.GONE);
                CommonUtil.setHaveUnreadNewFriendMessage(false);
                openNewFriend();
            }
        });

        focusAuthorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                openFocusAuthor();
            }
        });
    }

    private void openNewFriend() {
        newFriendUnreadIcon.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), NewFriendActivity.class);
        startActivity(intent);
    }

    private void openSystemMessage() {
        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
        startActivity(intent);

    }

    private void openInviteInfo() {
        Intent intent = new Intent(getActivity(), InviteInfoActivity.class);
        startActivity(intent);

    }

    private void openCircleMessage() {
        Intent intent = new Intent(getActivity(), CircleMessageActivity.class);
        startActivity(intent);

    }

    private void openFocusAuthor() {
        Intent intent = new Intent(getActivity(), FocusAuthorListActivity.class);
        startActivity(intent);

    }

    /**
     * Sticky: the last event of this type is also delivered at registration, so the badge reflects
     * events posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshSystemMessageUnreadNotify notify) {
        updateSystemUnread(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshCircleMessageUnreadNotify notify) {
        circleUnreadIcon.setVisibility(View.VISIBLE);
        CommonUtil.setHaveUnreadCircleMessage(true);
    }

    /**
     * Not sticky: notices posted while unregistered are not replayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewFriendApplyNotify notify) {
        newFriendUnreadIcon.setVisibility(View.VISIBLE);
        CommonUtil.setHaveUnreadNewFriendMessage(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshInviteRoomUnreadNotify notify) {
        if (notify.isShow()) {
            inviteUnreadIcon.setVisibility(View.VISIBLE);
            CommonUtil.setHaveUnreadInviteMessage(true);
        } else {
            inviteUnreadIcon.setVisibility(View.GONE);
            CommonUtil.setHaveUnreadInviteMessage(false);
        }
    }

    private void requestUnread() {
        presenter.loadUnreadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshSystemMessageListUnreadNotify notify) {
        requestUnread();
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Only code 0 is handled, and only the unread-system-message model. Other results are
        // ignored.
        if (baseModel.code == 0) {
            if (baseModel instanceof UnreadSystemMessageModel) {
                UnreadSystemMessageModel model = (UnreadSystemMessageModel) baseModel;
                updateSystemUnread(model.data.flag);
            }
        }
    }

    /**
     * Keeps the icon and the stored CommonUtil flag in step.
     */
    private void updateSystemUnread(boolean unread) {
        if (unread) {
            CommonUtil.setHaveUnreadSystemMessage(true);
            systemUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            CommonUtil.setHaveUnreadSystemMessage(false);
            systemUnreadIcon.setVisibility(View.GONE);
        }
        // The bottom badge is refreshed only when hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.refreshUnreadBadge();
        }
    }
}
