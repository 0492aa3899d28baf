/*
 * Shows a pull-to-refresh list of test scripts fetched through a ScriptListPresenter, and opens
 * ScriptInfoActivity when an entry is tapped. onCreate builds the views first and then the title
 * bar, whose setup also creates the presenter and starts the first load. Pulling down repeats the
 * same load. Replies come back in RequestSuccess, which ends the refresh animation and either
 * fills the adapter or clears it and shows an empty-state tip.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.user.adapter.TestScriptListAdapter;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TestPageActivity extends BaseActivity implements RequestSuccessListener {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private NoContentView noContentView;
    private RefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private TestScriptListAdapter adapter;
    /**
     * Starts as an empty list handed to the adapter. A successful load replaces this reference
     * with the server's list.
     */
    private List<ScriptModel> scripts = new ArrayList<>();
    private ScriptListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_page);

        initViews();
        setupTitleBar();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerview);
        noContentView = findViewById(R.id.ncv);
        refreshLayout = findViewById(R.id.refreshLayout);

        // random "last updated" time within the past week
        Random random = new Random();
        // 60*60*1000*24*7 = 604,800,000 ms (one week), well within int range. nextInt returns 0 to
        // 604,799,999, so the header's last-update time falls somewhere in the past week.
        int timeToRefresh = random.nextInt(60 * 60 * 1000 * 24 * 7);
        refreshHeader = (ClassicsHeader)refreshLayout.getRefreshHeader();
        refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - timeToRefresh));
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        refreshHeader.setSpinnerStyle(SpinnerStyle.Translate);

        // Only pull-to-refresh is offered; the list never pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // presenter is read when a refresh fires. It is assigned in setupTitleBar, which
                // onCreate runs right after initViews, so it exists before any pull.
                presenter.loadTestScripts();
            }
        });

        setupRecyclerView();
    }

    private void setupTitleBar() {
        titleBar.setTitle(getString(R.string.test_script));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The presenter is created here, after the views exist, so the first reply can update the
        // adapter and empty view.
        presenter = new ScriptListPresenter(this);
        presenter.loadTestScripts();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TestScriptListAdapter(scripts);
        recyclerView.setAdapter(adapter);
        // Only scriptId is forwarded; the tab position, name and model are not used.
        adapter.setOnScriptClickListener(new TestScriptListAdapter.OnScriptClickListener() {
            @Override
            public void onScriptClick(int tabPosition, int scriptId, String scriptName, ScriptModel model) {
                Intent intent = new Intent(TestPageActivity.this, ScriptInfoActivity.class);
                intent.putExtra("script_id", scriptId);
                startActivityAnim(intent);
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel scriptRepositoryModel = (ScriptRepositoryModel) model;
                // Treated as empty when data is null or its inner list has no items. The current
                // list is cleared and the tip is shown instead.
                if (scriptRepositoryModel.data == null || scriptRepositoryModel.data.data.size() <= 0) {
                    finishRefresh();
                    scripts.clear();
                    adapter.setScripts(scripts);
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setNoContentImageVisible(View.GONE);
                    noContentView.showTip(getString(R.string.tip_test_null), 1, 4);
                    return;
                }
                finishRefresh();
                // The adapter is given the new list through setScripts, and the empty view is
                // hidden.
                scripts = scriptRepositoryModel.data.data;
                adapter.setScripts(scripts);
                noContentView.setVisibility(View.GONE);
            }
        } else {
            // A nonzero code stops the spinner and shows the server message, leaving the current
            // list on screen.
            finishRefresh();
            ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The null check lets this run even if the refresh layout was never found.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
