/*
 * Shows one event page, chosen by an int id from the intent. It loads a background image and a
 * list of items that can each be claimed, and pull-to-refresh refetches the page. RequestSuccess
 * branches on the response type. A page response replaces the items and refreshes the adapter. A
 * claim response shows the item's dresses in a popup, marks that item obtained and posts the claim
 * on EventBus. items is shared by the claim click handler, the response handlers and
 * findItemIndex, so all three must see the list the adapter was given.
 */
package com.milelia.murdermystery.module.user.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.ActionListAdapter;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.model.ActionDetailModel;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.model.GetActionToolModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ActionActivity extends BaseActivity implements RequestSuccessListener {
    private AccountPresenter presenter;
    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private RefreshLayout refreshLayout;
    private ClassicsHeader header;
    private ImageView bgImage;
    /**
     * Stays 0 when the intent has no EXTRA_ACTION_ID, and that 0 is sent to the server.
     */
    private int actionId = 0;
    private List<ActionDetailModel.DataBean.ItemsBean> items;
    private RelativeLayout rlLayout;
    public static final String EXTRA_ACTION_ID = "action_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        initViews();
        loadData();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // Gives the title bar a mask background so it reads over the background image.
        titleBar.getItemRootLayout().setBackgroundResource(R.drawable.shape_script_img_mask_bg);
        rlLayout = findViewById(R.id.rl_layout);
        bgImage = findViewById(R.id.iv_action_bg);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, under Integer.MAX_VALUE, and nextInt excludes
        // that bound, so the header's time falls within the last seven days.
        int pastTime = new Random().nextInt(7 * 24 * 3600 * 1000);
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        //显示上次刷新时间
        header.setLastUpdateTime(new Date(System.currentTimeMillis() - pastTime));
        //设置记录上次更新的格式
        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //设置时间格式
        header.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        // The header scrolls along with the content while the list is pulled.
        header.setSpinnerStyle(SpinnerStyle.Translate);

        refreshLayout.setOnRefreshListener(new ActionRefreshListener());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Repeats the page request for the same actionId; RequestSuccess or RequestError then stops
     * the spinner.
     */
    public class ActionRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.fetchActionData(actionId);
        }
    }

    private void loadData() {
        actionId = getIntent().getIntExtra(EXTRA_ACTION_ID, 0);
        presenter = new AccountPresenter(this);
        presenter.fetchActionData(actionId);
        items = new ArrayList<>();
        // The adapter starts empty; showActionDetail later gives it the server's data.
        adapter = new ActionListAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ActionListAdapter.ActionItemListener() {
            @Override
            public void onClaimClick(int position) {
                if (position < items.size() && position >= 0) {
                    ActionDetailModel.DataBean.ItemsBean itemsBean = items.get(position);
                    // The claim is sent by the item's series id; the reply is matched back to an
                    // item by that id, not by position.
                    presenter.fetchActionTool(actionId, itemsBean.series.id);
                }
            }
        });
    }

    private void showActionDetail(ActionDetailModel model) {
        // With no data the old items and adapter stay as they were, and the caller still ends the
        // refresh.
        if (model.data == null) {
            return;
        }
        ImageLoader.loadUrlCached(this, model.data.image_url, bgImage, false);
        // The field takes the server's list so claim positions and findItemIndex match what
        // setModel displays.
        items = model.data.items;
        adapter.setModel(model);

    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof ActionDetailModel) {
                ActionDetailModel actionDetailModel = (ActionDetailModel) model;
                showActionDetail(actionDetailModel);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } else if (model instanceof GetActionToolModel) {
                GetActionToolModel toolModel = (GetActionToolModel) model;
                // Matches the reply's series id to a current item; if no item has it, nothing is
                // shown or changed.
                int index = findItemIndex(toolModel.data.series_id);
                if (index != -1) {
                    ActionDetailModel.DataBean.ItemsBean itemsBean = items.get(index);
                    List<CheckInAwardModel> checkInAwardModels = new ArrayList<>();
                    // Each dress becomes one popup entry with its name and image url, in list
                    // order.
                    for (int i = 0; i < itemsBean.dresses.size(); i++) {
                        CheckInAwardModel awardModel = new CheckInAwardModel();
                        awardModel.text = itemsBean.dresses.get(i).dress.name;
                        awardModel.url = itemsBean.dresses.get(i).dress.url;
                        checkInAwardModels.add(awardModel);
                    }
                    CheckInAwardPopup awardPopup = new CheckInAwardPopup(this);
                    awardPopup.showAwards(checkInAwardModels);
                    awardPopup.showAtLocation(rlLayout, Gravity.CENTER_VERTICAL, 0, 0);
                    // Marked locally and in the adapter so the row updates without refetching the
                    // page.
                    itemsBean.is_get = true;
                    adapter.markItemGot(index);
                    // Other subscribers get the same tool model that was just handled here.
                    EventBus.getDefault().post(toolModel);
                }

            }

        } else {
            // Any non-zero code shows the server message, and a refused page ends the refresh.
            if (model instanceof ActionDetailModel && refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the first index whose series id matches, or -1. For example, "12" matches an item
     * with series.id 12. A non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    private int findItemIndex(final String seriesId) {
        for (int i = 0; i < items.size(); i++) {
            ActionDetailModel.DataBean.ItemsBean itemsBean = items.get(i);
            if (itemsBean.series.id == Integer.parseInt(seriesId)) {
                return i;
            }

        }
        return -1;
    }

    @Override
    public void RequestError(Throwable error) {
        super.RequestError(error);
        // Ends the refresh spinner when a request fails before a response comes back.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
