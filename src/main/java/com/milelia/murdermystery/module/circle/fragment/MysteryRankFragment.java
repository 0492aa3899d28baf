/*
 * Shows one ranking: the signed-in user's rank and trophy count above a list of ranked users. The
 * rank type set by the parent picks month, week or daily data, and the matching label, in
 * loadRankData. CirclePresenter's reply arrives in RequestSuccess, which stores it and calls
 * bindData. bindData fills the views, hands the rows to the adapter and reports the answered flag
 * to answerGameCallback. Tapping a row or the user's own summary opens a UserProfilePopup, with at
 * most one kept open.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.adapter.MysteryRankAdapter;
import com.milelia.murdermystery.module.circle.model.MysteryRankModel;
import com.milelia.murdermystery.module.circle.view.UserProfilePopup;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MysteryRankFragment extends BaseFragment implements RequestSuccessListener {

    private RelativeLayout achieveContainer;
    private TextView rankText;
    private TextView trophyText;
    private TextView getTrophyText;
    private RecyclerView recyclerView;
    private MysteryRankAdapter adapter;
    private CirclePresenter presenter;
    /**
     * Replaced by each good reply, then pushed to the adapter through setRanks.
     */
    public List<MysteryRankModel.DataBean.RankBean> rankList = new ArrayList<>();
    public MysteryRankModel.DataBean.MyBean myData;
    /**
     * 0 loads the month ranking, 1 the week and 2 the day; any other value sends no request.
     */
    private int rankType = 0;
    private UserProfilePopup userPopup;
    private AnswerGameCallback answerGameCallback;
    /**
     * Index 0 to 2 serve ranks 1 to 3; index 3 serves every other rank.
     */
    public static String[] suffixes = new String[]{"st", "nd","rd","th"};

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated against the container but not attached, leaving attachment to the fragment
        // system.
        return inflater.inflate(R.layout.mystery_rank_fragment, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        achieveContainer = (RelativeLayout) view.findViewById(R.id.rl_achieve_container);
        rankText = (TextView) view.findViewById(R.id.tv_cur_rank);
        trophyText = (TextView) view.findViewById(R.id.tv_trophy_count);
        getTrophyText = (TextView) view.findViewById(R.id.tv_get_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MysteryRankAdapter(rankList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position past the end of the list this fragment currently
                // holds.
                if(position < rankList.size()) {
                    MysteryRankModel.DataBean.RankBean rankBean = rankList.get(position);
                    showUserPopup(rankBean.user_id);
                }
            }
        });
        achieveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty stored user id opens the popup for the current user; the id
                // text is parsed as an int.
                if (!TextUtils.isEmpty(CommonUtil.getUserId())) {
                    showUserPopup(Integer.parseInt(CommonUtil.getUserId()));
                }
            }
        });
    }

    @Override
    public void MoveToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void showUserPopup(int userId) {
        // Closing the previous popup first keeps at most one on screen.
        dismissPopup();
        userPopup = new UserProfilePopup(getActivity());
        // Anchored to the window of recyclerView at its right edge, then filled for the given
        // user.
        userPopup.showAtLocation(recyclerView, Gravity.RIGHT, 0, 0);
        userPopup.showUser(userId);
    }

    private void dismissPopup() {
        if (userPopup != null) {
            userPopup.dismiss();
            userPopup = null;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.d("Pellam", "ttt onRefresh ");
        loadRankData();
    }

    @Override
    public void initDataFragment() {
        LogUtil.d("Pellam", "initDataFragment mRankType = " + rankType);
        presenter = new CirclePresenter(this);
        loadRankData();
    }

    private void bindData() {
        String rankContent = "";

        try {
            // Example: rank "2" gives "2nd", "12" gives "12th" and "0" gives "0th". Text that is
            // not a number goes in as it is through the catch.
            int rank = Integer.parseInt(myData.rank);
            // ranks 1 to 3 take their own ordinal suffix, all others take "th"
            if(rank >= 1 && rank <= 3) {
                // The literal %s in cur_rank_desc is replaced as plain text rather than formatted.
                rankContent = getString(R.string.cur_rank_desc).replace("%s", String.valueOf(rank) + suffixes[rank-1]);
            }else {
                rankContent = getString(R.string.cur_rank_desc).replace("%s", String.valueOf(rank) + suffixes[3]);
            }
        }
        catch (NumberFormatException ex) {
            rankContent = getString(R.string.cur_rank_desc).replace("%s", myData.rank);
        }
        rankText.setText(rankContent);
        trophyText.setText(myData.trophy_sum);
        adapter.setRanks(rankList);
        // The answered flag reaches the parent only when a callback has been set.
        if (answerGameCallback != null) answerGameCallback.onAnsweredChanged(myData.is_answer);
        finishRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the popup here keeps it from outliving the fragment.
        dismissPopup();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if(model.code == 0) {
            if(model instanceof MysteryRankModel) {
                MysteryRankModel mysteryRankModel = (MysteryRankModel)model;
                // A good reply with no data, my or rank section only ends the refresh. myData and
                // rankList are assigned before the second check, so they keep whatever the reply
                // held.
                if(mysteryRankModel.data == null) { finishRefresh(); return ; }
                myData = mysteryRankModel.data.my;
                rankList = mysteryRankModel.data.rank;
                if(myData == null || rankList == null) { finishRefresh(); return ; }
                bindData();
            }
        } else {
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
            finishRefresh();
        }
    }

    private void loadRankData() {
        LogUtil.d("Pellam", "ttt presenter =  " + presenter + ",mRankType = " + rankType);
        // Before initDataFragment there is no presenter, so the refresh indicator is simply ended.
        if(presenter == null) {
            finishRefresh();
        } else {
            // The label is set before the request so it matches the ranking being loaded.
            if(rankType == 0) {
                getTrophyText.setText(R.string.month_get_trophy);
                presenter.loadMonthRank();
            } else if(rankType == 1) {
                getTrophyText.setText(R.string.week_get_trophy);
                presenter.loadWeekRank();
            } else if(rankType == 2) {
                getTrophyText.setText(R.string.today_get_trophy);
                presenter.loadDailyRank();
            }
        }
    }

    @Override
    public void RequestError(Throwable model) {
        super.RequestError(model);
        // Ends both indicators, since the failed request could have come from either.
        finishRefresh();
        finishLoadMore();
    }

    public void setAnswerGameCallback(AnswerGameCallback answerGameCallback) {
        this.answerGameCallback = answerGameCallback;
    }

    /**
     * Must be set before initDataFragment so the first load uses the right type; left at the
     * default 0, the month ranking loads.
     */
    public void setRankType(int rankType) {
        LogUtil.d("Pellam", "setRankType i = " + rankType);
        this.rankType = rankType;
    }
}
