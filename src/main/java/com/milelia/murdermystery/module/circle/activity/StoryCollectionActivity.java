/*
 * Lists reasoning master themes and story chain themes in two horizontal rows, each with its own
 * empty-state text. onCreate binds the views, wires both adapters to their backing lists through
 * setupLists, then asks the presenter for both lists. The two replies arrive separately in
 * RequestSuccess, which tells them apart by model type. Tapping an item reads its id and title
 * from the backing list and opens the matching detail screen with theme_id and theme_name extras.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.ReasoningMasterAdapter;
import com.milelia.murdermystery.module.circle.adapter.StoryChainListAdapter;
import com.milelia.murdermystery.module.circle.model.ReasoningMasterListModel;
import com.milelia.murdermystery.module.circle.model.StoryChainListModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;

public class StoryCollectionActivity extends BaseActivity implements RequestSuccessListener {

    private RecyclerView reasoningMasterRecycler;
    private RecyclerView storyChainRecycler;
    private ReasoningMasterAdapter reasoningMasterAdapter;
    private StoryChainListAdapter storyChainAdapter;
    /**
     * Both lists start empty and are handed to the adapters in setupLists. RequestSuccess then
     * swaps each field for the server's list, and the click handlers read that list by position.
     */
    private ArrayList<ReasoningMasterListModel.DataBeanX.DataBean> reasoningMasters = new ArrayList<>();
    private ArrayList<StoryChainListModel.DataBeanX.DataBean> storyChains = new ArrayList<>();
    private CirclePresenter presenter;
    private TitleBar titleBar;
    private TextView emptyReasoningText;
    private TextView emptyStoryChainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_collection);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.history_collection));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reasoningMasterRecycler = findViewById(R.id.rv_reasoning_master);
        storyChainRecycler = findViewById(R.id.rv_story_chain);
        emptyReasoningText = findViewById(R.id.tv_no_content_1);
        emptyStoryChainText = findViewById(R.id.tv_no_content_2);
        // setupLists must run before the presenter calls, since a reply uses the adapters it
        // creates.
        setupLists();

        presenter = new CirclePresenter(this);
        presenter.loadReasoningMasters();
        presenter.loadStoryChains();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Replies with a non-zero code are ignored, leaving both the lists and their empty texts
        // as they were.
        if (model.code == 0) {
            if (model instanceof ReasoningMasterListModel) {
                ReasoningMasterListModel listModel = (ReasoningMasterListModel) model;
                reasoningMasters = listModel.data.data;
                // A null or empty list keeps the adapter's old items, shows the empty text, and
                // gives the row a minimum height of 159 dp so it does not collapse to nothing.
                if (reasoningMasters != null && reasoningMasters.size() > 0) {
                    reasoningMasterAdapter.setItems(reasoningMasters);
                } else {
                    emptyReasoningText.setVisibility(View.VISIBLE);
                    reasoningMasterRecycler.setMinimumHeight(CommonUtil.dpToPx(159.0F));
                }

            } else if (model instanceof StoryChainListModel) {
                StoryChainListModel listModel = (StoryChainListModel) model;
                storyChains = listModel.data.data;
                if (storyChains != null && storyChains.size() > 0) {
                    storyChainAdapter.setItems(storyChains);
                } else {
                    emptyStoryChainText.setVisibility(View.VISIBLE);
                    storyChainRecycler.setMinimumHeight(CommonUtil.dpToPx(159.0F));
                }
            }
        }
    }

    private void setupLists() {
        reasoningMasterAdapter = new ReasoningMasterAdapter(reasoningMasters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays each kind of theme out as one sideways-scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reasoningMasterRecycler.setLayoutManager(layoutManager);
        reasoningMasterRecycler.setAdapter(reasoningMasterAdapter);
        reasoningMasterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the activity's own list, so it only lines up with the adapter
                // while this field is the list last passed to setItems.
                ReasoningMasterListModel.DataBeanX.DataBean bean = reasoningMasters.get(position);
                openReasoningMasterDetail(bean.id, bean.title);
            }
        });

        storyChainAdapter = new StoryChainListAdapter(storyChains);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        storyChainRecycler.setLayoutManager(layoutManager2);
        storyChainRecycler.setAdapter(storyChainAdapter);
        storyChainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                StoryChainListModel.DataBeanX.DataBean bean = storyChains.get(position);
                openStoryChainDetail(bean.id, bean.title);
            }
        });
    }

    /**
     * The extras match what ReasoningMasterDetailActivity reads in onCreate: theme_id for its
     * requests and theme_name for its title.
     */
    private void openReasoningMasterDetail(String themeId, String themeName) {
        Intent intent = new Intent(this, ReasoningMasterDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_name", themeName);
        startActivityAnim(intent);
    }

    /**
     * StoryChainDetailActivity reads the same two extras, so both detail screens are opened the
     * same way.
     */
    private void openStoryChainDetail(String themeId, String themeName) {
        Intent intent = new Intent(this, StoryChainDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_name", themeName);
        startActivityAnim(intent);
    }
}
