/*
 * Shows a paged list of topics from the author circle, switchable by a checkbox between all author
 * topics and only followed authors. CirclePresenter sends the requests and reports back through
 * RequestSuccess and RequestError, which merge results into topics according to page. page and
 * loadingMore are shared by the load paths. Refresh, toggle and publish events reset page to 1,
 * and load-more increments it, with rollbackLoadMore undoing the increment on failure. EventBus
 * handlers keep the list in step with deletes, likes, follow changes and new posts made on other
 * screens.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.circle.DeleteTopicNotify;
import com.milelia.murdermystery.model.eventbus.circle.FocusAuthorStatusNotify;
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

/**
 * 作者圈动态列表
 */
public class AuthorCircleFragment extends BaseFragment implements TopicCircleAdapter.OnDeleteListener, RequestSuccessListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TopicCircleAdapter adapter;
    /**
     * 1-based. A response while this is 1 replaces the list, and a response on a later page
     * appends to it.
     */
    private int page = 1;
    /**
     * Can be replaced wholesale by a page-1 response, so every change is pushed to the adapter
     * through setData or removeItem.
     */
    private List<DynamicListModel.DataBeanX.DataBean> topics = new ArrayList<>();
    /**
     * Holds only the most recent delete request. A second onDelete before the first response
     * overwrites it, and the DeleteTopicModel handler matches rows against this id.
     */
    private String pendingDeleteId;
    private CirclePresenter presenter;
    private CheckBox followedOnlyCheckBox;
    /**
     * True only between onLoadMore and the matching list response or error, so a failure can undo
     * just that page increment.
     */
    private boolean loadingMore;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_author_cicle, null);
    }


    @Override
    protected void initFindViewById(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        titleView = rootView.findViewById(R.id.tv_story_title);
        followedOnlyCheckBox = rootView.findViewById(R.id.cb_input);
        setupRecycler();
    }

    @Override
    public void initDataFragment() {
        presenter = new CirclePresenter(this);
        // The presenter must exist before any load. The first load is always the unfiltered author
        // list, page 1.
        presenter.loadAuthorTopics(page, 1);
        followedOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 切换列表时从第一页重新加载
                page = 1;
                // The checkbox state chooses which of the two presenter calls every reload uses.
                if (isChecked) {
                    presenter.loadFocusedTopics(page, 1);
                } else {
                    presenter.loadAuthorTopics(page, 1);
                }
            }
        });
    }

    /**
     * The double-click guard runs first, so a quick second tap does nothing. Unless
     * CommonUtil.isSessionActive() is true, a LoginTokenExpiredNotify is posted instead of opening
     * the publish page.
     */
    public void checkAndPublish() {
        if (CommonUtil.isDoubleClick()) {
            return;
        }
        if (!CommonUtil.isSessionActive()) {
            notifyTokenExpired();
            return;
        }
        openPublish();
    }

    @Override
    public void MoveToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void setupRecycler() {
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TopicCircleAdapter(getActivity(), topics);
        adapter.setListener(new TopicCircleAdapter.OnItemActionListener() {
            @Override
            public void onHeaderClick(String followId, String followName, int authorType) {
                // authorType 1 opens the author page, and any other value opens the personal page.
                if (authorType == 1) {
                    openAuthorPage(followId, followName);
                } else {
                    openPersonalPage(followId, followName);
                }
            }

            @Override
            public void onItemClick(String dynamicId) {
                openTopicDetail(dynamicId);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this);
    }

    @Override
    public void onDelete(String dynamicId) {
        // The row is removed only when the DeleteTopicModel success arrives, not here.
        this.pendingDeleteId = dynamicId;
        presenter.deleteTopic(dynamicId);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // For example, page 2 becomes 3. If that request fails, rollbackLoadMore sets it back to
        // 2.
        ++page;
        if (followedOnlyCheckBox.isChecked()) {
            presenter.loadFocusedTopics(page, 1);
        } else {
            presenter.loadAuthorTopics(page, 1);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (followedOnlyCheckBox.isChecked()) {
            presenter.loadFocusedTopics(page, 1);
        } else {
            presenter.loadAuthorTopics(page, 1);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success. Any other code takes the error branch below.
        if (model.code == 0) {
            if (model instanceof AddFriendModel) {
                ToastUtil.showRes(getActivity(), R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (model instanceof DelFriendModel) {
                ToastUtil.showRes(getActivity(), R.string.delete_friend_success, Toast.LENGTH_SHORT);
            } else if (model instanceof DynamicListModel) {

                loadingMore = false;
                DynamicListModel dynamicListModel = ((DynamicListModel) model);
                // A non-empty page 1 replaces the list, and a non-empty later page is appended. An
                // empty page 1 clears the list, and an empty later page only ends the load-more,
                // leaving the list as it is.
                if (dynamicListModel.data != null && dynamicListModel.data.data.size() > 0) {
                    if (page == 1) {
                        topics = dynamicListModel.data.data;
                        finishRefresh();
                    } else {
                        // Stops any fling before the list grows under it.
                        recyclerView.stopScroll();
                        topics.addAll(dynamicListModel.data.data);
                        finishLoadMore();
                    }
                    adapter.setData(topics);
                } else if (page == 1) {
                    topics.clear();
                    adapter.setData(topics);
                    finishRefresh();
                } else {
                    finishLoadMore();
                }

            } else if (model instanceof DeleteTopicModel) {
                DeleteTopicModel data = (DeleteTopicModel) model;
                LogUtil.info("Tomas", "话题删除成功");
                // Removes only the first row whose dynamic_id matches the remembered id, and does
                // nothing if no row matches.
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i).dynamic_id.equals(pendingDeleteId)) {
                        topics.remove(i);
                        adapter.removeItem(i);
                        return;
                    }
                }
            }
        } else {
            // Any nonzero code ends the refresh and load-more and shows the server message, whichever
            // request it answers.
            if (model instanceof DynamicListModel) {
                // Only list responses can undo a load-more. Other failed responses leave page
                // unchanged.
                rollbackLoadMore();
            }
            finishLoading();
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void RequestError(Throwable error) {
        // A network or parse failure also undoes a pending page increment and stops both loading
        // indicators.
        super.RequestError(error);
        rollbackLoadMore();
        finishLoading();
    }

    /**
     * Steps back only when a load-more was pending, and never below page 1. For example, page 3
     * after a failed load becomes 2.
     */
    private void rollbackLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            if (page > 1) {
                --page;
            }
        }
    }

    private void finishLoading() {
        finishRefresh();
        finishLoadMore();
    }

    private void openPublish() {
        // publish_type 1 pairs with the SendTopicNotify handler, which reloads only for type 1.
        finishLoading();
        Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
        intent.putExtra("publish_type", 1);
        startActivityAnim(intent);
    }


    private void openAuthorPage(String followId, String followName) {
        Intent intent = new Intent(getActivity(), AuthorPageActivity.class);
        intent.putExtra("user_id", followId);
        intent.putExtra("user_name", followName);
        startActivityAnim(intent);
    }

    private void openPersonalPage(String followId, String followName) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
        intent.putExtra("user_id", followId);
        intent.putExtra("user_name", followName);
        startActivityAnim(intent);
    }


    /**
     * 打开话题详情
     *
     * @param dynamicId
     */
    private void openTopicDetail(String dynamicId) {
        finishLoading();
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("dynamic_id", dynamicId);
        // Tells the detail screen that it was opened from the author circle.
        intent.putExtra("is_author_circle", true);
        startActivityAnim(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendTopicNotify notify) {
        // Reloads page 1 in the current filter mode, so the new post can appear at the top.
        if (notify.publishType == 1) {
            page = 1;
            if (followedOnlyCheckBox.isChecked()) {
                presenter.loadFocusedTopics(page, 1);
            } else {
                presenter.loadAuthorTopics(page, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTopicNotify deleteTopicNotify) {
        LogUtil.info("Tomas", "deleteTopicNotify");
        String dynamicId = deleteTopicNotify.getDynamicId();
        // Stops at the first matching row. The row is removed only when isDelete() is true, and
        // with no match nothing changes.
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).dynamic_id.equals(dynamicId)) {
                if (deleteTopicNotify.isDelete()) {
                    LogUtil.info("Tomas", "话题删除成功");
                    topics.remove(i);
                    adapter.removeItem(i);
                }
                return;
            }
        }
    }

    private void notifyTokenExpired() {
        LoginTokenExpiredNotify notify = new LoginTokenExpiredNotify();
        EventBus.getDefault().post(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FocusAuthorStatusNotify focusAuthorStatusNotify) {
        // Null until setupRecycler has run, so an event received earlier is dropped.
        if (adapter != null) {
            adapter.updateFocusState(focusAuthorStatusNotify.getAuthorId(), focusAuthorStatusNotify.getIsFocus());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicDetailLikeNotify likeNotify) {
        // Rather than patching one row, this reloads page 1 when the liked topic is listed. After
        // three pages are loaded, the list falls back to page-1 results.
        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).dynamic_id.equals(likeNotify.getTopicId())) {
                onRefresh();

                break;
            }
        }
    }

}
