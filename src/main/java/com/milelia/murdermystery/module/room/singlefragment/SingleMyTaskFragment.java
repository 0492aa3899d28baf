/*
 * Lists the player's tasks from the shared single-room presenter, with an extra header row first,
 * and shows the victory-score description above them. refreshData rebuilds the list from
 * roomInfo.tasks on first load and on either refresh event. It creates the adapter once and
 * afterwards passes it the rebuilt list.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.MyTaskAdapter;
import com.milelia.murdermystery.module.room.model.SingleReadRefreshData;
import com.milelia.murdermystery.module.room.model.SingleTaskRefreshData;
import com.milelia.murdermystery.module.room.model.TaskModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

//我的任务
public class SingleMyTaskFragment extends BaseSingleRefreshFragment {
    private RecyclerView mRecyclerView;
    private MyTaskAdapter myTaskAdapter;
    public static final String MYTASK = "my_task";
    /**
     * Reused list, cleared and refilled on each refresh; the adapter receives this same list
     * object.
     */
    private List<TaskModel> taskModels = new ArrayList<>();
    private SingleRoomDataPresenter roomDataPresenter;
    private TextView task_score_desc;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_task, null);
    }

    @Override
    protected void initFindViewById(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.recyclerview);
        task_score_desc = contentView.findViewById(R.id.task_score_desc);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        refreshData();
    }

    /**
     * The layout manager and adapter are created only on the first call; later calls only hand
     * over the refilled list.
     */
    private void updateRecycleView() {
        if (myTaskAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            myTaskAdapter = new MyTaskAdapter(taskModels, MyTaskAdapter.TYPE_SINGLE);
            mRecyclerView.setAdapter(myTaskAdapter);
        } else {
            myTaskAdapter.updateData(taskModels);
        }
    }

    @Override
    public void refreshData() {
        //我的任务
        taskModels.clear();
        // A TaskModel with task_type -1 is always placed at position 0, ahead of the real tasks,
        // as the header row for the adapter.
        TaskModel header = new TaskModel();
        header.task_type = -1;
        taskModels.add(header);
        taskModels.addAll(roomDataPresenter.roomInfo.tasks);
        updateRecycleView();
        // replaceAll swaps every %s in the string for the score, so a template with two %s shows
        // the score twice.
        String desc = getString(R.string.single_task_score_desc).replaceAll("%s", String.valueOf(roomDataPresenter.roomInfo.room_info.victory_score));
        task_score_desc.setText(desc);
    }

    /**
     * Reloads the list on both the script-read refresh and the task refresh events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleReadRefreshData data) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleTaskRefreshData refreshdata) {
        refreshData();
    }
}
