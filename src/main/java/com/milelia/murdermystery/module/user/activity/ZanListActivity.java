/*
 * Shows a paged list of like entries for one user, each row opening that entry's user page when
 * tapped. onCreate reads the target user id, picks the title by comparing it with the logged-in
 * user's id, and asks AccountPresenter for page 1; replies come back through RequestSuccess. The
 * refresh listener resets pageIndex to 1 and load-more increments it before each request, and
 * RequestSuccess reads pageIndex to decide whether to replace or append rows and which spinner to
 * stop. pageIndex and likeList are the state shared by the listener, the callback and the row
 * click handler.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.DelFriendModel;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.adapter.ZanListAdapter;
import com.milelia.murdermystery.module.user.model.LikeListModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 赞列表
 */

public class ZanListActivity extends BaseActivity implements RequestSuccessListener {
    /**
     * Intent extra key for the user whose list is shown; its value is the same string that
     * openPersonalPage and openAuthorPage write for the next page.
     */
    public static final String EXTRA_USER_ID = "user_id";
    private TextView emptyText;
    private RecyclerView recyclerView;
    private ZanListAdapter zanAdapter;
    private RefreshLayout refreshLayout;
    /**
     * 1-based number of the last requested page; RequestSuccess compares it with 1 to choose
     * between replacing and appending, so it must be set before each getLikeList call.
     */
    private int pageIndex = 1;
    /**
     * Rows the click handler looks up by position; replaced by a non-empty first page and appended
     * to by later pages.
     */
    private List<LikeListModel.DataBeanX.LikeListBean.DataBean> likeList = new ArrayList<>();
    private AccountPresenter likePresenter;
    private ClassicsHeader refreshHeader;
    private TextView todayNumText;
    private TextView totalNumText;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_list);
        likePresenter = new AccountPresenter(this);
        emptyText = findViewById(R.id.tv_no_content);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        initAdapter();
        // Read before the first request below; if the extra is absent userId is null, equals
        // returns false and the other-user title is used.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        if (CommonUtil.getUserId().equals(userId)) {
            titleBar.setTitle(getString(R.string.my_zan_list));
        } else {
            titleBar.setTitle(getString(R.string.his_zan_list));
        }
        // The reply arrives in RequestSuccess with pageIndex still 1, so it fills the list and the
        // counts.
        likePresenter.getLikeList(pageIndex, userId);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        Random random = new Random();
        // Random offset below 604,800,000 ms (1000 × 3600 × 24 × 7, one week), so the header's
        // last-update time lands somewhere in the past seven days.
        int time = random.nextInt(1000 * 3600 * 24 * 7);
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener());
        todayNumText = findViewById(R.id.tv_today_num);
        totalNumText = findViewById(R.id.tv_total_num);
    }

    private void initAdapter() {
        zanAdapter = new ZanListAdapter(likeList);
        recyclerView.setAdapter(zanAdapter);
        zanAdapter.setOnZanClickListener(new ZanListAdapter.OnZanClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.log("protocol", "position = " + position);
                // Looks up the row in likeList by the position the adapter reports; a null row or
                // one without a user is ignored.
                LikeListModel.DataBeanX.LikeListBean.DataBean model = likeList.get(position);
                if (model == null || model.user == null) {
                    return;
                }
                // is_author of 1 opens the author page and any other value the personal page; both
                // get the numeric id as a string plus the nickname.
                if (likeList.get(position).user.statusInfo.is_author == 1) {
                    openAuthorPage(String.valueOf(model.user.id), model.user.nickname);
                } else {
                    openPersonalPage(String.valueOf(model.user.id), model.user.nickname);
                }

            }
        });
    }

    private void openPersonalPage(String uid, String name) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", name);
        startActivityAnim(intent);
    }

    private void openAuthorPage(String uid, String name) {
        Intent intent = new Intent(this, AuthorPageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", name);
        startActivityAnim(intent);
    }

    public class RefreshLoadMoreListener implements OnRefreshLoadMoreListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // Back to 1 so RequestSuccess replaces the list, hides the empty text and refreshes
            // the counts.
            pageIndex = 1;
            likePresenter.getLikeList(pageIndex, userId);
        }

        @Override
        public void onLoadMore(RefreshLayout layout) {
            // Incremented before the request so the callback sees the page it asked for.
            pageIndex++;
            likePresenter.getLikeList(pageIndex, userId);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success. Otherwise, a later page ends the load-more and steps pageIndex
        // back, and a first-page failure shows the server message and ends the refresh.
        if (model.code == 0) {
            if (model != null && model instanceof LikeListModel) {
                LikeListModel likeListModel = (LikeListModel) model;
                if (likeListModel.data.like_list != null
                        && likeListModel.data.like_list.data != null
                        && likeListModel.data.like_list.data.size() > 0) {
                    // First page: the server's list becomes likeList, and the today and total
                    // counts are refreshed only on this path.
                    if (pageIndex == 1) {
                        emptyText.setVisibility(View.GONE);
                        likeList = likeListModel.data.like_list.data;
                        zanAdapter.setLikes(likeList);
                        zanAdapter.notifyDataSetChanged();
                        updateCounts(likeListModel);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    } else {
                        // Later page: rows are appended, so with 20 rows shown and 10 returned
                        // likeList holds 30.
                        likeList.addAll(likeListModel.data.like_list.data);
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            zanAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // No rows in the reply: on the first page the empty text shows and the list is
                    // cleared, while on a later page the rows already shown stay. Both spinners
                    // are stopped because either gesture could have started the request.
                    if (pageIndex == 1) {
                        emptyText.setVisibility(View.VISIBLE);
                        likeList.clear();
                        zanAdapter.notifyDataSetChanged();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            } else if (model instanceof AddFriendModel) {
                // Add-friend and delete-friend replies only show a toast here.
                ToastUtil.show(this, R.string.wait_for_friend, Toast.LENGTH_SHORT);
            } else if (model instanceof DelFriendModel) {
                ToastUtil.show(this, R.string.delete_friend_success, Toast.LENGTH_SHORT);
            }
        } else {
            if (pageIndex > 1) {
                pageIndex--;
                refreshLayout.finishLoadMore();
            } else {
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                refreshLayout.finishRefresh();
            }
        }

    }

    /**
     * Writes today's and the total like count as plain numbers from the reply's data.
     */
    private void updateCounts(LikeListModel likeListModel) {
        todayNumText.setText(String.valueOf(likeListModel.data.like_count_today));
        totalNumText.setText(String.valueOf(likeListModel.data.like_count));
    }
}
