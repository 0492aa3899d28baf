/*
 * Shows the scripts the user owns as a paged vertical list, and tapping one opens its info screen.
 * initView sets up only the layout manager. initData then creates the presenter and adapter,
 * attaches them to that RecyclerView and starts the first load, so initView must run before
 * initData. refreshData and loadMore ask ScriptListPresenter for a page and always pass "0" as the
 * second argument. RequestSuccess replaces the list on page 1 and appends to it on later pages.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class IGotScriptFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private ScriptListAdapter adapter;

    private ScriptListPresenter presenter;
    private List<ScriptModel> scripts = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.i_got_script_frament;
    }

    @Override
    protected void initView(View view) {
        recyclerView = mainView.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        presenter = new ScriptListPresenter(this);
        adapter = new ScriptListAdapter(scripts);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int position, int scriptId, String name, ScriptModel scriptModel) {
                Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
                // Only the script id is sent on, under the script_id extra.
                intent.putExtra("script_id", scriptId);
                startActivity(intent);
            }
        });

        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        refreshData();
    }

    @Override
    public void refreshData() {
        // Resetting page to 1 makes RequestSuccess replace the list rather than append to it.
        page = 1;
        presenter.loadOwnedScripts(page, "0");
    }

    private void loadMore() {
        // page moves ahead before the response arrives. If the request fails, RequestSuccess steps
        // it back.
        page++;
        presenter.loadOwnedScripts(page, "0");
    }


    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel scriptRepositoryModel = (ScriptRepositoryModel) model;

                // Example: page 1 with last_page 3 stores total_page 3 and replaces the list; page
                // 2 then appends its rows to that list.
                if (scriptRepositoryModel.data != null && scriptRepositoryModel.data.data.size() > 0) {
                    if (page == 1) {
                        hideNoContentView();

                        total_page = scriptRepositoryModel.data.last_page;
                        // scripts now points at the response's list, and later pages are added
                        // into that same list.
                        scripts = scriptRepositoryModel.data.data;
                        adapter.setScripts(scripts);
                    } else {
                        scripts.addAll(scriptRepositoryModel.data.data);
                        adapter.setScripts(scripts);
                    }
                } else {
                    // An empty later page leaves the list alone. An empty first page shows the
                    // empty view and clears the rows.
                    if (page == 1) {
                        showNoContentView();
                        scripts.clear();
                        adapter.setScripts(scripts);
                    }
                }
            }
        } else if (page > 1) {
            // A failed load-more gives back its page so the next attempt asks for it again.
            finishLoadMore();
            page--;
        }

        // Runs after every response. A failed first page shows no message and keeps the rows
        // already shown.
        finishRefreshLayout();
    }
}
