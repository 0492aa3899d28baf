/*
 * Builds a tab host of three ranking tabs and links them to the answer game. initFindViewById
 * creates the tabs and gives each child three things: its index as rank type, the shared
 * refresh-end listener and answerGameCallback. Switching tabs enlarges the chosen title and calls
 * refreshTab. initDataFragment creates the presenter. The presenter's answer-game reply opens
 * AnswerGameActivity with the time left and the questions.
 */
package com.milelia.murdermystery.module.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.MysteryRuleDialog;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.circle.topic.CirclePresenter;
import com.milelia.murdermystery.module.circle.activity.AnswerGameActivity;
import com.milelia.murdermystery.module.circle.model.AnswerGameModel;
import com.milelia.murdermystery.module.circle.model.AnswerResultModel;
import com.milelia.murdermystery.module.circle.view.MyFragmentTabHost;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts three ranking tabs, each a MysteryRankFragment. It also starts the answer game through the
 * presenter and tells answerGameCallback that the answer ended whenever a request finishes.
 */
public class MysteryMasterFragment extends BaseFragment implements RequestSuccessListener {

    /**
     * Titles double as tab ids; onTabChanged matches the selected id against them.
     */
    private String[] tabTitles;
    /**
     * Filled once by initFragments; index i is both tab i and rank type i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentTabHost tabHost;
    private ImageView helpView;
    private CirclePresenter presenter;
    /**
     * Last successful answer-game reply; openAnswerGame(0) reads left_time and questions from it.
     */
    private AnswerGameModel answerGameModel;
    private AnswerGameCallback answerGameCallback;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mystery_master, null);
    }

    private View createTabView(int position) {
        // Each tab indicator is its own inflated view holding a single title text.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_only_text_tab, null);
        TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
        tv_tab_name.setText(tabTitles[position]);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        // The array needs at least three titles, one per child fragment, since the loop below
        // indexes it for each of them.
        tabTitles = getResources().getStringArray(R.array.mystery_master_title);

        tabHost = (MyFragmentTabHost)view.findViewById(android.R.id.tabhost);
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        helpView = (ImageView) view.findViewById(R.id.iv_mystery_help);
        initFragments();
        for(int i=0; i < fragments.size(); i++){
            TabHost.TabSpec tabSpec= tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            // The tab index becomes the rank type (0, 1, 2), so tab order must match the mapping
            // in MysteryRankFragment.loadRankData. answerGameCallback is copied to each child here, so
            // setAnswerGameCallback has to be called before this runs.
            tabHost.addTab(tabSpec, MysteryRankFragment.class, null, fragments.get(i));
            ((BaseFragment)fragments.get(i)).setiRefreshEndListener(iRefreshEndListener);
            ((MysteryRankFragment)fragments.get(i)).setRankType(i);
            ((MysteryRankFragment)fragments.get(i)).setAnswerGameCallback(answerGameCallback);
            tabHost.setTag(i);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                LogUtil.d("Pellam", "tabId = " + tabId);
                LogUtil.d("Pellam", "mFragments.size() = " + fragments.size());
                // Walks every title: the selected one is set to size 18 and triggers refreshTab,
                // and the rest go to 16. Assumes the tab widget has a child view for every title.
                for (int i = 0; i < tabTitles.length; i++) {
                    View tabView = tabHost.getTabWidget().getChildAt(i);
                    TextView tv_tab_name = (TextView) tabView.findViewById(R.id.tv_tab_name);
                    if(tabId.equals(tabTitles[i])) {
                        tv_tab_name.setTextSize(18);
                        refreshTab();
                    } else {
                        tv_tab_name.setTextSize(16);
                    }
                }
            }
        });
        // Starts on tab 0, which MysteryRankFragment maps to the month ranking.
        tabHost.setCurrentTab(0);
    }

    /**
     * Scrolls the current tab to the top and asks answerGameCallback to expandHeader, then to
     * requestRefresh. Nothing happens while answerGameCallback is null.
     */
    public void refreshTab() {
        int tabPosition = tabHost.getCurrentTab();
        if(fragments.get(tabPosition) != null && answerGameCallback != null) {
            ((MysteryRankFragment)fragments.get(tabPosition)).MoveToTop();
            answerGameCallback.expandHeader();
            answerGameCallback.requestRefresh();
        }
    }

    @Override
    public void MoveToTop() {
        // Delegates to the current tab's child, so tabHost must already be set by
        // initFindViewById.
        int tabPosition = tabHost.getCurrentTab();
        ((MysteryRankFragment)fragments.get(tabPosition)).MoveToTop();
    }

    private void initFragments() {
        // Only fills an empty list, so running again on a new view reuses the same three
        // instances.
        if(fragments == null || fragments.size() == 0) {
            fragments.add(new MysteryRankFragment());
            fragments.add(new MysteryRankFragment());
            fragments.add(new MysteryRankFragment());
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads only the ranking of the tab currently shown.
        int tabPosition = tabHost.getCurrentTab();
        ((MysteryRankFragment)fragments.get(tabPosition)).onRefresh();
    }

    @Override
    public void initDataFragment() {
        presenter = new CirclePresenter(this);
        // helpView comes from initFindViewById and must already be found when this runs.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRuleDialog();
            }
        });
        LogUtil.d("Pellam", "mFragments.size() = " + fragments.size());
    }

    public void requestAnswerGame() {
        // Without a presenter no request can be sent, so the caller is told straight away that
        // answering ended instead of waiting for a reply.
        if(presenter != null) {
            presenter.startAnswerGame();
        } else {
            answerGameCallback.onAnswerFinished();
        }
    }

    private void showRuleDialog() {
        MysteryRuleDialog ruleDialog = MysteryRuleDialog.getInstance(getActivity());
        ruleDialog.create();
        ruleDialog.show();
    }

    /**
     * Only status 0 attaches the time left and the question list, and it needs answerGameModel
     * from an earlier reply. Every status is passed on as answer_status.
     */
    public void openAnswerGame(int status) {
        finishRefresh();
        Intent intent = new Intent(getActivity(), AnswerGameActivity.class);
        if(status == 0) {
            intent.putExtra("answer_time", answerGameModel.data.left_time);
            intent.putParcelableArrayListExtra("answer_game", answerGameModel.data.questions);
        }
        intent.putExtra("answer_status", status);
        startActivityAnim(intent);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Stopped on every response, success or failure, before the model is looked at. This
        // requires setAnswerGameCallback to have been called.
        answerGameCallback.onAnswerFinished();
        if(model.code == 0) {
            if(model instanceof AnswerGameModel) {
                answerGameModel = (AnswerGameModel)model;
                // A reply without data opens nothing; the callback has already been told that
                // answering ended.
                if(answerGameModel.data != null) openAnswerGame(0);
            }

        } else {
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The same callback object ends up shared by this fragment and all three child tabs.
     */
    public void setAnswerGameCallback(AnswerGameCallback answerGameCallback) {
        this.answerGameCallback = answerGameCallback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultModel answerEvent) {
        // An answer result reloads the current tab and expands the header through refreshTab.
        refreshTab();
    }

    @Override
    public void RequestError(Throwable model) {
        super.RequestError(model);
        // Requires setAnswerGameCallback to have been called, as in RequestSuccess.
        answerGameCallback.onAnswerFinished();
        finishRefresh();
    }
}
