/*
 * Lists the user's friends vertically and opens a chat with whichever friend is tapped. The list
 * loads through FriendPresenter, both on open and on pull-to-refresh. RequestSuccess stops the
 * refresh indicator and either hands the new list to the adapter or shows the empty view.
 * friendList is shared between the reply handler and the click handler, so a tapped position
 * resolves against the list the adapter was last given.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.easeui.ECChatActivity;
import com.milelia.murdermystery.friend.model.FriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.adapter.ChooseFriendAdapter;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友列表
 */
public class ChooseFriendActivity extends BaseRefreshActivity implements RequestSuccessListener {
    private List<UserModel.DataBean> friendList = new ArrayList<>();
    private ChooseFriendAdapter friendAdapter;
    private RecyclerView recyclerView;
    private FriendPresenter friendPresenter;

    @Override
    public int getLayoutId() {
        // Supplies the shared RecyclerView layout that BaseRefreshActivity inflates.
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is inherited from BaseRefreshActivity, so it is used only after super.onCreate.
        titleBar.setTitle(R.string.choose_friend);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseFriendActivity.this.finish();
            }
        });

        recyclerView = findViewById(R.id.recycle_view);

        // Order matters: views and adapter first, then the presenter, then the first load, because
        // refreshData needs a non-null presenter.
        initViews();
        friendPresenter = new FriendPresenter(this);
        refreshData();
    }

    @Override
    public void refreshData() {
        friendPresenter.loadFriendList();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Pull-to-refresh reuses the same load as the first open.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        friendAdapter = new ChooseFriendAdapter(friendList);
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setOnFriendClickListener(new ChooseFriendAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(int pos) {
                // pos indexes friendList, which is the same list last passed to the adapter.
                String uid = friendList.get(pos).id;
                openChat(uid);
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Runs before the code check, so the refresh indicator stops on errors too.
        finishRefresh();
        if (baseModel.code == 0) {
            if (baseModel instanceof FriendModel) {
                FriendModel friendModel = (FriendModel) baseModel;
                if (friendModel.data != null && friendModel.data.data.size() > 0) {
                    hideNoContentView();
                    // Replaces the field with the reply's list instead of copying into it, so a
                    // later clear() empties that list.
                    friendList = friendModel.data.data;
                } else {
                    // A null data block or an empty list clears what is shown and shows the
                    // empty-state view.
                    friendList.clear();
                    showNoContentView();
                }
                friendAdapter.setFriends(friendList);
            }
        } else {
            // Error codes only toast and leave the current list as it is.
            ToastUtil.show(baseModel.msg);
        }

    }

    private void openChat(String uid) {
        ECChatActivity.start(this, uid);
    }
}
