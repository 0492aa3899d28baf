/*
 * Shows a paged list of friends who can be invited into the room given by the room_id extra, and
 * sends an invite for each tapped row. The friend list comes through AccountPresenter and invites
 * go through RoomPresenter; both reply to the same RequestSuccess, which splits on model type. An
 * invite reply carries nothing used to find its row, so tapped positions wait in a FIFO queue and
 * each reply, success or failure, takes the oldest one. List paging works the same way throughout:
 * page 1 replaces the rows and later pages append.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.model.InviteFriendJoinRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.InviteFriendAdapter;
import com.milelia.murdermystery.module.user.model.InviteFriendModel;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class InviteFriendListActivity extends BaseRefreshActivity implements RequestSuccessListener {

    /**
     * Shared with the adapter; replaced on page 1 and appended to on later pages.
     */
    private List<InviteFriendModel.DataBeanX.DataBean> invitees = new ArrayList<>();
    private RecyclerView recyclerView;
    private InviteFriendAdapter adapter;
    private AccountPresenter presenter;

    /**
     * Sent with every list request and every invite request.
     */
    private int roomId;

    private RoomPresenter roomPresenter;
    /**
     * Positions in tap order, one entry per invite sent; each entry is removed by its reply.
     */
    private final Deque<Integer> pendingInvitePositions = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.invite_friend));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycle_view);
        // initRecyclerView sets up the layout manager, listeners and adapter. It must run before any
        // response can reach the adapter.
        initRecyclerView();
        presenter = new AccountPresenter(this);
        // Both presenters report to this activity, so RequestSuccess receives list replies and
        // invite replies mixed together.
        roomPresenter = new RoomPresenter(this);
        // getInt returns 0 when room_id is missing from the extras.
        roomId = getIntent().getExtras().getInt("room_id");

        refreshData();

    }

    private void loadNextPage() {
        // Raised before the request so RequestSuccess appends the reply; a failed load rolls it
        // back.
        page++;
        presenter.inviteFriendList(roomId, page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        adapter = new InviteFriendAdapter(invitees);
        recyclerView.setAdapter(adapter);

        adapter.setOnInviteListener(new InviteFriendAdapter.OnInviteListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onInvite(int position) {
                InviteFriendModel.DataBeanX.DataBean item = invitees.get(position);
                if (item != null) {
                    // Each tapped position is queued. Each join-room response marks the oldest
                    // queued row.
                    pendingInvitePositions.add(position);
                    // item.id names the friend; the room comes from the room_id extra.
                    roomPresenter.inviteFriendJoinRoom(roomId, item.id);
                }
            }
        });

    }


    private void openPersonalPage(String id, String nickname) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", nickname);
        startActivityAnim(intent);
    }

    @Override
    public void refreshData() {
        page = 1;
        presenter.inviteFriendList(roomId, page);
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof InviteFriendModel){
                InviteFriendModel model = (InviteFriendModel) data;
                if (model.data.data != null && model.data.data.size() > 0) {
                    // On the first page, totalPage comes from last_page and the reply's list
                    // becomes the backing list.
                    if (page == 1) {
                        totalPage = model.data.last_page;
                        hideNoContentView();
                        invitees = model.data.data;
                    } else {
                        invitees.addAll(model.data.data);
                    }
                    adapter.setItems(invitees);

                } else {
                    // An empty later page is ignored. Only an empty first page clears the rows and
                    // shows the empty view.
                    if (page == 1) {
                        invitees.clear();
                        adapter.setItems(invitees);
                        showNoContentView();

                    }
                }
            } else if (data instanceof InviteFriendJoinRoomModel){
                InviteFriendJoinRoomModel model = (InviteFriendJoinRoomModel) data;
                // The row is picked by the oldest queued position, not by anything in the response.
                Integer invitedPosition = pendingInvitePositions.poll();
                if (invitedPosition != null) {
                    // For example, taps on rows 3 then 5 queue 3 and 5; the first reply marks row
                    // 3 and the second marks row 5.
                    adapter.markInvited(invitedPosition);
                }
            }

        } else {
            ToastUtil.show(data.msg);
            if (data instanceof InviteFriendJoinRoomModel) {
                // A refused invite still answers its queued tap, so later replies stay matched.
                pendingInvitePositions.poll();
            }
            // Only a failed list reply rolls back the page; an invite failure leaves paging
            // unchanged.
            if (data instanceof InviteFriendModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Runs for every reply of either type.
        finishRefreshLayout();
    }


    /**
     * Passes the same extras as openPersonalPage; only the target activity differs.
     */
    private void openAuthorPage(String id, String userName) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

}
