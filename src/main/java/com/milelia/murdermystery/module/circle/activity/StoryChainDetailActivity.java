/*
 * Shows one story chain theme, with its description and its list of parts. The theme id and name
 * arrive as Intent extras, and the presenter is asked once for the detail. RequestSuccess fills
 * the description and builds the parts list from the reply.
 */
package com.milelia.murdermystery.module.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.StoryPartAdapter;
import com.milelia.murdermystery.module.circle.model.ReasoningMasterDetailModel;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.RequestSuccessListener;

public class StoryChainDetailActivity extends BaseActivity implements RequestSuccessListener {

    private TextView descText;
    private RecyclerView partRecycler;
    private TextView partSortText;
    private StoryPartAdapter partAdapter;
    private CirclePresenter presenter;
    private String themeId;
    private String themeName;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ReasoningMasterDetailActivity, this screen sets its own layout, looks up its own
        // title bar, and has no refresh or paging.
        setContentView(R.layout.activity_story_chain_detail);

        titleBar = findViewById(R.id.title_bar);
        this.titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        partRecycler = findViewById(R.id.rv_story_chain);
        partSortText = findViewById(R.id.tv_part_sort);
        descText = findViewById(R.id.tv_desc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        partRecycler.setLayoutManager(layoutManager);

        themeId = getIntent().getStringExtra("theme_id");
        themeName = getIntent().getStringExtra("theme_name");
        titleBar.setTitle(themeName);

        presenter = new CirclePresenter(this);
        // The detail arrives as a ReasoningMasterDetailModel, the same type used for reasoning
        // themes. Here its parts list is read as well as its content.
        presenter.loadStoryChainDetail(themeId);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if(model.code == 0) {
            if(model instanceof ReasoningMasterDetailModel) {
                ReasoningMasterDetailModel detailModel = (ReasoningMasterDetailModel) model;

                descText.setText(detailModel.data.content);
                // The adapter is created only once a successful reply is in. Until then, or after
                // a reply with a non-zero code, the list has no adapter and shows nothing.
                partAdapter = new StoryPartAdapter(detailModel.data.parts);
                partRecycler.setAdapter(partAdapter);
                partAdapter.notifyDataSetChanged();
            }
        }
    }
}
