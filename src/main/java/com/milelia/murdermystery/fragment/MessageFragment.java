/*
 * Hosts the message tab, where a conversation list and a friend list share one pull-to-refresh
 * layout and this fragment loads the friend list for both. initView builds the two children once,
 * initData creates the presenter and requests friends, and RequestSuccess or RequestError ends the
 * refresh. The loaded users back a user provider registered on the EaseChatHelper singleton, which
 * turns chat usernames into nickname, avatar and gender through findUser. EventBus events for
 * deleted friends, friend-list changes and new messages keep users and both children in step.
 */
package com.milelia.murdermystery.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.base.activity.BaseMainFragment;
import com.milelia.murdermystery.easeui.EaseChatHelper;
import com.milelia.murdermystery.easeui.domain.EaseUser;
import com.milelia.murdermystery.easeui.ui.EaseConversationListFragment;
import com.milelia.murdermystery.friend.fragment.FriendFragment;
import com.milelia.murdermystery.friend.model.ChatUserModel;
import com.milelia.murdermystery.friend.model.FriendModel;
import com.milelia.murdermystery.friend.presenter.FriendManager;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.model.eventbus.friend.FriendListUpdateNotify;
import com.milelia.murdermystery.model.eventbus.friend.NewChatMessageUpdateNotify;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.IRefreshEndListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 消息tab的fragment
*/

public class MessageFragment extends BaseMainFragment implements RequestSuccessListener, IRefreshEndListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private String[] tabTitles;
    /**
     * Stays null until initTabs runs. Index 0 is the conversation list and index 1 the friend
     * list, and later code checks for length 2 before casting.
     */
    private Fragment[] fragments;
    private FriendManager friendManager;
    private EaseChatHelper easeClient;
    private MessageUserProvider userProvider;
    private FriendPresenter friendPresenter;
    /**
     * Latest friend list from the server; findUser searches it and the DelFriendNotify handler
     * removes entries from it.
     */
    private List<UserModel.DataBean> users = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    protected void initView(View view) {
        tabTitles = getResources().getStringArray(R.array.message_tab);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);

        // A random time within the past week, in milliseconds, for the header's first last-update
        // label.
        int minute = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - minute));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the SimpleDateFormat set just before, so RefreshTimeFormatter is the one the
        // header uses.
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        // Only refresh is wired here; no load-more listener is set.
        refreshLayout.setOnRefreshListener(new MessageRefreshListener());

        initTabs();
    }

    @Override
    public void initData() {
        friendManager = FriendManager.getInstance();
        // The presenter reports back to this fragment through RequestSuccess and RequestError.
        friendPresenter = new FriendPresenter(this);
        refreshFriends();
    }

    private void initTabs() {
        // Runs once per instance, and the user provider is registered before the children exist.
        if (fragments == null) {
            registerUserProvider();
            fragments = new Fragment[2];
            fragments[0] = new EaseConversationListFragment();
            fragments[1] = new FriendFragment();
            // 为子 fragment 设置刷新结束监听
            ((BaseFragment) fragments[0]).setiRefreshEndListener(viewDelegate);
            ((BaseFragment) fragments[1]).setiRefreshEndListener(viewDelegate);
            // 然后再 setAdapter
            viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
            // A limit equal to the tab count keeps both pages alive.
            viewPager.setOffscreenPageLimit(tabTitles.length);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(createTabView(i));
            }
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
    // A code of 0 means success. A FriendModel with three users replaces users, updates
    // FriendManager and refreshes both children. An empty or missing list clears users and passes
    // null to the friend page.
    if (model.code == 0) {
        if (model instanceof FriendModel) {
            FriendModel fm = (FriendModel) model;
            if (fm.data != null && fm.data.data != null && fm.data.data.size() > 0) {
                users = fm.data.data;
                friendManager.setFriendList(users);
                if (fragments != null && fragments.length == 2) {
                    ((EaseConversationListFragment) fragments[0]).refreshConversations();
                    ((FriendFragment) fragments[1]).onFriendsLoaded(fm);
                }
            } else {
                // 如果 fm.data.data 是空的，清空 users
                users.clear();
                friendManager.setFriendList(users);
                if (fragments != null && fragments.length == 2) {
                    ((EaseConversationListFragment) fragments[0]).refreshConversations();
                    ((FriendFragment) fragments[1]).onFriendsLoaded(null);
                }
            }
            // Only friend-list responses end the refresh; a ChatUserModel is only stored in
            // FriendManager.
            onRefreshEnd();
        } else if (model instanceof ChatUserModel) {
            ChatUserModel cum = (ChatUserModel) model;
            friendManager.setChatUser(cum);
        }
    } else {
        // On a non-zero code, a failed friend request still stops the spinner, and every failure
        // toasts the server's msg.
        if (model instanceof FriendModel) {
            onRefreshEnd();
        }
        ToastUtil.showToast(getActivity(), model.msg, Toast.LENGTH_SHORT);
    }
}

    private View createTabView(int position) {
        View view;
        // Position 0 uses the left tab layout; every other position uses the right one.
        if (position == 0) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_message_fragment_tab_left, tabLayout, false);
            TextView tab = view.findViewById(R.id.tv_fragment_tab_left);
            tab.setText(tabTitles[position]);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_message_fragment_tab_right, tabLayout, false);
            TextView tab = view.findViewById(R.id.tv_fragment_tab_right);
            tab.setText(tabTitles[position]);
        }
        return view;
    }

    public void selectPage(int index) {
        // Ignored until initTabs has built both pages.
        if (fragments != null && fragments.length == 2) {
            viewPager.setCurrentItem(index);
        }
    }

    protected void registerUserProvider() {
        easeClient = EaseChatHelper.getInstance();
        userProvider = new MessageUserProvider();
        // From here on, EaseChatHelper asks this fragment for user details through findUser.
        easeClient.setUserProvider(userProvider);
    }

    /**
     * MessageUserProvider is an inner class holding this fragment, so the singleton's reference is
     * cleared on destroy, unless a newer fragment (the next login's) has already put its own there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (easeClient.getUserProvider() == userProvider) {
            easeClient.setUserProvider(null);
        }
        userProvider = null;
    }

    class MessageUserProvider implements EaseChatHelper.UserProvider {
        @Override
        public EaseUser getUser(String username) {
            // Delegates to findUser, so each lookup sees the current users list.
            return findUser(username);
        }
    }

    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, whose refresh listener initTabs has already set.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    private EaseUser findUser(String username) {
        EaseUser user = new EaseUser(username);
        // The current user is answered from stored profile data without searching users.
        if (username.equals(CommonUtil.getUserId())) {
            user.setNickname(CommonUtil.getNickname());
            user.setAvatar(CommonUtil.getImgUrl());
            user.setGender(CommonUtil.getAuthorStatus());
            return user;
        }
        // A linear search by id that skips null entries and null ids; an empty list or no match
        // returns null.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                UserModel.DataBean dataBean = users.get(i);
                if (dataBean != null && dataBean.id != null) {
                    if (dataBean.id.equals(username)) {
                        user.setNickname(dataBean.nickname);
                        user.setAvatar(dataBean.avatar);
                        // Gender comes from statusInfo.is_author, or 0 when statusInfo is missing.
                        if (dataBean.statusInfo != null) {
                            user.setGender(dataBean.statusInfo.is_author);
                        } else {
                            user.setGender(0);
                        }
                        return user;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sticky, so the last DelFriendNotify posted before this fragment registered is still
     * delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DelFriendNotify event) {
        int position = -1;
        // Only the first entry with the deleted id is removed, and the manager and both children
        // are updated even when nothing matched.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id != null && users.get(i).id.equals(event.delUserId)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            users.remove(position);
        }
        friendManager.setFriendList(users);
        if (fragments.length == 2) {
            ((EaseConversationListFragment) fragments[0]).deleteConversation(event.delUserId);
            ((FriendFragment) fragments[1]).refreshData();
        }
    }

    /**
     * Pull-to-refresh reloads the friend list instead of asking a child.
     */
    public class MessageRefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            refreshFriends();
        }
    }

    private void refreshFriends() {
        // friendPresenter is created in initData, so a refresh before then does nothing.
        if (friendPresenter != null) {
            friendPresenter.loadFriendList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FriendListUpdateNotify event) {
        // Any friend-list change triggers a fresh request, whose result arrives in RequestSuccess.
        refreshFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewChatMessageUpdateNotify event) {
        // New messages refresh only the conversation list; no friend request is made.
        if (fragments != null && fragments.length == 2) {
            ((EaseConversationListFragment) fragments[0]).refreshConversations();
        }
    }

    @Override
    public void onRefreshEnd() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void RequestError(Throwable error) {
        // Any request error ends the refresh and shows a generic network message, whatever the
        // request was.
        onRefreshEnd();
        ToastUtil.showToast(getActivity(), R.string.net_error, Toast.LENGTH_SHORT);
    }
}
