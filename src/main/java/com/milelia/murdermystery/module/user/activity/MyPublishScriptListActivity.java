/*
 * Shows the scripts the current user has published as a paged list with pull-to-refresh and
 * load-more, fed by AccountPresenter.fetchMyPublishScripts. The page field decides in
 * RequestSuccess whether a reply replaces the list or is appended. An empty or failed load-more
 * steps the page back so that page is requested again. Tapping a script opens ScriptInfoActivity
 * only when the script is marked visible.
 */
package com.milelia.murdermystery.module.user.activity;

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
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.user.adapter.AuthorScriptListAdapter;
import com.milelia.murdermystery.module.user.model.MyPublishScriptListModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPublishScriptListActivity extends BaseRefreshActivity implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private AuthorScriptListAdapter adapter;
    private AccountPresenter userPresenter;
    /**
     * Handed to the adapter at creation; a page 1 reply replaces it with the reply's list, and
     * later pages append to whichever list is current.
     */
    private List<MyPublishScriptListModel.DataBeanX.DataBean> scriptList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_publish_script_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.my_creation));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPublishScriptListActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        setupRecyclerView();

        userPresenter = new AccountPresenter(this);
        refreshData();
    }

    @Override
    public void refreshData() {
        // Starts again from page 1, so the reply replaces everything loaded so far.
        page = 1;
        userPresenter.fetchMyPublishScripts(page);
    }

    private void loadMore() {
        // The page is raised before the request so RequestSuccess can tell a load-more reply from
        // a first page.
        page++;
        userPresenter.fetchMyPublishScripts(page);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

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
        adapter = new AuthorScriptListAdapter(scriptList);
        recyclerView.setAdapter(adapter);
        // The listener receives the script id and its item; the item's is_show value decides the
        // outcome.
        adapter.setOnScriptClickListener(new AuthorScriptListAdapter.OnScriptClickListener() {
            @Override
            public void onScriptClick(int scriptId, MyPublishScriptListModel.DataBeanX.DataBean item) {
                if (!CommonUtil.isDoubleClick()) {
                    // Only is_show equal to 1 opens ScriptInfoActivity with the script_id extra;
                    // any other value shows the offline toast.
                    if (item.is_show == 1) {
                        Intent intent = new Intent(MyPublishScriptListActivity.this, ScriptInfoActivity.class);
                        intent.putExtra("script_id", scriptId);
                        startActivityAnim(intent);
                    } else {
                        ToastUtil.showRes(MyPublishScriptListActivity.this, R.string.script_is_offline, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof MyPublishScriptListModel) {
                MyPublishScriptListModel myPublishScriptListModel = (MyPublishScriptListModel) model;
                // A null data block or an empty item list is handled by the else branch below.
                if (myPublishScriptListModel.data != null && myPublishScriptListModel.data.data.size() > 0) {
                    if (page == 1) {
                        hideNoContentView();
                        scriptList = myPublishScriptListModel.data.data;
                        adapter.setItems(scriptList);
                    } else {
                        scriptList.addAll(myPublishScriptListModel.data.data);
                    }

                    adapter.setItems(scriptList);
                } else {
                    // An empty first page clears the list and shows the empty view with its own
                    // message. An empty later page ends load-more and steps back: if page 4
                    // returns nothing, page returns to 3, so the next load-more asks for 4 again.
                    if (page == 1) {
                        scriptList.clear();
                        adapter.setItems(scriptList);
                        showNoContentView();
                        showNoContentView(getString(R.string.no_publish_script), 1, 4);
                    } else {
                        finishLoadMore();
                        page--;
                    }
                }
            }
        } else {
            ToastUtil.showMessage(model.msg);
            if (page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Called after every reply to end the refresh indicator, whatever the outcome.
        finishRefreshLayout();
    }
}
