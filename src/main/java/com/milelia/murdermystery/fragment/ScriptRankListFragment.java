/*
 * Shows the script ranking. The first three entries of the server reply fill three fixed podium
 * cards, and every entry from the fourth on goes to a vertical RecyclerView. initView binds the
 * cards and the adapter; initData creates the CommonPresenter and loads the ranking, and
 * pull-to-refresh repeats that load. Replies arrive through RequestSuccess. Tapping a card or a
 * list row opens ScriptInfoActivity with that script's id, after a fast-click check. The
 * firstRank, secondRank and thirdRank fields hold the entries shown on the cards, so the card
 * listeners know which script to open.
 */
package com.milelia.murdermystery.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptRankingAdapter;
import com.milelia.murdermystery.module.script.model.ScriptRankModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ScriptRankListFragment extends BaseRefreshFragment implements RequestSuccessListener {

    private RecyclerView recyclerView;
    private CommonPresenter presenter;
    /**
     * Holds only entries ranked after the top three; it is handed to the adapter through setData
     * after each successful load.
     */
    private List<ScriptRankModel.DataBean> rankList = new ArrayList<>();
    private ScriptRankingAdapter adapter;

    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private LinearLayout thirdContainer;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView firstScore;
    private TextView secondScore;
    private TextView thirdScore;
    private TextView firstSort;
    private TextView secondSort;
    private TextView thirdSort;
    private RelativeLayout firstLeftContainer;
    private RelativeLayout secondLeftContainer;
    private RelativeLayout thirdLeftContainer;

    /**
     * Entries currently shown on the three podium cards; each is null until a load fills that
     * slot, and a card tap does nothing while its field is null.
     */
    private ScriptRankModel.DataBean firstRank;
    private ScriptRankModel.DataBean secondRank;
    private ScriptRankModel.DataBean thirdRank;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_script_ranking;
    }

    /**
     * The recyclerView must be found before bindViews, because bindViews sets the adapter on it.
     */
    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        bindViews(view);
    }

    @Override
    protected void initData() {
        // The fragment is passed as the presenter's RequestSuccessListener; RequestSuccess below
        // handles the ScriptRankModel reply.
        presenter = new CommonPresenter(this);
        rankList = new ArrayList<>();
        setupRecyclerView();
        refreshData();
        // Pull-to-refresh sends the same request again; RequestSuccess calls finishRefresh to end
        // the refresh state.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }


    @Override
    public void refreshData() {
        presenter.loadScriptRank();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
    }

    private void bindViews(View view) {
        firstContainer = view.findViewById(R.id.ll_first_container);
        secondContainer = view.findViewById(R.id.ll_sec_container);
        thirdContainer = view.findViewById(R.id.ll_third_container);
        firstIcon = view.findViewById(R.id.iv_first_icon);
        secondIcon = view.findViewById(R.id.iv_second_icon);
        thirdIcon = view.findViewById(R.id.iv_third_icon);
        firstName = view.findViewById(R.id.tv_first_name);
        secondName = view.findViewById(R.id.tv_second_name);
        thirdName = view.findViewById(R.id.tv_third_name);
        firstScore = view.findViewById(R.id.tv_first_score);
        secondScore = view.findViewById(R.id.tv_second_score);
        thirdScore = view.findViewById(R.id.tv_third_score);
        firstSort = view.findViewById(R.id.tv_first_sort);
        secondSort = view.findViewById(R.id.tv_second_sort);
        thirdSort = view.findViewById(R.id.tv_third_sort);
        firstLeftContainer = view.findViewById(R.id.rl_first_left_container);
        secondLeftContainer = view.findViewById(R.id.rl_second_left_container);
        thirdLeftContainer = view.findViewById(R.id.rl_third_left_container);

        adapter = new ScriptRankingAdapter(rankList);
        recyclerView.setAdapter(adapter);
        // Rows report their entry. Taps for which CommonUtil.isFastClick returns true are dropped,
        // and a null entry is ignored.
        adapter.setItemClickListener(new ScriptRankingAdapter.RankingItemClickListener() {
            @Override
            public void onItemClick(ScriptRankModel.DataBean rank) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (rank == null) {
                    return;
                }
                openScriptInfo(rank.id);
            }
        });

        // Each card opens the script held in its rank field. Before the first load, or when that
        // slot has never been filled, the field is null and the tap is ignored.
        firstContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (firstRank == null) {
                    return;
                }
                openScriptInfo(firstRank.id);
            }
        });

        secondContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (secondRank == null) {
                    return;
                }
                openScriptInfo(secondRank.id);
            }
        });

        thirdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (thirdRank == null) {
                    return;
                }
                openScriptInfo(thirdRank.id);
            }
        });

    }

    /**
     * Maps position to card: index 0 goes to the first card, 1 to the second and 2 to the third;
     * RequestSuccess passes at most three entries. With two entries only the first and second
     * cards are rewritten, and the third card and thirdRank keep what they held before.
     */
    private void bindTopThree(List<ScriptRankModel.DataBean> topThree) {
        if (topThree.size() > 0) {
            for (int i = 0; i < topThree.size(); i++) {
                ScriptRankModel.DataBean dataBean = topThree.get(i);
                if (i == 0) {
                    bindFirst(dataBean);
                } else if (i == 1) {
                    bindSecond(dataBean);
                } else if (i == 2) {
                    bindThird(dataBean);
                }
            }
        }
    }

    /**
     * Stores the entry for the card click, then fills the name, the cover image
     * (ic_default_head_square as default, corner argument 5), hot_score and rank text, and sets
     * the first-place backgrounds on the card and its left cover.
     */
    private void bindFirst(ScriptRankModel.DataBean rankBean) {
        firstRank = rankBean;
        firstName.setText(rankBean.name);
        ImageLoader.loadUrlOrDefault(getActivity(), rankBean.cover, firstIcon, 5, R.drawable.ic_default_head_square);
        firstScore.setText(rankBean.hot_score);
        firstSort.setText(rankBean.rank);
        firstContainer.setBackgroundResource(R.drawable.script_rank_top_first_bg);
        firstLeftContainer.setBackgroundResource(R.drawable.script_rank_top_first_bg_left_cover);
    }

    /**
     * Same steps as bindFirst, for the second card and its own backgrounds.
     */
    private void bindSecond(ScriptRankModel.DataBean rankBean) {
        secondRank = rankBean;
        secondName.setText(rankBean.name);
        ImageLoader.loadUrlOrDefault(getActivity(), rankBean.cover, secondIcon, 5, R.drawable.ic_default_head_square);
        secondScore.setText(rankBean.hot_score);
        secondSort.setText(rankBean.rank);
        secondContainer.setBackgroundResource(R.drawable.script_rank_top_second_bg);
        secondLeftContainer.setBackgroundResource(R.drawable.script_rank_top_second_bg_left_cover);
    }

    /**
     * Same steps as bindFirst, for the third card and its own backgrounds.
     */
    private void bindThird(ScriptRankModel.DataBean rankBean) {
        thirdRank = rankBean;
        thirdName.setText(rankBean.name);
        ImageLoader.loadUrlOrDefault(getActivity(), rankBean.cover, thirdIcon, 5, R.drawable.ic_default_head_square);
        thirdScore.setText(rankBean.hot_score);
        thirdSort.setText(rankBean.rank);
        thirdContainer.setBackgroundResource(R.drawable.script_rank_top_third_bg);
        thirdLeftContainer.setBackgroundResource(R.drawable.script_rank_top_third_bg_left_cover);
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // finishRefresh runs before the code is checked, so the refresh ends on every reply,
        // including error codes.
        finishRefresh();
        // Code 0 is success; any other code shows the server's msg as a toast and leaves the
        // current list and cards unchanged.
        if (baseModel.code == 0) {
            if (baseModel instanceof ScriptRankModel) {
                ScriptRankModel scriptRankModel = ((ScriptRankModel) baseModel);
                // An empty or missing data list shows the no-content view and leaves rankList and
                // the cards as they were.
                if (scriptRankModel.data != null && scriptRankModel.data.size() > 0) {
                    hideNoContentView();
                    rankList.clear();
                    // Copies entries from index 3 on, e.g. 10 entries put indexes 3 to 9, seven
                    // rows, into the list.
                    for (int i = 0; i < scriptRankModel.data.size(); i++) {
                        ScriptRankModel.DataBean data = scriptRankModel.data.get(i);
                        if (i > 2) {
                            rankList.add(data);
                        }
                    }
                    // Math.min keeps subList in range when fewer than three entries arrive: 2
                    // entries give subList(0, 2), and 5 entries give subList(0, 3).
                    bindTopThree(scriptRankModel.data.subList(0, Math.min(3, scriptRankModel.data.size())));
                    adapter.setData(rankList);
                } else {
                    showNoContentView();
                }
            }
        } else {
            ToastUtil.showToast(baseModel.msg);
        }
    }

    /**
     * The id is passed as the int extra script_id.
     */
    private void openScriptInfo(int scriptId) {
        Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
        intent.putExtra("script_id", scriptId);
        startActivity(intent);
    }
}
