/*
 * Lists the current user's played scripts page by page and opens a played-game detail when a row
 * is tapped. initData builds the presenter, list and adapter, hooks refresh and load-more to
 * refreshData and loadNextPage, then loads page 1. Both request through loadPlayedScripts with "0"
 * as the second argument. RequestSuccess replaces the list on page 1 and appends on later pages,
 * using the inherited page counter. EvaluationSuccessNotify marks a listed script as evaluated in
 * place.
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
import com.milelia.murdermystery.model.eventbus.script.EvaluationSuccessNotify;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.activity.AlreadyPlayedScriptActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：我玩过的剧本。
 */

public class MyPlayedScriptFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private ScriptListAdapter adapter;
    private List<ScriptModel> scriptList;
    private ScriptListPresenter presenter;

    @Override
    protected void initView(View view) {
        // Looks up the list in the inherited mainView rather than the view parameter.
        recyclerView = mainView.findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData() {
        presenter = new ScriptListPresenter(this);
        scriptList = new ArrayList<>();
        // The adapter starts with this empty list; RequestSuccess hands it the current list again
        // after each change.
        adapter = new ScriptListAdapter(scriptList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int pos, int scriptId, String title, ScriptModel scriptModel) {
                openPlayedScript(pos);
            }
        });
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
        refreshData();
    }

    private void openPlayedScript(int position) {
        Intent intent = new Intent(getActivity(), AlreadyPlayedScriptActivity.class);
        intent.putExtra("is_my_played_game", true);
        // The tapped position indexes scriptList, the list last handed to the adapter, so the row
        // and the room_id match.
        intent.putExtra("room_id", scriptList.get(position).room_id);
        startActivity(intent);
    }

    private void loadNextPage() {
        // The page is advanced before the request; RequestSuccess steps it back if the reply
        // carries an error code.
        page++;
        presenter.loadPlayedScripts(page, "0");
    }

    @Override
    public void refreshData() {
        // Resetting to 1 makes RequestSuccess replace the list rather than append to it.
        page = 1;
        presenter.loadPlayedScripts(page, "0");
    }

    @Override
    public void RequestSuccess(BaseModel m) {
        if (m.code == 0) {
            if (m instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel model = (ScriptRepositoryModel) m;
                // Null data or an empty page: on page 1 the list is cleared and the empty view
                // shown; on a later page nothing is appended and the list stays as it is.
                if (model.data == null || model.data.data.size() <= 0) {
                    if (page == 1) {
                        //为空
                        showNoContentView();
                        scriptList.clear();
                        adapter.setScripts(scriptList);
                    }
                    //没有更多数据
                } else {
                    hideNoContentView();
                    if (page == 1) {
                        // total_page is taken only from page 1 replies.
                        total_page = model.data.last_page;
                        // The response list becomes scriptList itself, so later pages append into
                        // it.
                        scriptList = model.data.data;
                        adapter.setScripts(scriptList);
                    } else {
                        scriptList.addAll(model.data.data);
                        adapter.setScripts(scriptList);
                    }
                }
            }
        } else {
            ToastUtil.show(m.msg);
            if (page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                finishLoadMore();
                page--;
            }
        }
        // Every reply, success or failure, ends with finishRefreshLayout.
        finishRefreshLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvaluationSuccessNotify event) {
        // Linear search by script id; only the first match is set to evaluated and only its row is
        // redrawn.
        for (int i = 0; i < scriptList.size(); i++) {
            if (scriptList.get(i).id == event.getId()) {
                scriptList.get(i).is_evaluate = 1;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_played_script;
    }
}
