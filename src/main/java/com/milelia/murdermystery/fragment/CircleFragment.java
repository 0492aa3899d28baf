/*
 * Shows a paged, pull-to-refresh feed of topics that CirclePresenter loads, and sends every server
 * reply through RequestSuccess, which branches on the reply's model type. The page field is set
 * before each topic request and read again when the reply arrives, to choose between replacing and
 * appending the list; a failed load-more steps it back. A delete made from the adapter stores its
 * topic id in currentDynamicId so the reply can remove the matching row. Two EventBus handlers
 * reload page 1 after a topic is published and drop a row when a delete notification says so.
 * Visitors cannot open user dialogs or topic details, and publishing needs a logged-in
 * non-visitor.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.imsdk.TIMConversationType;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.SendTopicNotify;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.circle.adapter.TopicCircleAdapter;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.room.activity.ChatActivity;
import com.milelia.murdermystery.module.room.view.CommonUserInfoDialog;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment implements TopicCircleAdapter.TopicAdapterListener, RequestView {

    private TextView publishView;
    private FriendPresenter friendPresenter;
    private XRecyclerView recyclerView;
    private TopicCircleAdapter adapter;
    private CirclePresenter circlePresenter;
    /**
     * Only the id of the latest delete request is kept; the DeleteTopicModel branch of
     * RequestSuccess removes the row whose dynamic_id equals it.
     */
    private String currentDynamicId;
    /**
     * One-based page of the most recent topic request; RequestSuccess treats 1 as a refresh that
     * replaces the list and any higher value as an append.
     */
    private int page = 1;
    /**
     * Shared with the adapter; on a page-1 reply this field is pointed at the reply's own list and
     * handed to the adapter through setData, so both keep referring to the same object.
     */
    private ArrayList<DynamicListModel.DataBean> dataList = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_cicle, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        TextView title = view.findViewById(R.id.tv_title_text);
        title.setText(R.string.script_circle);
        publishView = view.findViewById(R.id.tv_right);
        publishView.setText(getString(R.string.publish_1));
        recyclerView = view.findViewById(R.id.recyclerview);

        setupRecyclerView();
    }


    @Override
    public void initDataFragment() {
        circlePresenter = new CirclePresenter(this);
        friendPresenter = new FriendPresenter(this);
        circlePresenter.loadComprehensiveTopics(page);

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either check fails the click does nothing and gives no message.
                if (!UserManager.isVisitor() && UserManager.isLoggedIn()) {
                    openPublishTopic();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy, and every completion call in RequestSuccess checks
        // for null, so a reply that arrives after this point skips the list calls.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    private void setupRecyclerView() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycle_circle_line);
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(drawable));
        // Empty hints leave the footer with no text, both while loading and when there is nothing
        // more.
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setNoMoreHint("");
        recyclerView.setLoadingListener(new CircleRefreshListener());

        adapter = new TopicCircleAdapter(getActivity(), dataList);
        adapter.setTopicActionListener(new TopicCircleAdapter.TopicActionListener() {
            @Override
            public void showUserInfoDialog(String uid, String nickname) {
                // Taps by a visitor are ignored here, so the dialog never opens for them.
                if (!UserManager.isVisitor()) {
                    CircleFragment.this.showUserInfoDialog(uid, nickname);
                }
            }

            @Override
            public void openTopicDetail(String dynamicId, boolean isNeedJumpToCommentArea) {
                if (!UserManager.isVisitor()) {
                    CircleFragment.this.openTopicDetail(dynamicId, isNeedJumpToCommentArea);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Routes the adapter's delete requests to onDeleteTopicRequest in this fragment.
        adapter.setTopicAdapterListener(this);

    }

    /**
     * Each callback sets page before it calls the presenter, so the reply is read against the
     * right page; for example, a load-more from page 3 requests page 4.
     */
    public class CircleRefreshListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            page = 1;
            circlePresenter.loadComprehensiveTopics(page);
        }

        @Override
        public void onLoadMore() {
            page = page + 1;
            circlePresenter.loadComprehensiveTopics(page);
        }
    }

    private void showUserInfoDialog(String userId, String nickname) {
        final CommonUserInfoDialog dialog = CommonUserInfoDialog.getInstance(getActivity());
        // With no signed-in user id the self flag is false; otherwise it is true only when the
        // dialog shows the current user's own profile.
        if (TextUtils.isEmpty(UserManager.getUserId()))
            dialog.create(userId, false, false, false);
        else
            dialog.create(userId, false, UserManager.getUserId().equals(userId), false);
        dialog.show();
        dialog.setClickListener(new CommonUserInfoDialog.OnDialogClickListener() {
            @Override
            public void onClickTopBtn() {
                // Removes the friend only when the dialog reports status 1; any other status
                // leaves the top button with no effect.
                if (dialog.getFriend_status() == 1) {
                    friendPresenter.removeFriend(userId);
                }
            }

            @Override
            public void onClickBottomBtn() {
                // The status is read before close so it is captured first; -1 sends a friend
                // request, 1 opens a one-to-one chat, and any other value just closes the dialog.
                int status = dialog.getFriend_status();
                dialog.close();
                if (status == -1) {
                    friendPresenter.addFriend(userId);
                } else if (status == 1) {
                    ChatActivity.navToChat(getActivity(), userId, nickname,
                            TIMConversationType.C2C);
                }

            }
        });
    }


    @Override
    public void onDeleteTopicRequest(String dynamicId) {
        currentDynamicId = dynamicId;
        circlePresenter.deleteTopic(dynamicId);
    }

    @Override
    public void RequestSuccess(BaseModel data) {
        if (data.code == 0) {
            if (data instanceof AddFriendModel) {
                ToastUtil.showToast(getActivity(), R.string.wait_for_friend,
                        Toast.LENGTH_SHORT);
            } else if (data instanceof DynamicListModel) {
                DynamicListModel dynamicListModel = (DynamicListModel) data;
                if (null != dynamicListModel.data && dynamicListModel.data.size() > 0) {
                    // Page 1 replaces the whole list with the reply; later pages append to the
                    // current list.
                    if (page == 1) {
                        dataList = dynamicListModel.data;
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        dataList.addAll(dynamicListModel.data);
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // An empty page 1 leaves the old rows in place and only ends the refresh; an
                    // empty later page marks the list as fully loaded.
                    if (page == 1) {
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setNoMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (data instanceof DeleteTopicModel) {
                DeleteTopicModel deleteTopicModel = (DeleteTopicModel) data;
                LogUtil.log("Tester", "话题删除成功");
                // Removes only the first row whose id matches, then returns; if no row matches,
                // nothing changes.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).dynamic_id.equals(currentDynamicId)) {
                        dataList.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else {
            // A failed load-more steps page back so the next attempt asks for the same page again;
            // for example, a failed request for page 4 leaves page at 3. The toast at the end is
            // shown for failures of every model type.
            if (data instanceof DynamicListModel) {
                if (page > 1) {
                    page = page - 1;
                    if (recyclerView != null) {
                        recyclerView.loadMoreComplete();
                    }
                } else if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
            ToastUtil.showToast(getActivity(), data.msg, Toast.LENGTH_SHORT);
        }
    }

    public void openPublishTopic() {
        Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
        startActivityAnim(intent);
    }

    public void openTopicDetail(String dynamicId, boolean needJumpToCommentArea) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        // TopicDetailActivity reads these extras under these exact keys.
        intent.putExtra("dynamic_id", dynamicId);
        intent.putExtra("need_jump_to_comment_area", needJumpToCommentArea);
        startActivityAnim(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendTopicNotify sendTopicNotify) {
        // A newly published topic triggers a full reload from the first page.
        page = 1;
        circlePresenter.loadComprehensiveTopics(page);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTopicNotify deleteTopicNotify) {
        LogUtil.log("Tester", "deleteTopicNotify");
        String dynamicId = deleteTopicNotify.getDynamicId();
        // The loop stops at the first row with a matching id whether or not it is removed, and the
        // row is dropped only when the notification's isDelete returns true.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).dynamic_id.equals(dynamicId)) {
                if (deleteTopicNotify.isDelete()) {
                    LogUtil.log("Tester", "话题删除成功");
                    dataList.remove(i);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

}
