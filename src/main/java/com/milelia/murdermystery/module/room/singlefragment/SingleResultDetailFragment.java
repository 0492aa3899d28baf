/*
 * Shows the single-player result screen from the presenter's truth model: the number of finished
 * tasks, optionally the total score, the victory-score tip and a list of task outcomes. Nothing is
 * drawn when truth is null.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.room.adapter.SingleGameSettleResultListAdapter;
import com.milelia.murdermystery.module.room.model.SingleTruthModel;
import com.milelia.murdermystery.module.room.model.TaskModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

import java.util.List;

/**
 * 单机结算界面
 */
public class SingleResultDetailFragment extends BaseFragment {
    private List<TaskModel> task_detail;
    private RecyclerView recycler_task;
    private SingleGameSettleResultListAdapter gameSettleResultListAdapter;
    private SingleRoomDataPresenter roomDataPresenter;
    private SingleTruthModel truthModel;
    private TextView tv_task_title;
    private TextView tv_play_two;
    private TextView tv_tip_game;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.single_fragment_result_detail, container, false);
    }

    @Override
    protected void initFindViewById(View contentView) {
        tv_task_title = contentView.findViewById(R.id.tv_task_title);
        tv_tip_game = contentView.findViewById(R.id.tv_tip_game);
        recycler_task = contentView.findViewById(R.id.recycler_task);
        tv_play_two = contentView.findViewById(R.id.tv_play_two);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        refreshData();
    }

    /**
     * Example: result_detail has 5 tasks and 3 have is_finish true, so %s in complete_task_num
     * becomes 3; when is_played is false, the get_score text with total_score is appended.
     */
    private void refreshData() {
        truthModel = roomDataPresenter.roomInfo.truth;
        if (truthModel != null) {
            List<TaskModel> task_detail = truthModel.result_detail;
            int task_complete = 0;
            // Requires result_detail to be non-null whenever truth is set.
            for (int i = 0; i < task_detail.size(); i++) {
                if (task_detail.get(i).is_finish) {
                    task_complete += 1;
                }
            }

            // When is_played is true, only the count is shown and tv_play_two is made visible;
            // otherwise the score is added and tv_play_two is removed.
            if (roomDataPresenter.is_played) {
                tv_task_title.setText(getString(R.string.complete_task_num).replace("%s", String.valueOf(task_complete)));
                tv_play_two.setVisibility(View.VISIBLE);
            } else {
                tv_task_title.setText(getString(R.string.complete_task_num).replace("%s", String.valueOf(task_complete)) + getString(R.string.get_score).replace("%s", String.valueOf(truthModel.total_score)));
                tv_play_two.setVisibility(View.GONE);
            }

            String desc = getString(R.string.task_score_desc3).replaceAll("%s", String.valueOf(roomDataPresenter.roomInfo.room_info.victory_score));
            tv_tip_game.setText(desc);

            // Creates a new layout manager and adapter on each call instead of updating existing
            // ones.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_task.setLayoutManager(layoutManager);
            this.task_detail = truthModel.result_detail;
            gameSettleResultListAdapter = new SingleGameSettleResultListAdapter(this.task_detail);
            recycler_task.setAdapter(gameSettleResultListAdapter);
        }
    }

}
