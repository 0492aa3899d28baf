/*
 * Lists the player's tasks, each row showing a numbered description, content and a score line.
 * When task_type is -1 the row shows placeholder views instead. The caller's list is used as
 * given, not copied.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.TaskModel;

import java.util.List;

/**
 * 我的任务列表
 */
public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {

    private Context mContext;
    private List<TaskModel> mList;
    /**
     * Chooses the score format. TYPE_NORMAL appends a score suffix, and any other value fills the
     * most_score template.
     */
    private int type;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SINGLE = 2;

    public MyTaskAdapter(List<TaskModel> taskList, int type) {
        this.mList = taskList;
        this.type = type;
    }

    /**
     * Swaps in the new list object itself and refreshes all rows.
     */
    public void updateData(List<TaskModel> taskList) {
        this.mList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_task_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TaskModel model = mList.get(i);
        // A null entry skips binding, so that holder keeps whatever a previous row set on it.
        if (model != null) {
            if (model.task_type == -1) {
                viewHolder.tv_def.setVisibility(View.VISIBLE);
                viewHolder.rl_container.setVisibility(View.GONE);
                viewHolder.tv_score_def.setVisibility(View.VISIBLE);
                viewHolder.tv_score.setVisibility(View.GONE);
            } else {
                viewHolder.tv_def.setVisibility(View.GONE);
                viewHolder.rl_container.setVisibility(View.VISIBLE);
                viewHolder.tv_score_def.setVisibility(View.GONE);
                viewHolder.tv_score.setVisibility(View.VISIBLE);
                if (type == TYPE_NORMAL) {
                    viewHolder.tv_score.setText(model.score + mContext.getResources().getString(R.string.my_score));
                } else {
                    // task_type 0 fills the template with max_score and other types with score.
                    // For example a "%s" template and max_score 10 gives "10".
                    if (model.task_type == 0) {
                        String binary = mContext.getResources().getString(R.string.most_score);
                        String content = binary.replace("%s", String.valueOf(model.max_score));
                        viewHolder.tv_score.setText(content);
                    } else {
                        String binary = mContext.getResources().getString(R.string.most_score);
                        String content = binary.replace("%s", String.valueOf(model.score));
                        viewHolder.tv_score.setText(content);
                    }
                }
                // Prefixes the description with the adapter position, so the row at position 2
                // reads "2 " followed by desc.
                viewHolder.tv_title.setText((i) + " " + model.desc);
                viewHolder.tv_content.setText(model.content);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends BaseViewHolder {
        public TextView tv_def;
        public TextView tv_title;
        public TextView tv_content;
        public RelativeLayout rl_container;
        public TextView tv_score_def;
        public TextView tv_score;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_def = itemView.findViewById(R.id.tv_def);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_score_def = itemView.findViewById(R.id.tv_score_def);
            tv_score = itemView.findViewById(R.id.tv_score);
        }
    }
}
