/*
 * Lists the player's own tasks and a victory-score line, both read from the self role in
 * RoomPlayDataPresenter when the fragment initialises. A placeholder TaskModel with task_type -1
 * is added ahead of the real tasks before sorting, and the list is shown through MyTaskAdapter in
 * normal mode.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.room.adapter.MyTaskAdapter;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.TaskModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyTaskFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MyTaskAdapter myTaskAdapter;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private RoleGroupModel selfModel;
    private List<TaskModel> taskModels = new ArrayList<>();
    private TextView task_score_desc;
    public static final String MYTASK = "my_task";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_task, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        task_score_desc = (TextView) view.findViewById(R.id.task_score_desc);
    }

    @Override
    public void initDataFragment() {
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        selfModel = roomPlayDataPresenter.mSelfModel;
        // Cleared first so that running initialisation again does not duplicate tasks.
        taskModels.clear();
        TaskModel taskModel = new TaskModel();
        taskModel.task_type = -1;
        taskModels.add(taskModel);
        if(selfModel != null) {
            if (selfModel.task != null) {
                taskModels.addAll(selfModel.task);
            }
            // Where the -1 placeholder ends up depends on TaskModel's own ordering.
            Collections.sort(taskModels);
            // Sums the score of every task, then picks the text by comparing the sum to
            // victory_score. Example: tasks worth 30 and 40 sum to 70; a victory score of 60 is
            // below that, so task_score_desc is used, while a victory score of 70 or more uses
            // task_score_desc2. replaceAll swaps every "%s" in the text for the victory score.
            int selfScore = 0;
            for (int i = 0; selfModel.task != null && i < selfModel.task.size(); i++) {
                selfScore = selfScore + selfModel.task.get(i).score;
            }
            String desc;
            if (selfModel.victory_score < selfScore) {
                desc = getString(R.string.task_score_desc).replaceAll("%s", String.valueOf(selfModel.victory_score));
            } else {
                desc = getString(R.string.task_score_desc2).replaceAll("%s", String.valueOf(selfModel.victory_score));
            }
            task_score_desc.setText(desc);
        }
        initRecycleView();
    }

    private void initRecycleView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        myTaskAdapter = new MyTaskAdapter(taskModels, MyTaskAdapter.TYPE_NORMAL);
        mRecyclerView.setAdapter(myTaskAdapter);
    }
}
