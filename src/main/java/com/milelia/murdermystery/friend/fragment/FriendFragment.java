/*
 * Fragment that shows the user's friends, with entry rows that open friend search and the
 * blacklist. On init it reads the cached list from the FriendManager singleton and hands it to
 * FriendAdapter. refreshData re-reads that cache. onFriendsLoaded takes a server response, stores
 * the new list back into the manager and pushes it to the adapter. Tapping a friend opens the
 * author page or the personal page, depending on statusInfo.is_author. setupViews uses the views
 * found in initFindViewById, so those lookups must happen first.
 */
package com.milelia.murdermystery.friend.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.activity.BlackListActivity;
import com.milelia.murdermystery.friend.activity.SearchFriendActivity;
import com.milelia.murdermystery.friend.adapter.FriendAdapter;
import com.milelia.murdermystery.friend.model.FriendModel;
import com.milelia.murdermystery.friend.presenter.FriendManager;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class FriendFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FriendAdapter adapter;

    private RelativeLayout addFriendLayout;
    private RelativeLayout blackListLayout;
    private FriendManager friendRepository;

    /**
     * The click handler indexes this field by position, so it must match what the adapter shows;
     * each place that reassigns it also calls adapter.setData when an adapter exists.
     */
    private List<UserModel.DataBean> friendList;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        addFriendLayout = view.findViewById(R.id.rl_add_friend);
        blackListLayout = view.findViewById(R.id.rl_black_list);
    }

    @Override
    public void initDataFragment() {
        friendRepository = FriendManager.getInstance();
        // Whatever list was last stored in the manager through setFriendList.
        friendList = friendRepository.getFriendList();
        setupViews();
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendAdapter(friendList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FriendAdapter.FriendItemListener() {
            @Override
            public void onItemClick(int position) {
                // Taps for which CommonUtil.isDoubleClick returns true are ignored.
                if (CommonUtil.isDoubleClick())
                    return;

                UserModel.DataBean user = friendList.get(position);
                // statusInfo must not be null. Only is_author == 1 opens the author page; any
                // other value opens the personal page.
                if (user.statusInfo.is_author == 1) {
                    openAuthorPage(user.id, user.nickname);
                } else {
                    openPersonalPage(user.id, user.nickname);
                }
            }
        });

        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchFriend();
            }
        });

        blackListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBlackList();
            }
        });
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        // Both profile pages receive the same two extras, user_id and user_name.
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // Profile pages open through BaseFragment's startActivityAnim, while search and blacklist
        // use plain startActivity.
        startActivityAnim(intent);
    }

    private void openPersonalPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    private void openSearchFriend() {
        Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
        startActivity(intent);
    }

    private void openBlackList() {
        Intent intent = new Intent(getActivity(), BlackListActivity.class);
        startActivity(intent);
    }

    public void refreshData() {
        // Reads from friendRepository, which is assigned in initDataFragment, so this relies on
        // init having run.
        friendList = friendRepository.getFriendList();
        if (adapter != null) {
            adapter.setData(friendList);
        }
    }

    @Override
    public void RequestError(Throwable e) {
        finishRefresh();
    }

    public void onFriendsLoaded(FriendModel friendModel) {
        // A null response, null data or an empty list all count as "no friends".
        if (friendModel == null || friendModel.data == null || friendModel.data.data == null || friendModel.data.data.size() <= 0) {
            // A null recyclerView means the views were never looked up, so nothing is changed.
            if (recyclerView == null)
                return;

            // clear() empties the current list object in place, and the adapter is then told to
            // show it, giving an empty screen.
            friendList.clear();
            adapter.setData(friendList);
            finishRefresh();
            return;
        }

        friendList = friendModel.data.data;

        if (friendRepository != null) {
            // Written back so that a later refreshData, or a new fragment, reads this result from
            // the manager.
            friendRepository.setFriendList(friendList);
        }

        if (adapter != null) {
            adapter.setData(friendList);
            // When the adapter is null, the refresh is not finished here.
            finishRefresh();
        }

    }
}
