/*
 * Runs the vote phase: it shows the current stage title and an expandable list of vote questions
 * with their options, and a header toggle swaps the list for a role-details view.
 * updateExpandVoteData takes the question list from the presenter, and initVoteOptions rebuilds
 * each question's option models with nothing selected, so every refresh clears earlier choices.
 * Callers read the result through getExpandMurder, which returns a list only when every question
 * has a selection, or through getRandomExpandMurder, which picks one option at random per
 * question. The static isVote flag is shared across instances and cleared on destroy.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.SingleVoteExpandAdapter;
import com.milelia.murdermystery.module.room.model.SingleVoteChildModel;
import com.milelia.murdermystery.module.room.model.SingleVoteModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.view.SingleRolePhaseView;

import java.util.ArrayList;
import java.util.List;

public class SingleVotePhaseFragment extends BaseSingleRefreshFragment {

    /**
     * Static, so it is visible across instances; this class only resets it, in onDestroy.
     */
    public static boolean isVote;
    private RelativeLayout rl_look_role_info, rl_look_role_change_head;
    private ImageView iv_arrow;
    private TextView tx_role_phase_head_title;
    private RelativeLayout rl_container;
    private SingleRolePhaseView mRolePhaseView;
    /**
     * Defers the role view's update until after the view has been added to the container.
     */
    private Handler mHandler;
    private boolean isShowRoleView = false;

    private ExpandableListView expand_listview;
    private SingleVoteExpandAdapter voteExpandAdapter;
    /**
     * Replaced in updateExpandVoteData by the presenter's own list, so option models are written
     * into objects shared with the presenter.
     */
    private List<SingleVoteModel> voteQuestions = new ArrayList<>();
    private SingleRoomDataPresenter roomDataPresenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.single_vote_phase_fagment, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        rl_look_role_info = view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = view.findViewById(R.id.tx_role_phase_head_title);
        rl_container = view.findViewById(R.id.rl_container);
        expand_listview = view.findViewById(R.id.expand_listview);
        initExpandableListView();
    }

    private void initExpandableListView() {
        // Removes the default group arrow.
        expand_listview.setGroupIndicator(null);
    }

    @Override
    public void refreshData() {
        // Relies on roomDataPresenter, which is assigned in initDataFragment, so it must not run
        // before that method.
        tx_role_phase_head_title.setText(roomDataPresenter.curStageBean.stage_title);
        updateExpandVoteData();
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        tx_role_phase_head_title.setText(roomDataPresenter.curStageBean.stage_title);
        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state; the up arrow and up background show while the role
                // details are open.
                if (!isShowRoleView) { //展开
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
                } else { //折叠
                    isShowRoleView = false;
                    hideRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_down);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
                }
            }
        });
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mRolePhaseView != null) {
                    mRolePhaseView.updateRolePhaseView();
                }
                return true;
            }
        });
        refreshData();
    }

    /**
     * 更新投票
     */
    private void updateExpandVoteData() {
        //数据源
        voteQuestions = roomDataPresenter.roomInfo.vote_question;
        initVoteOptions();

        // The first call creates the adapter, and later calls hand the new list to the existing
        // one.
        if (voteExpandAdapter == null) {
            voteExpandAdapter = new SingleVoteExpandAdapter(voteQuestions);
            expand_listview.setAdapter(voteExpandAdapter);
        } else {
            voteExpandAdapter.updateData(voteQuestions);
        }
        // 默认展开
        for (int i = 0; i < voteQuestions.size(); i++) {
            expand_listview.expandGroup(i);
        }

        //禁止group点击
        expand_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks stops groups from collapsing.
                return true;
            }
        });
    }


    /**************************************
     * 初始化设置投票项
     */
    private void initVoteOptions() {
        for (int i = 0; i < voteQuestions.size(); i++) {
            SingleVoteModel model = voteQuestions.get(i);
            // A fresh list per question clears old selections; for example, options ["A","B","C"]
            // become children with index 0, 1 and 2 and sel false.
            model.optionList = new ArrayList<>();
            for (int j = 0; j < model.options.size(); j++) {
                SingleVoteChildModel optionModel = new SingleVoteChildModel();
                optionModel.index = j;
                optionModel.name = model.options.get(j);
                optionModel.sel = false;
                model.optionList.add(optionModel);
            }
        }
    }

    /**********************************
     * 展示角色详情
     */
    private void showRolePhaseView() {
        if (mRolePhaseView != null) {
            // The view is detached first so the single reused instance can be added again; addView
            // throws if the child already has a parent.
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new SingleRolePhaseView(getActivity());
        }

        rl_container.addView(mRolePhaseView);
        if (expand_listview != null) {
            expand_listview.setVisibility(View.GONE);
        }
        // A 100 ms delay before the role view is refreshed through the handler.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    public void hideRolePhaseView() {
        // Only the list is shown if the role view was never created.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        expand_listview.setVisibility(View.VISIBLE);
    }

    /**
     * 获取选择的凶手
     */
    public List<SingleVoteModel> getExpandMurder() {
        List<SingleVoteModel> models = new ArrayList<>();
        for (int i = 0; i < voteQuestions.size(); i++) {
            SingleVoteModel voteModel = voteQuestions.get(i);
            for (int j = 0; j < voteModel.optionList.size(); j++) {
                SingleVoteChildModel child = voteModel.optionList.get(j);
                // Each selected option adds its question once, and selectIndex keeps the index of
                // the last selected option.
                if (child.sel) {
                    voteModel.selectIndex = child.index;
                    models.add(voteModel);
                }
            }
        }

        //投满才有值
        if (models.size() == voteQuestions.size()) {
            return models;
        }
        return null;
    }

    /**
     * 获取随机的选择的凶手
     */
    public List<SingleVoteModel> getRandomExpandMurder() {
        List<SingleVoteModel> models = new ArrayList<>();
        for (int i = 0; i < voteQuestions.size(); i++) {
            SingleVoteModel voteModel = voteQuestions.get(i);

            // Math.random is in [0,1), so the cast gives 0 to size-1; for example, size 3 and 0.7
            // give 2.1, which becomes 2.
            int selectIndex = (int) (Math.random() * voteModel.optionList.size());
            voteModel.selectIndex = voteModel.optionList.get(selectIndex).index;

            models.add(voteModel);
        }

        if (models.size() == voteQuestions.size()) {
            return models;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag when this fragment is destroyed.
        isVote = false;
    }
}
