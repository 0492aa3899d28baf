/*
 * Shows a paged, vertical list of the scripts that belong to the user whose id arrives in the
 * intent under USER_ID_KEY. onCreate reads that id, builds the list, creates the presenter and
 * asks for page 1. Pull-to-refresh and load-more go back to the presenter, and each answer comes
 * back through RequestSuccess, which replaces or extends the shared scripts list and hands it to
 * the adapter. Tapping a row opens ScriptInfoActivity for that script.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthorPublishScriptListActivity extends BaseRefreshActivity implements RequestSuccessListener {
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; page 1 replaces it with the server's list, and later pages
     * append to it.
     */
    private List<ScriptModel> scripts = new ArrayList<>();
    private ScriptListPresenter presenter;
    private ScriptListAdapter scriptAdapter;
    /**
     * Author whose scripts are listed; it is passed unchanged on every page request.
     */
    private String userId;

    public static final String USER_ID_KEY = "user_id";

    @Override
    public void refreshData() {
        // Resetting page to 1 makes RequestSuccess replace the list instead of appending to it.
        page = 1;
        presenter.loadAuthorScripts(page, userId);
    }

    private void loadNextPage() {
        // Pre-increment: from page 1 this requests page 2, and page keeps the new value so
        // RequestSuccess appends; a failed reply rolls it back.
        presenter.loadAuthorScripts(++page, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getStringExtra(AuthorPublishScriptListActivity.USER_ID_KEY);

        titleBar.setTitle(getString(R.string.creation_list));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycle_view);
        initRecyclerView();

        // The presenter must exist before refreshData runs, because that call uses it at once.
        presenter = new ScriptListPresenter(this);
        refreshData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });

        scriptAdapter = new ScriptListAdapter(scripts);
        recyclerView.setAdapter(scriptAdapter);
        scriptAdapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int type, int id, String name, ScriptModel model) {
                Intent intent = new Intent(AuthorPublishScriptListActivity.this, ScriptInfoActivity.class);
                intent.putExtra("script_id", id);
                startActivityAnim(intent);
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel mode) {
        if (mode.code == 0) {//请求成功
            if (mode instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel model = (ScriptRepositoryModel) mode;
                // Only a non-empty page changes the list; an empty later page leaves both the list
                // and the page number as they are.
                if (model.data != null && model.data.data.size() > 0) {
                    if (page == 1) {
                        hideNoContentView();
                        scripts = model.data.data;
                        // totalPage is taken only from the first page's last_page.
                        totalPage = model.data.last_page;
                    } else {
                        scripts.addAll(model.data.data);
                    }
                    scriptAdapter.setScripts(scripts);
                } else {
                    // 展示无数据页面
                    if (page == 1) {
                        // An empty first page shows the no-content view and empties the list, so
                        // rows from an earlier refresh disappear.
                        showNoContentView();
                        showNoContentView(getString(R.string.no_publish_script), 1, 4);
                        scripts.clear();
                        scriptAdapter.setScripts(scripts);
                    }
                }
            }
        } else {
            ToastUtil.showToast(this, mode.msg, Toast.LENGTH_SHORT);
            if (page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Runs for success and failure alike, so the refresh or load-more spinner always stops.
        finishRefreshLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }
}
