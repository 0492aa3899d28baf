/*
 * Shows the script repository: a panel of filter groups on top and a paged script list below, with
 * the chosen filters turned into query parameters for every list request. The first refresh asks
 * the presenter for the filter configuration; its answer is stored in ScriptConfig, filtered into
 * visibleConfigs and displayConfigs, and then triggers the first list page. resourceFrom changes
 * the behaviour: for SingleRepository and WaitRoom the role-count group is hidden and role_num is
 * fixed instead, and from WaitRoom with a room id a tapped script asks to replace the room's
 * script, while other cases open the script details. All server answers arrive in RequestSuccess,
 * which dispatches on the model type.
 */
package com.milelia.murdermystery.module.script.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.script.ScriptListNotify;
import com.milelia.murdermystery.module.room.model.GameFinishNotify;
import com.milelia.murdermystery.module.room.presenter.ScriptConfig;
import com.milelia.murdermystery.module.room.view.CommonScriptDialog;
import com.milelia.murdermystery.module.script.adapter.ScriptConfigAdapter;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ChangeScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptConfigData;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScriptRepositoryActivity extends BaseRefreshActivity implements RequestSuccessListener {

    private TextView expandText;

    private ImageView expandIcon;

    private LinearLayout expandLayout;

    private RecyclerView configRecycler;

    private ScriptConfigAdapter configAdapter;

    private List<ScriptModel> scripts = new ArrayList<>(); //选择角色的剧本数据集合
    private RecyclerView chooseScriptRecycler; //选择角色中的剧本列表
    private ScriptListAdapter scriptAdapter;
    private ScriptListPresenter presenter;
    /**
     * Filter built by reloadFirstPage and reused unchanged by loadNextPage, so later pages use the
     * same filters as page 1.
     */
    private HashMap<String, String> queryParams = new HashMap<>();

    // 剧本格式选项数据集合
    private List<ScriptConfigData> displayConfigs = new ArrayList<>();

    /**
     * When false, at most the first four visible groups are shown; when true, all of them are.
     */
    private boolean expanded = false;
    private String resourceFrom;//用于区分是由哪个界面进入的单机模式剧本列表
    private int waitForScriptNum;// 从房间跳至剧本库的传过来的参数，用于换本时根据剧本角色数量查找对应剧本
    /**
     * Empty until the config answer arrives; refreshData uses that emptiness to decide whether to
     * fetch configs.
     */
    private List<ScriptConfigData> allConfigs = new ArrayList<>(); // 将所有配置保存起来
    private List<ScriptConfigData> visibleConfigs = new ArrayList<>(); // 将可见配置保存起来
    /**
     * -1 when launched without a room, which keeps item taps on the script-details path.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        initFromIntent();
    }

    @Override
    public void refreshData() {
        // Without configs the list cannot be filtered yet, so only the config request goes out;
        // its answer in RequestSuccess applies the configs and then loads page 1.
        if (allConfigs == null || allConfigs.size() == 0) {
            displayConfigs = new ArrayList<>();
            presenter.loadScriptConfigs();
        } else {
            applyConfigs();
            reloadFirstPage();
        }
    }


    /**
     * Order matters: copyConfigs rebuilds both lists, then updateExpandState trims displayConfigs
     * before the adapter receives the result.
     */
    private void applyConfigs() {
        copyConfigs(); // 查找可见配置
        updateExpandState(); // 更新展开收起状态后的剧本配置
        configAdapter.setConfigs(displayConfigs); // 刷新条件选择适配器
    }

    private void copyConfigs() {
        displayConfigs.clear(); // 清除显示的剧本配置
        visibleConfigs.clear(); // 清除显示的条件
        for (int i = 0; i < allConfigs.size(); i++) {
            ScriptConfigData data = allConfigs.get(i);
            boolean isSingle = resourceFrom.equals("SingleRepository");
            // By operator precedence this reads (neither SingleRepository nor WaitRoom) or (group
            // is not role_num), so role_num is dropped only for those two sources, where
            // reloadFirstPage fixes it instead.
            if (!resourceFrom.equals("SingleRepository") && !resourceFrom.equals("WaitRoom") || !data.name.equals("role_num")) { // 根据角色数量换本  或 单机剧本库和等待房间不显示角色选项
                ScriptConfigData dataBean = new ScriptConfigData();
                dataBean.copy(data, isSingle);
                visibleConfigs.add(dataBean); // 将可见的条件添加到集合中
                displayConfigs.add(dataBean);
            }
        }
    }

    private void updateExpandState() {
        if (!expanded) {
            expandText.setText(R.string.expand_all);
            expandIcon.setImageResource(R.drawable.expand);
            // When collapsed, 6 visible groups give a length of 4 and 3 give 3; subList returns a
            // view into visibleConfigs, so the displayed groups are the same objects that
            // reloadFirstPage reads.
            int length = Math.min(4, displayConfigs.size());
            displayConfigs = visibleConfigs.subList(0, length);
        } else {
            expandText.setText(R.string.pack_up);
            expandIcon.setImageResource(R.drawable.expand_un);
            displayConfigs = visibleConfigs;
        }
        configAdapter.setConfigs(displayConfigs);
    }

    public void reloadFirstPage() {
        // Rebuilt from scratch each time, so options that were unticked leave the filter.
        queryParams.clear();
        for (int i = 0; i < visibleConfigs.size(); i++) {
            ScriptConfigData item = visibleConfigs.get(i);
            if (item.options != null && item.options.size() > 0) {
                String value = "";
                for (int j = 0; j < item.options.size(); j++) {
                    ScriptConfigData.OptionsBean opt = item.options.get(j);
                    if (opt.isChecked) {
                        // Checked option ids are joined with commas: ids 3 and 7 give "3,7," and
                        // the trailing comma is cut below, leaving "3,7". A group with nothing
                        // checked adds no key.
                        value = value + opt.id + ",";
                    }
                }
                if (!TextUtils.isEmpty(value)) {
                    value = value.substring(0, value.length() - 1);
                    queryParams.put(item.name, value);
                }
            }
        }
        // Page resets to 1 so RequestSuccess replaces the list.
        page = 1;
        // 从房间界面换本的角色数量 & 单机剧本库的角色数量固定为1
        if (resourceFrom.equals("SingleRepository")) {
            queryParams.put("role_num", "1");
        } else if (resourceFrom.equals("WaitRoom")) {
            // From WaitRoom, role_num is the room's count from the intent, or -1 if it was not
            // passed.
            queryParams.put("role_num", String.valueOf(waitForScriptNum));
        }
        presenter.loadScriptListPage(page, queryParams);
    }

    public void loadNextPage() {
        // Advanced before the request so RequestSuccess appends; a failed load rolls it back.
        page++;
        presenter.loadScriptListPage(page, queryParams);
    }

    public void initViews() {

        //设置标题
        titleBar.setTitle(this.getString(R.string.script_repository_fragment));
        titleBar.setRightImageView(R.drawable.ic_search);

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        expandText = (TextView) findViewById(R.id.tv_expand);
        expandIcon = (ImageView) findViewById(R.id.iv_expand);
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);
        configRecycler = (RecyclerView) findViewById(R.id.recycle_view);
        chooseScriptRecycler = (RecyclerView) findViewById(R.id.choose_script_rv);

        LinearLayoutManager chooseScriptLayoutManager = new LinearLayoutManager(this);
        chooseScriptLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chooseScriptRecycler.setLayoutManager(chooseScriptLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        configRecycler.setLayoutManager(layoutManager);

        setOnRefreshLoadMoreListener(new PagingListener());

        // A fresh list is handed to the adapter here; RequestSuccess later swaps in or extends it
        // and passes it on through setScripts.
        scripts = new ArrayList<ScriptModel>();
        scriptAdapter = new ScriptListAdapter(scripts);
        chooseScriptRecycler.setAdapter(scriptAdapter);
        configAdapter = new ScriptConfigAdapter(displayConfigs);
        configRecycler.setAdapter(configAdapter);
        configAdapter.setOnOptionSelectedListener(new ScriptConfigAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int pos, int subPos) {
                LogUtil.log("tester", "onConfigItemClick position = " + pos + ",subPos = " + subPos);
                // pos indexes displayConfigs, the groups on screen, which may be only the
                // collapsed first four.
                ScriptConfigData data = displayConfigs.get(pos);
                if (data != null) {
                    ScriptConfigData.OptionsBean item = data.options.get(subPos);

                    // Group 0 acts as a single choice that cannot be emptied: tapping its checked
                    // option does nothing, and checking another option unchecks the rest.
                    if (pos == 0 && item.isChecked == true) {
                        // 默认选中项目不可取消，但可以切换选项
                        return;
                    }
                    // In the other groups a tap simply flips the option, so several can be
                    // checked.
                    item.isChecked = !item.isChecked;

                    // 默认选中项如果为true，
                    if (pos == 0 && item.isChecked == true) {
                        for (int i = 0; i < data.options.size(); i++) {
                            if (i != subPos) {
                                ScriptConfigData.OptionsBean opt = data.options.get(i);
                                opt.isChecked = false;
                            }
                        }
                    }
                    configAdapter.updateConfig(data, pos);
                    // Every change reloads page 1 with the new filter at once.
                    reloadFirstPage();
                }
            }
        });

        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });

        scriptAdapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int type, int id, String name, ScriptModel model) {
                // A tap that CommonUtil counts as a double click is ignored, so the dialog or page
                // opens once.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // 是否是换本
                if (resourceFrom.equals("WaitRoom") && roomId != -1) {
                    showChangeScriptDialog(id, name);
                } else {
                    openScriptInfo(id);
                }
            }
        });
    }

    private void toggleExpand() {
        expanded = !expanded;
        updateExpandState();
    }


    private void openScriptInfo(int scriptId) {
        Intent intent = new Intent(this, ScriptInfoActivity.class);
        intent.putExtra("script_id", scriptId);
        startActivityAnim(intent);
    }

    public void initFromIntent() {
        // resourceFrom is compared with equals in several places, so the intent must carry
        // resource_from; the two int extras fall back to -1.
        resourceFrom = getIntent().getStringExtra("resource_from");
        waitForScriptNum = getIntent().getIntExtra("wait_for_script_num", -1);
        roomId = getIntent().getIntExtra("room_id", -1);
        // The presenter is created before refreshData because that call sends a request right
        // away.
        presenter = new ScriptListPresenter(this);
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_choose_script;
    }

    @Override
    public void RequestSuccess(BaseModel mode) {
        // Stops the refresh and load-more spinners before any branch, for success and failure
        // alike.
        finishRefreshLayout();
        if (mode.code == 0) {//请求成功
            if (mode instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel model = (ScriptRepositoryModel) mode;
                // Page 1 replaces the list and later pages append; an empty first page clears it,
                // and an empty later page changes nothing.
                if (model.data != null && model.data.data.size() > 0) {
                    if (page == 1) {
                        scripts = model.data.data;
                    } else {
                        scripts.addAll(model.data.data);
                    }
                    scriptAdapter.setScripts(scripts);
                } else {
                    if (page == 1) {
                        scripts.clear();
                        scriptAdapter.setScripts(scripts);
                    }
                }
            } else if(mode instanceof ScriptPositionModel) {
                ScriptPositionModel model = (ScriptPositionModel) mode;
                // The configuration is stored in the ScriptConfig singleton and read back as
                // allConfigs, so a later refreshData skips the config request.
                ScriptConfig.getInstance().setScriptPosition(model);
                allConfigs = ScriptConfig.getInstance().getScriptConfig();
                applyConfigs();
                reloadFirstPage();
            } else if (mode instanceof ChangeScriptModel) {
                // A successful change of script returns RESULT_OK to the caller and closes the
                // repository.
                ScriptRepositoryActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            ToastUtil.showToast(mode.msg);
            // Only list failures rewind the page; a failed config or change-script request just
            // shows the message.
            if (mode instanceof ScriptRepositoryModel && page > 1) {
                // A failed load-more gives back its page so the next attempt asks for it again.
                page--;
            }
        }
    }

    /**
     * Closes the repository on a GameFinishNotify event, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameFinishNotify event) {
        finish();
    }

    /**
     * A ScriptListNotify event reloads page 1 with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScriptListNotify event) {
        reloadFirstPage();
    }

    /**
     * Pull-to-refresh calls reloadFirstPage, not refreshData, so it keeps the loaded filter config
     * and refetches only the list.
     */
    private class PagingListener implements OnRefreshLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            ScriptRepositoryActivity.this.loadNextPage();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ScriptRepositoryActivity.this.reloadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissConfirmDialog();
    }

    /**
     * 打开剧本搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchScriptActivity.class);
        // The search page gets is_single_script only for SingleRepository or WaitRoom; other
        // sources start it without that extra.
        if (resourceFrom.equals("SingleRepository")) {
            intent.putExtra("is_single_script", true);
        } else if (resourceFrom.equals("WaitRoom")) {
            intent.putExtra("is_single_script", false);
        }
        startActivity(intent);
    }

    private CommonScriptDialog confirmDialog;
    /**
     * Reached only from WaitRoom with a room id; confirming sends changeScript, whose success
     * arrives in RequestSuccess as a ChangeScriptModel.
     */
    private void showChangeScriptDialog(int scriptId, String scriptName) {
        // Closing any earlier dialog first keeps a single confirm dialog on screen.
        dismissConfirmDialog();
        confirmDialog = CommonScriptDialog.getInstance(ScriptRepositoryActivity.this);
        // The placeholder is replaced as literal text, so scriptName is inserted as-is with no format
        // handling.
        String confirmText = getString(R.string.sure_change_script).replace("%s", scriptName);
        confirmDialog.createTwoDialog(confirmText, R.string.ok, R.string.cancel);
        confirmDialog.show();
        confirmDialog.setClickListener(new CommonScriptDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirm() {
                // A confirm tap that CommonUtil counts as a double click is ignored, so
                // changeScript is sent once.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                dismissConfirmDialog();
                presenter.changeScript(roomId, scriptId);
            }

            @Override
            public void onClickClose() {
                dismissConfirmDialog();
            }
        });
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.close();
            confirmDialog = null;
        }
    }
}
