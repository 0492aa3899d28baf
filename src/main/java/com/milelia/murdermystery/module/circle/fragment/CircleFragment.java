/*
 * Shows a paged feed of topics in a RecyclerView and keeps it in step with server replies and bus
 * events. Page loads and deletes go out through CirclePresenter. Every reply, including
 * friend-request replies, comes back into RequestSuccess or RequestError. Those two handlers use
 * the shared page, loadingMore and pendingDeleteId fields to decide whether to replace the list,
 * append to it, step the page back or remove a row. The topics list is what TopicCircleAdapter
 * shows, so each change to it is followed by setData or removeItem. Three main-thread @Subscribe
 * handlers reload the feed after a publish or a like, or drop a deleted topic.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.SendTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailLikeNotify;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.activity.PublishTopicActivity;
import com.milelia.murdermystery.module.circle.activity.TopicDetailActivity;
import com.milelia.murdermystery.module.circle.adapter.TopicCircleAdapter;
import com.milelia.murdermystery.module.circle.model.DeleteTopicModel;
import com.milelia.murdermystery.module.circle.model.DynamicListModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.WrapContentLinearLayoutManager;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment implements TopicCircleAdapter.OnDeleteListener, RequestSuccessListener {

    private RecyclerView recyclerView;
    private TopicCircleAdapter adapter;
    private CirclePresenter presenter;
    /**
     * Next page number to request, starting at 1. onLoadMore raises it before the request goes
     * out, so the failure paths step it back. A reply for page 1 replaces the list; a reply for
     * any higher page appends to it.
     */
    private int page = 1;
    /**
     * List shown by the adapter. After a successful page-1 reply this field refers to the list
     * object from that reply, so later appends go into that same list.
     */
    private List<DynamicListModel.DataBeanX.DataBean> topics = new ArrayList<>();
    /**
     * Id of the latest delete request; only one is kept. The DeleteTopicModel reply removes the
     * first topic whose dynamic_id equals it.
     */
    private String pendingDeleteId;
    /**
     * True from onLoadMore until a DynamicListModel reply arrives. RequestError uses it to tell a
     * failed load-more apart from other failed requests.
     */
    private boolean loadingMore;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent view, so the root layout is not attached by the inflater.
        return inflater.inflate(R.layout.fragment_cicle, null);
    }

    @Override
    protected void initFindViewById(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Needs recyclerView to have been found just above, since the layout manager and adapter
        // are attached to it.
        initRecycler();
    }

    @Override
    public void initDataFragment() {
        presenter = new CirclePresenter(this);
        // First request is always page 1; its reply lands in RequestSuccess.
        presenter.loadComprehensiveTopics(page);
    }

    /**
     * Double taps are ignored. When CommonUtil.isSessionActive() is false, a
     * LoginTokenExpiredNotify is posted instead of opening the publish screen.
     */
    public void onPublish() {
        if (!CommonUtil.isDoubleClick()) {
            if (!CommonUtil.isSessionActive()) {
                postTokenExpired();
            } else {
                openPublish();
            }
        }
    }

    @Override
    public void MoveToTop() {
        // recyclerView stays null until initFindViewById has run.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void initRecycler() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TopicCircleAdapter(getActivity(), topics);
        adapter.setListener(new TopicCircleAdapter.OnItemActionListener() {
            @Override
            public void onHeaderClick(String userId, String userName, int isAuthor) {
                if (!CommonUtil.isDoubleClick()) {
                    // Position 1 opens the author page. Every other isAuthor opens the personal
                    // page.
                    if(isAuthor == 1) {
                        openAuthorPage(userId, userName);
                    } else {
                        openPersonalPage(userId, userName);
                    }
                }
            }

            @Override
            public void onItemClick(String topicId) {
                if (!CommonUtil.isDoubleClick()) {
                    openTopicDetail(topicId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Delete taps from the adapter come back to this fragment's onDelete.
        adapter.setDeleteListener(this);
    }

    @Override
    public void onDelete(String dynamicId) {
        // Stored before the request so that RequestSuccess can find the row when the
        // DeleteTopicModel reply arrives.
        pendingDeleteId = dynamicId;
        presenter.deleteTopic(dynamicId);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // Example: while on page 2 this asks for page 3. If that request fails, page goes back to
        // 2, so the next load-more asks for page 3 again.
        page++;
        presenter.loadComprehensiveTopics(page);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the reply replace the list instead of appending to it.
        page = 1;
        presenter.loadComprehensiveTopics(page);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model instanceof DynamicListModel) {
            // Any list reply, good or bad, ends the load-more in progress.
            loadingMore = false;
        }
        // A nonzero code is a failure: the refresh and load-more indicators are stopped, a failed
        // later page is stepped back so it is requested again, and the server's message is shown.
        if(model.code != 0) {
            // Example: a reply for page 3 comes back with an error code, so page drops to 2. Page
            // 1 is never stepped back.
            if (model instanceof DynamicListModel && page > 1) {
                page--;
            }
            finishAll();
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        } else {
            if (model instanceof AddFriendModel) {
                ToastUtil.show(getActivity(), R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (model instanceof DelFriendModel) {
                ToastUtil.show(getActivity(), R.string.delete_friend_success, Toast.LENGTH_SHORT);
            } else if (model instanceof DynamicListModel) {
                DynamicListModel dynamicListModel = (DynamicListModel) model;
                // Data with at least one topic: page 1 replaces the list, while later pages stop
                // scrolling and append to the end.
                if (dynamicListModel.data != null && dynamicListModel.data.data.size() > 0) {
                    if (page == 1) {
                        topics = dynamicListModel.data.data;
                        finishRefresh();
                    } else {
                        recyclerView.stopScroll();
                        topics.addAll(dynamicListModel.data.data);
                        finishLoadMore();
                    }
                    adapter.setData(topics);
                } else {
                    // An empty page 1 clears the feed. An empty later page only stops the
                    // load-more indicator and leaves page on the empty page's number, so the next
                    // load-more asks for the page after it.
                    if (page == 1) {
                        topics.clear();
                        adapter.setData(topics);
                        finishRefresh();
                    } else {
                        finishLoadMore();
                    }
                }
            } else if (model instanceof DeleteTopicModel) {
                DeleteTopicModel deleteModel = (DeleteTopicModel) model;
                LogUtil.i("Corwin", "话题删除成功");

                // Removing from the list and the adapter at the same index keeps the two aligned;
                // the loop stops at the first match.
                for (int i = 0; i < topics.size(); i++) {
                    DynamicListModel.DataBeanX.DataBean topic = topics.get(i);
                    if (topic.dynamic_id.equals(pendingDeleteId)) {
                        topics.remove(i);
                        adapter.removeItem(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void RequestError(Throwable model) {
        // This handler cannot tell which request failed, so both refresh and load-more indicators
        // are ended; a failed load-more is stepped back so its page is requested again.
        super.RequestError(model);
        // Example: a load-more for page 4 fails, so page returns to 3. A failed delete or page-1
        // load leaves page unchanged.
        if (loadingMore && page > 1) {
            loadingMore = false;
            page--;
        }
        finishAll();
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators. It is used where the code cannot
     * tell which one is running, and before leaving for another screen.
     */
    private void finishAll() {
        finishRefresh();
        finishLoadMore();
    }

    private void openPublish() {
        finishAll();
        Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
        // 0 is the publish type that the SendTopicNotify handler reacts to by reloading this feed.
        intent.putExtra("publish_type", 0);
        startActivityAnim(intent);
    }

    private void openPersonalPage(String userId, String userName) {
        finishAll();
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    private void openTopicDetail(String topicId) {
        finishAll();
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("dynamic_id", topicId);
        startActivityAnim(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendTopicNotify notify) {
        // Only publish type 0, the type openPublish sends, reloads the feed from page 1.
        if(notify.publishType == 0) {
            page = 1;
            presenter.loadComprehensiveTopics(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTopicNotify deleteTopicNotify) {
        LogUtil.i("Corwin", "deleteTopicNotify");
        String dynamicId = deleteTopicNotify.getDynamicId();

        // The matching topic is removed only when isDelete() is true. A match with isDelete()
        // false just ends the search.
        for (int i = 0; i < topics.size(); i++) {
            DynamicListModel.DataBeanX.DataBean topic = topics.get(i);
            if (topic.dynamic_id.equals(dynamicId)) {
                if(deleteTopicNotify.isDelete()) {
                    LogUtil.i("Corwin", "话题删除成功");
                    topics.remove(i);
                    adapter.removeItem(i);
                }
                break;
            }
        }
    }

    private void postTokenExpired() {
        LoginTokenExpiredNotify loginTokenExpiredNotify = new LoginTokenExpiredNotify();
        // Posted on the default bus; none of the subscribers in this fragment handles this event.
        EventBus.getDefault().post(loginTokenExpiredNotify);
    }

    private void openAuthorPage(String userId, String userName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailLikeNotify likeNotify) {
        // A like change on any topic in the current list reloads the whole feed from page 1
        // through onRefresh. Likes on topics that are not listed are ignored.
        for (int i = 0; i < topics.size(); i++) {
            DynamicListModel.DataBeanX.DataBean topic = topics.get(i);
            if (topic.dynamic_id.equals(likeNotify.getTopicId())) {
                onRefresh();
                break;
            }
        }
    }
}
