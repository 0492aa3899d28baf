/*
 * Script picker. It loads the filter options and the first page of scripts through
 * ScriptListPresenter, shows two option groups inline and opens MoreScriptDetailsActivity for the
 * rest. Every filter change, whether from an inline row or from the details result, writes a
 * comma-separated index list into selectedFilters and reloads page 1. Pull-to-refresh also
 * restarts at page 1, while load-more asks for the next page. RequestSuccess receives both kinds
 * of response and either replaces or extends the list, and tapping a script opens
 * CreateRoomActivity with its id.
 */
package com.milelia.murdermystery.module.script.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.friend.ShowAddFriendAfterGameNotify;
import com.milelia.murdermystery.module.room.activity.CreateRoomActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.GameDetailsTitleLayout;
import com.milelia.murdermystery.view.GameScriptChooseLayout;
import com.milelia.murdermystery.view.RequestView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScriptChooseActivity extends BaseActivity implements RequestView {
    /**
     * These extra keys are shared with MoreScriptDetailsActivity, which reads the same literal
     * strings.
     */
    public static final String SCRIPT_POSITION_MODEL_KEY = "script_position_model";
    public static final String SHOW_ONE_KEY = "show_one";
    public static final String SHOW_ONE_ALT_KEY = "show_one_alt";
    public static final String MAP_DATA_KEY = "map_data";
    public static final int REQUEST_MORE_DETAILS = 1;

    //common view
    private GameDetailsTitleLayout titleLayout;
    private TextView actionTextView;
    private Context context;
    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";
    /**
     * 1-based page of the script list. Any filter change or refresh resets it to 1, and
     * RequestSuccess uses 1 to decide between replacing and appending.
     */
    private int pageIndex = 1;

    //choose position
    private GameScriptChooseLayout firstPositionLayout;
    private GameScriptChooseLayout secondPositionLayout;

    //script recyclerView
    private XRecyclerView recyclerView;

    //model
    private ScriptPositionModel positionModel;
    /**
     * Maps a filter group name to a comma-separated list of option indices, empty when nothing is
     * chosen. The keys appear once the option config arrives.
     */
    private HashMap<String, String> selectedFilters;
    private List<ScriptModel> scripts;
    private ScriptListAdapter adapter;

    private ScriptListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_script);
        initViews();
        loadData();
    }

    protected void initViews() {
        titleLayout = (GameDetailsTitleLayout) findViewById(R.id.choose_script_title);
        titleLayout.setMiddleTitle(getResources().getString(R.string.choose_script_text_title));
        actionTextView = (TextView) findViewById(R.id.choose_script_action_choose_tv);
        actionTextView.setVisibility(View.GONE);
        firstPositionLayout = (GameScriptChooseLayout) findViewById(R.id.script_first_position);
        secondPositionLayout = (GameScriptChooseLayout) findViewById(R.id.script_second_position);
        recyclerView = (XRecyclerView) findViewById(R.id.choose_script_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.already_loaded_all_data));
        // Pull-down and load-more gestures go to RefreshListener, which sets pageIndex before
        // requesting.
        recyclerView.setLoadingListener(new RefreshListener());

        scripts = new ArrayList<>();
        adapter = new ScriptListAdapter(scripts);
        recyclerView.setAdapter(adapter);

        titleLayout.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Does nothing until the option config has arrived, because the details screen builds its
        // rows from positionModel.
        titleLayout.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positionModel == null) {
                    return;
                }
                Intent intent = new Intent(ScriptChooseActivity.this, MoreScriptDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(SCRIPT_POSITION_MODEL_KEY, positionModel);
                // These are the same two desc labels that RequestSuccess binds to the inline rows,
                // so the details screen leaves them out.
                bundle.putString(SHOW_ONE_KEY, "剧本主题");
                bundle.putString(SHOW_ONE_ALT_KEY, "游戏难度");
                // These three keys are emptied before each opening, so earlier choices under them
                // are dropped and the details screen starts them blank.
                selectedFilters.put("age","");
                selectedFilters.put("role_num","");
                selectedFilters.put("expected_time","");
                bundle.putSerializable(MAP_DATA_KEY, selectedFilters);
                intent.putExtras(bundle);
                startActivityForResultAnim(intent, REQUEST_MORE_DETAILS);
            }
        });

        adapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int position, int id, String name, ScriptModel scriptModel) {
                Intent intent = new Intent(ScriptChooseActivity.this, CreateRoomActivity.class);
                // The script position is passed on as a string extra.
                intent.putExtra("script_id", "" + id);
                startActivityAnim(intent);
            }
        });

        // Toggles edit the index list the same way MoreScriptDetailsActivity does, then restart
        // from page 1 with the updated filters.
        firstPositionLayout.setOnStateChangeListener(new GameScriptChooseLayout.OnStateChangeListener() {
            @Override
            public void onOptionStateChanged(int position, String name, boolean isSelect, int index) {
                // This is null if the name was never added as a key. Options exist only after the
                // config branch of RequestSuccess has put every group name.
                String result = selectedFilters.get(name);
                if (isSelect) {
                    if (result.length() >= 1) {
                        result += "," + index;
                    } else {
                        result += index;
                    }
                } else {
                    if (result.equals("" + index)) {
                        result = result.replace("" + index, "");
                    } else {
                        result = removeIndex(result, index);
                    }
                }
                pageIndex = 1;
                selectedFilters.put(name, result);
                presenter.loadFilteredScripts(0, 0, pageIndex, 0, selectedFilters);
            }
        });
        // Same handling as the first row, applied to the second group.
        secondPositionLayout.setOnStateChangeListener(new GameScriptChooseLayout.OnStateChangeListener() {
            @Override
            public void onOptionStateChanged(int position, String name, boolean isSelect, int index) {
                String result = selectedFilters.get(name);
                if (isSelect) {
                    if (result.length() >= 1) {
                        result += "," + index;
                    } else {
                        result += index;
                    }
                } else {
                    if (result.equals("" + index)) {
                        result = result.replace("" + index, "");
                    } else {
                        result = removeIndex(result, index);
                    }
                }
                pageIndex = 1;
                selectedFilters.put(name, result);
                presenter.loadFilteredScripts(0, 0, pageIndex, 0, selectedFilters);
            }
        });
    }

    /**
     * Keeps every key and empties its value. A put on an existing key is not a structural change,
     * so doing it while iterating keySet is allowed.
     */
    private void resetFilters() {
        Set<String> keys = selectedFilters.keySet();
        for (String key : keys) {
            selectedFilters.put(key, "");
        }
    }

    /** The comma-separated ids of result without index; MoreScriptDetailsActivity uses it too. */
    static String removeIndex(String result, int index) {
        // Whole tokens are compared, so removeIndex("1,12,3", 1) gives "12,3" and leaves 12
        // intact. Separators are added only between kept parts.
        StringBuilder builder = new StringBuilder();
        for (String part : result.split(",")) {
            if (!part.equals("" + index)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }


    public void loadData() {
        // The map is created before any request so that responses can write keys into it. The
        // first list load sends null filters.
        selectedFilters = new HashMap<>();
        presenter = new ScriptListPresenter(this);
        presenter.loadScriptConfigs();
        presenter.loadFilteredScripts(0, 0, pageIndex, 0, null);
    }

    /**
     * Called for both requests started in loadData and for every later list load. The response
     * type picks the branch.
     */
    @Override
    public void RequestSuccess(BaseModel result) {
        if (result instanceof ScriptRepositoryModel) {
            ScriptRepositoryModel model = (ScriptRepositoryModel) result;
            if (model.data != null && model.data.data.size() > 0) {
                // Page 1 replaces the list and hands it to the adapter again. Later pages append
                // to the list and only refresh the display.
                if (pageIndex == 1) {
                    scripts = model.data.data;
                    adapter.setScripts(scripts);
                    adapter.notifyDataSetChanged();
                    if (null != recyclerView) {
                        recyclerView.refreshComplete();
                    }
                } else {
                    scripts.addAll(model.data.data);
                    if (null != recyclerView) {
                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // An empty first page clears the list. An empty later page marks that no more
                // pages exist.
                if (pageIndex == 1) {
                    scripts.clear();
                    adapter.setScripts(scripts);
                    adapter.notifyDataSetChanged();
                    if (null != recyclerView) {
                        recyclerView.refreshComplete();
                    }
                } else {
                    if (null != recyclerView) {
                        recyclerView.setNoMore(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (result instanceof ScriptPositionModel) {
            positionModel = (ScriptPositionModel) result;
            // Rows are picked by desc label, while every group, shown or not, gets an empty entry
            // under its name. A repeated config response would therefore clear the current
            // selections.
            for (int i = 0; i < positionModel.data.size(); i++) {
                if (positionModel.data.get(i).desc.equals("剧本主题")) {
                    firstPositionLayout.setData(positionModel.data.get(i), true);
                } else if (positionModel.data.get(i).desc.equals("游戏难度")) {
                    secondPositionLayout.setData(positionModel.data.get(i), false);
                }
                selectedFilters.put(positionModel.data.get(i).name, "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned key overwrites the local value, and keys missing from the result keep
        // theirs. Cancelling the details screen changes nothing.
        if (requestCode == REQUEST_MORE_DETAILS && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            HashMap<String, String> result = (HashMap<String, String>) bundle.getSerializable(MAP_DATA_KEY);
            Set<String> keys = result.keySet();
            for(String key : keys){
                selectedFilters.put(key,result.get(key));
            }
            pageIndex = 1;
            presenter.loadFilteredScripts(0, 0, pageIndex, 0, selectedFilters);
        }
    }

    /**
     * Load-more increments pageIndex before the request, so page 2 is asked for after page 1.
     */
    private class RefreshListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            presenter.loadFilteredScripts(0, 0, pageIndex, 0, selectedFilters);

        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            presenter.loadFilteredScripts(0, 0, pageIndex, 0, selectedFilters);
        }
    }

    /**
     * Any ShowAddFriendAfterGameNotify delivered on the main thread closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowAddFriendAfterGameNotify event) {
        LogUtil.log("ttt", "ScriptChooseActivity onEventMainThread");
        finish();
    }

    @Override
    protected void onDestroy() {
        // recyclerView is set to null after destroy, and the null checks in RequestSuccess guard
        // against responses that arrive late.
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }
}
