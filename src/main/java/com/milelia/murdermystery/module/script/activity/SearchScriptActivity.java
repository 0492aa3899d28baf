/*
 * Searches scripts by a typed keyword and shows the paged results in a vertical list. search()
 * takes the keyword from the Enter key or the search button. refreshData() then asks
 * ScriptListPresenter for page 1 and loadMore() for the next page, passing 1 or 0 from the
 * single-script flag read from the launching Intent. Results arrive in RequestSuccess, which
 * replaces the list on page 1, appends on later pages and then ends the refresh layout. Tapping a
 * row opens ScriptInfoActivity with the script id.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseCustomHeaderRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchScriptActivity extends BaseCustomHeaderRefreshActivity implements View.OnKeyListener,RequestSuccessListener {
    private RecyclerView recyclerView;
    private TextView searchButton;
    private ImageView backButton;
    private ScriptListPresenter presenter;
    private ScriptListAdapter adapter;
    /**
     * Replaced by the response list on page 1, so later pages append into that list, and the
     * adapter is updated through setScripts each time.
     */
    private List<ScriptModel> scripts = new ArrayList<>();
    private EditText searchInput;
    /**
     * Stays empty until a search runs; while empty, refreshData and loadMore only finish the
     * layout and send no request.
     */
    private String keyword = "";
    private boolean isSingleScript = true; //判断是否为单人本
    /**
     * Key of the boolean extra read in initData; a launch without it searches with the non-single
     * value.
     */
    public static final String SINGLE_SCRIPT_EXTRA = "is_single_script";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come first because initData uses the views it looks up.
        bindViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.header_search_script;
    }


    @Override
    public void refreshData() {
        // A pull-to-refresh before any search lands here with an empty keyword and only stops the
        // refresh animation.
        if (!TextUtils.isEmpty(keyword)){
            // Resetting to 1 makes RequestSuccess treat the reply as a first page and replace the
            // list instead of appending.
            page = 1;
            // The second argument is 1 for single-script searches and 0 otherwise.
            if (isSingleScript){
                presenter.searchScripts(keyword,1,page);
            }else {
                presenter.searchScripts(keyword,0,page);
            }
        }else {
            finishLayout();
        }
    }

    private void loadMore() {
        if (!TextUtils.isEmpty(keyword)){
            // The page is advanced before the request, so after page 1 a load-more asks for page
            // 2.
            page = page+1;
            if (isSingleScript){
                presenter.searchScripts(keyword,1,page);
            }else {
                presenter.searchScripts(keyword,0,page);
            }
        }else {
            finishLayout();
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView)findViewById(R.id.recycle_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView)findViewById(R.id.tv_search);
        searchInput = (EditText)findViewById(R.id.et_inputSearch);
        searchInput.setHint(R.string.hint_input_seach_script_name);
        // A pull-down goes to refreshData and a pull-up goes to loadMore.
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();

            }
        });
    }

    private void initData() {
        // If the extra is missing this gives false, replacing the field's initial true.
        isSingleScript = getIntent().getBooleanExtra(SINGLE_SCRIPT_EXTRA,false);
        presenter = new ScriptListPresenter(this);
        initAdapter();
        searchInput.setOnKeyListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

    }

    private void search() {
        // The keyword is stored even when empty, so clearing the box and pressing search makes
        // later refreshes and load-mores do nothing.
        keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)){
            return;
        }else {
            refreshData();
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts from the current scripts list; later results reach it only through
        // setScripts.
        adapter = new ScriptListAdapter(scripts);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int position, int id, String name, ScriptModel model) {
                Intent i = new Intent(SearchScriptActivity.this,ScriptInfoActivity.class);
                // Only the id is passed on, under "script_id"; the position, name and model are
                // not used.
                i.putExtra("script_id",id);
                startActivity(i);
            }

        });
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // A code of 0 is treated as success; any other code shows the response message as a toast.
        if (baseModel.code == 0){
            if (baseModel instanceof ScriptRepositoryModel){
                ScriptRepositoryModel repositoryModel = (ScriptRepositoryModel) baseModel;
                // A null data block or an empty list goes to the no-more-data branch.
                if (repositoryModel.data !=null&&repositoryModel.data.data.size()>0){
                    if (page == 1){
                        hideNoContentView();
                        // total_page is kept from last_page of the first page's response.
                        total_page = repositoryModel.data.last_page;
                        scripts = repositoryModel.data.data;
                        adapter.setScripts(scripts);
                    }else {
                        scripts.addAll(repositoryModel.data.data);
                        adapter.setScripts(scripts);
                    }
                }else {//没有更多数据
                    // An empty later page leaves the list as it is; an empty first page clears it
                    // and shows the no-result view.
                    if (page == 1){
                        scripts.clear();
                        adapter.setScripts(scripts);
                        showNoContentView(getString(R.string.search_no_script), 1,4);
                    }
                }
            }
        }else
            ToastUtil.showToast(this, baseModel.msg,0);
        // Runs for both success and error so that the refresh or load-more indicator always stops.
        finishRefreshLayout();
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up events are handled; returning false leaves key-down events unconsumed.
        if (event.getAction() != KeyEvent.ACTION_UP){
            return false;
        }
        switch (keyCode){
            case KeyEvent.KEYCODE_ENTER:
                search();
                return true;
            default:
                // Keys other than Enter are passed to the activity's onKeyUp.
                return super.onKeyUp(keyCode,event);
        }
    }
}
