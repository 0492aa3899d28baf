/*
 * Lists task results on the settlement screen: each row shows a numbered title, the task content
 * and the score, styled by whether the task was finished. The list reference is replaced through
 * updateData, and rows take no clicks.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.TaskModel;

import java.util.ArrayList;
import java.util.List;

public class GameSettleResultListAdapter extends RecyclerView.Adapter<GameSettleResultListAdapter.ViewHolder> {

    private List<TaskModel> mData = new ArrayList<>();
    private Context mContext;


    public GameSettleResultListAdapter(List<TaskModel> list) {
        mData = list;
    }

    public void updateData(List<TaskModel> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public GameSettleResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured from the parent here, so binding depends on at least one holder having been
        // created.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_settle_result_item, parent, false);
        GameSettleResultListAdapter.ViewHolder vh = new GameSettleResultListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(GameSettleResultListAdapter.ViewHolder holder, final int position) {
        final TaskModel taskModel = mData.get(position);
        // Numbers are 1-based and placed directly before the text with no separator; for example
        // position 0 with desc "Find the key" shows "1Find the key".
        int index = position + 1;
        holder.tv_title.setText(String.valueOf(index) + taskModel.desc);
        holder.tv_sub_title.setText(taskModel.content);
        // Each branch sets the icon, background and all three colors, so a recycled row never
        // keeps the other state's styling.
        if (taskModel.is_finish) {
            holder.iv_task_result.setImageResource(R.drawable.ic_settle_task_ok);
            holder.rl_container.setBackgroundResource(R.drawable.shape_settle_result_item_bg);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_title_finish));
            holder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_subtitle_finish));
            holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.game_task_score_get));
        } else {
            holder.iv_task_result.setImageResource(R.drawable.ic_settle_task_not_finish);
            holder.rl_container.setBackgroundResource(R.drawable.shape_settle_result_item_not_finish_bg);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_title_not_finish));
            holder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_subtitle_not_finish));
            holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.game_task_score_not_get));
        }

        // The score always shows with a plus sign, for example 5 becomes "+5", and only its color
        // tells whether it was earned.
        holder.tv_score.setText("+" + taskModel.score);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the five views once per created holder; onBindViewHolder writes to them on every
     * bind.
     */
    public class ViewHolder extends BaseViewHolder {
        public TextView tv_title;
        public TextView tv_sub_title;
        public ImageView iv_task_result;
        public TextView tv_score;
        public RelativeLayout rl_container;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
            iv_task_result = (ImageView) view.findViewById(R.id.iv_task_result);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        }
    }
}
