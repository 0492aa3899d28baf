package com.milelia.murdermystery.friend.fragment;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imcore.SessionType;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.AdManager;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.activity.InviteInfoActivity;
import com.milelia.murdermystery.friend.adapter.ConversationAdapter;
import com.milelia.murdermystery.friend.model.Conversation;
import com.milelia.murdermystery.friend.model.FriendshipConversation;
import com.milelia.murdermystery.friend.model.GroupManageConversation;
import com.milelia.murdermystery.friend.model.NomalConversation;
import com.milelia.murdermystery.friend.presenter.ConversationPresenter;
import com.milelia.murdermystery.friend.presenter.FriendshipPresenter;
import com.milelia.murdermystery.model.eventbus.friend.RefreshConverstionListNotify;
import com.milelia.murdermystery.model.eventbus.friend.RefreshInviteRoomUnreadNotify;
import com.milelia.murdermystery.module.room.im.event.FriendshipEvent;
import com.milelia.murdermystery.module.room.im.viewfeatures.ConversationView;
import com.milelia.murdermystery.module.room.im.viewfeatures.FriendshipMessageView;
import com.milelia.murdermystery.module.room.im.viewfeatures.GroupManageMessageView;
import com.milelia.murdermystery.module.room.model.CustomMessage;
import com.milelia.murdermystery.module.room.model.MessageFactory;
import com.milelia.murdermystery.support.log.LogUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息界面
 */
public class ConversationFragment extends BaseFragment implements ConversationView, FriendshipMessageView, GroupManageMessageView {

    private final String tag = "ConversationFragment";
    /**
     * Shared with the adapter, so every change must be followed by notifyDataSetChanged. List row
     * i maps to index i - 1 because the header takes row 0.
     */
    private List<Conversation> conversations = new LinkedList<>();
    private ConversationAdapter adapter;
    private ListView listView;
    private ImageView inviteUnreadIcon;
    private FriendshipPresenter friendshipPresenter;
    private ConversationPresenter conversationPresenter;
    private FriendshipConversation friendshipConversation;
    private GroupManageConversation groupManageConversation;

    private View rootView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        // The header row reuses the conversation item layout as a fixed entry point for invites.
        // It is not part of conversations.
        View headView = getLayoutInflater().inflate(R.layout.item_conversation, null);
        ImageView iv = (ImageView) headView.findViewById(R.id.avatar);
        TextView tvName = (TextView) headView.findViewById(R.id.name);
        TextView tvLastMsg = (TextView) headView.findViewById(R.id.last_message);
        inviteUnreadIcon = (ImageView) headView.findViewById(R.id.iv_invite_unread);
        tvName.setText(R.string.invite_info);
        tvLastMsg.setVisibility(View.GONE);// 邀请入口本身不需要显示最新一条消息
        iv.setImageResource(R.drawable.ic_invite_info);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversations);
        // The header is added before setAdapter, because older Android versions throw if a header
        // is added after the adapter is set.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While clicks are blocked, taps on the header and on conversation rows are both
                // ignored.
                if (!UserManager.isClickBlocked())
                    if (i == 0) {
                        // Opening the invite list hides its unread marker locally, without waiting
                        // for a refresh event.
                        inviteUnreadIcon.setVisibility(View.GONE);
                        openInviteInfo();
                    } else {
                        // Subtract one for the header row.
                        conversations.get(i - 1).navToDetail(getActivity());
                        // Only the friendship row marks notifications read. It uses the last
                        // message time held by the cached friendshipConversation.
                        if (!(conversations.get(i - 1) instanceof GroupManageConversation)
                                && conversations.get(i - 1) instanceof FriendshipConversation) {
                            friendshipPresenter.readFriendshipMessage(friendshipConversation.getLastMessageTime());
                        }
                    }
            }
        });
        // Both presenters must exist before getConversation, because the resulting initView
        // callback calls friendshipPresenter.
        friendshipPresenter = new FriendshipPresenter(this);
        conversationPresenter = new ConversationPresenter(this);
        conversationPresenter.getConversation();
        // A long press on a row goes to onCreateContextMenu.
        registerForContextMenu(listView);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void initDataFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts the list and recomputes the all-read flag each time the fragment comes back.
        refresh();
        AdManager.getInstance().refresh();
    }


    /**
     * 初始化会话列表，只保留单聊会话
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Clearing also drops the friendship row. getFriendshipLastMessage below adds it back
        // through onGetFriendshipLastMessage. Only C2C conversations are kept, and every other
        // type is skipped.
        conversations.clear();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                    conversations.add(new NomalConversation(item));
                    break;
            }
        }
        friendshipPresenter.getFriendshipLastMessage();
    }

    /**
     * 更新会话消息
     */
    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the list.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // System messages refresh the friendship row instead of creating a chat row.
        if (message.getConversation().getType() == TIMConversationType.System){
            updateFriendshipMessage(new FriendshipEvent.NotifyCmd(FriendshipEvent.NotifyType.GROUP_UPDATE,null));
            return;
        }

        // Custom messages and group conversations never create or move a row.
        if (!(MessageFactory.getMessage(message) instanceof CustomMessage)
                && !message.getConversation().getType().name().equals("Group")) {
            NomalConversation conversation = new NomalConversation(message.getConversation());
            // Reuse an existing row equal to the new wrapper so its state is kept, and take it out
            // so it is added back exactly once.
            Iterator<Conversation> iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Conversation c = iterator.next();
                if (conversation.equals(c)) {
                    conversation = (NomalConversation) c;
                    iterator.remove();
                    break;
                }
            }
            conversation.setLastMessage(MessageFactory.getMessage(message));
            conversations.add(conversation);
            // Puts the updated conversation in sorted order. refresh sorts again.
            Collections.sort(conversations);
            refresh();
        }
    }

    /**
     * 更新好友关系链消息
     */
    @Override
    public void updateFriendshipMessage(FriendshipEvent.NotifyCmd cmd) {
        friendshipPresenter.getFriendshipLastMessage();
    }

    /**
     * 删除会话
     * @param identify 会话标识
     */
    @Override
    public void removeConversation(String identify) {
        // The loop stops right after remove, since continuing a for-each over a changed list
        // throws ConcurrentModificationException. Only NomalConversation rows leave the list, even
        // when deleteConversation returns true for another type.
        for (Conversation conversation : conversations) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                if (conversationPresenter.deleteConversation(conversation.getType(), conversation.getIdentify())) {
                    if (conversation instanceof NomalConversation) {
                        conversations.remove(conversation);
                        refresh();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新群组信息
     *
     * @param groupCacheInfo 被修改信息群的最新信息
     */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo groupCacheInfo) {
        adapter.notifyDataSetChanged();
    }


    /**
     * 会话列表刷新
     */
    @Override
    public void refresh() {
        // The main activity is told all messages are read only when the unread sum over every row
        // is zero. An empty list counts as all read.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAllMessagesRead(getTotalUnreadNum() == 0);
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unread) {
        // Created once and then updated, so there is at most one friendship row and contains finds
        // that same instance.
        if (friendshipConversation == null) {
            friendshipConversation = new FriendshipConversation(message);
        } else {
            friendshipConversation.setLastMessage(message);
        }
        friendshipConversation.setUnreadCount(unread);
        if (!conversations.contains(friendshipConversation)) {
            conversations.add(friendshipConversation);
        }
        Collections.sort(conversations);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> messages) {
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {
    }

    /**
     * 创建上下文菜单，单聊会话可删除
     *
     * @param menu     菜单结构
     * @param v        对应的View
     * @param menuInfo 菜单描述信息
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo data = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The header row at position 0 gets no menu.
        if (data.position == 0) {
            return;
        }
        if (conversations.get(data.position - 1) instanceof NomalConversation) {
            // Id 1 is the id that onContextItemSelected handles as delete.
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    /**
     * 右键菜单选择操作
     *
     * @param item 选择项
     * @return 是否已处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo data = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The header gets no menu items, so a selection from this list has position at least 1 and
        // pos at least 0.
        int pos = data.position - 1;
        Conversation conversation = conversations.get(pos);
        // 单聊
        if (conversation instanceof NomalConversation) {
            NomalConversation c = (NomalConversation) conversations.get(pos);
            switch (item.getItemId()) {
                case 1:
                    if (c != null) {
                        if (conversationPresenter.deleteConversation(c.getType(), c.getIdentify())) {
                            conversations.remove(c);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
            //好友关系链消息
        } else if (conversation instanceof FriendshipConversation) {
            FriendshipConversation c = (FriendshipConversation) conversations.get(pos);
            switch (item.getItemId()) {
                case 1:
                    if (c != null) {
                        if (conversationPresenter.deleteConversation(TIMConversationType.getType(SessionType.kC2C), c.getIdentify())) {
                            conversations.remove(c);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 获取所有会话的未读消息总数
     *
     * @return 未读消息数
     */
    private long getTotalUnreadNum() {
        long unreadNum = 0;
        for (Conversation conversation : conversations) {
            unreadNum += conversation.getUnreadNum();
        }
        return unreadNum;
    }

    private void openInviteInfo() {
        Intent it = new Intent(getActivity(), InviteInfoActivity.class);
        startActivity(it);
    }

    /**
     * Refetches conversations. The list itself is rebuilt when initView is called back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshConverstionListNotify refreshConverstionListNotify) {
        LogUtil.debug("ttt", "RefreshConverstionListNotify onEventMainThread");
        conversationPresenter.getConversation();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sticky, so the last posted invite-unread state is delivered again on registration and the
     * header icon matches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RefreshInviteRoomUnreadNotify refreshInviteRoomUnreadNotify) {
        if (refreshInviteRoomUnreadNotify.isShow()) {
            inviteUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            inviteUnreadIcon.setVisibility(View.GONE);
        }
    }

}
