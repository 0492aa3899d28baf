/*
 * Shows a user's achievements as a two-column grid and refetches them through AccountPresenter on
 * pull-to-refresh. The user id and name come from the launching intent and set both the request
 * and the title. RequestSuccess handles each response: it updates the score text and hands the
 * server's list to the adapter. Tapping a cell opens AchievementDetailActivity for that
 * achievement's action and passes the same user extras on.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.AchieveWallAdapter;
import com.milelia.murdermystery.module.user.model.AchievementModel;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AchieveMentWallActivity extends BaseRefreshActivity implements RequestSuccessListener {

    private RecyclerView achievementRecycler;
    private TextView scoreText;
    /**
     * After the first successful response this is the same list the adapter shows, so the click
     * handler's positions index what is on screen.
     */
    private List<AchievementModel.DataBeanX.DataBean> achievements = new ArrayList<>();
    private AchieveWallAdapter achieveAdapter;
    /**
     * Filled only from the response's count, not from the list size.
     */
    private int totalCount;
    private AccountPresenter presenter;
    private String userId;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. bindViews looks up the list and score views that initRecyclerView then
        // sets up, and loadIntentData creates the presenter before its first refreshData.
        bindViews();
        initRecyclerView();
        loadIntentData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achieve_wall;
    }

    @Override
    public void refreshData() {
        // presenter is only set in loadIntentData, so this must not run before that.
        presenter.fetchAchievements(userId);

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Either extra may be absent, and a null userId goes to fetchAchievements unchanged.
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("user_name");

        // Without a user name the title stays the one set in bindViews. The literal replace puts
        // a name containing "%" in as is.
        if (!TextUtils.isEmpty(userName)) {
            String who_achieve = getString(R.string.who_achieve);
            who_achieve = who_achieve.replace("%s", userName);
            titleBar.setTitle(who_achieve);
        }

        achievements = new ArrayList<>();
        presenter = new AccountPresenter(this);
        refreshData();
    }

    private void bindViews() {
        titleBar.setTitle(getString(R.string.my_achieve));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        achievementRecycler = findViewById(R.id.recyclerview);
        scoreText = findViewById(R.id.tv_score);
    }

    private void initRecyclerView() {


        // Two columns, so five achievements fill three rows with one cell in the last.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        achievementRecycler.setLayoutManager(layoutManager);

        achieveAdapter = new AchieveWallAdapter(achievements);
        achievementRecycler.setAdapter(achieveAdapter);
        // Pull-to-refresh repeats the same request, and RequestSuccess ends the spinner.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        achieveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the current list are ignored, so a stale position opens
                // nothing.
                if (position >= 0 && position < achievements.size()) {
                    AchievementModel.DataBeanX.DataBean bean = achievements.get(position);
                    openDetail(bean);
                }

            }
        });
    }

    private void openDetail(AchievementModel.DataBeanX.DataBean model) {
        Intent intent = new Intent(AchieveMentWallActivity.this, AchievementDetailActivity.class);
        // The user extras are forwarded only when a user id is present; without one the detail
        // screen gets neither, even if a name was given.
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("user_id", userId);
            intent.putExtra("user_name", userName);
        }
        // The detail screen fetches its data using only this action string plus the optional user
        // id.
        intent.putExtra(AchievementDetailActivity.EXTRA_ACHIEVE_ACTION, model.action);
        startActivityAnim(intent);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // The spinner stops before the code is checked, so it ends on both success and a server
        // error.
        finishRefresh();

        if (model.code == 0) {
            if (model instanceof AchievementModel) {
                AchievementModel achieveModel = (AchievementModel) model;
                if (achieveModel.data != null && achieveModel.data.data != null) {
                    totalCount = achieveModel.data.count;
                    scoreText.setText(String.valueOf(totalCount));
                    // The field is replaced, not filled, so later clicks read the server's list.
                    achievements = achieveModel.data.data;
                    achieveAdapter.setData(achievements);
                }

            }
        } else {
            // A non-zero code shows the server message and leaves the grid and score as they were.
            ToastUtil.showToast(model.msg);
        }
    }

}
