/*
 * Lists each task of a finished game with a numbered title, a detail line, a result icon and a
 * score, styled as finished or not finished. The list is held by reference and swapped by
 * updateData, which rebinds all rows. Each row's look comes only from its TaskModel and its
 * position.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.TaskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算，任务成就
 */
public class SingleGameSettleResultListAdapter extends RecyclerView.Adapter<SingleGameSettleResultListAdapter.ViewHolder> {

    private Context mContext;
    private List<TaskModel> mData = new ArrayList<>();


    public SingleGameSettleResultListAdapter(List<TaskModel> list) {
        mData = list;
    }

    public void updateData(List<TaskModel> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView tv_title;
        public TextView tv_sub_title;
        public ImageView iv_task_result;
        public TextView tv_score;
        public RelativeLayout rl_container;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub_title = (TextView) itemView.findViewById(R.id.tv_sub_title);
            iv_task_result = (ImageView) itemView.findViewById(R.id.iv_task_result);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }

    @Override
    public SingleGameSettleResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context captured here is used at bind time for the string resource and colours.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_settle_result_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SingleGameSettleResultListAdapter.ViewHolder viewHolder, final int position) {
        final  TaskModel model = mData.get(position);
        // Task type 0 shows the chosen option inside a string resource; any other type shows the
        // model's content text instead.
        if (model.task_type == 0) {
            // The number is position plus one, joined directly to the description with no
            // separator; e.g. row 0 with desc "X" gives "1X".
            viewHolder.tv_title.setText(String.valueOf(position+1) + model.desc);
            // String.replace swaps every literal "%s" for the option instead of formatting, so
            // other format specifiers in the resource stay as written.
            viewHolder.tv_sub_title.setText(mContext.getString(R.string.my_select_option).replace("%s", model.option));
        } else {
            viewHolder.tv_title.setText(String.valueOf(position+1) + model.desc);
            viewHolder.tv_sub_title.setText(model.content);
        }
        // All five visual properties are set in both branches, so a recycled row never keeps the
        // other state's icon, background or colours.
        if (model.is_finish) {
            viewHolder.iv_task_result.setImageResource(R.drawable.ic_settle_task_ok);
            viewHolder.rl_container.setBackgroundResource(R.drawable.shape_settle_result_item_bg);
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_title_finish));
            viewHolder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_subtitle_finish));
            viewHolder.tv_score.setTextColor(mContext.getResources().getColor(R.color.game_task_score_get));
        } else {
            viewHolder.iv_task_result.setImageResource(R.drawable.ic_settle_task_not_finish);
            viewHolder.rl_container.setBackgroundResource(R.drawable.shape_settle_result_item_not_finish_bg);
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_title_not_finish));
            viewHolder.tv_sub_title.setTextColor(mContext.getResources().getColor(R.color.game_settle_result_item_subtitle_not_finish));
            viewHolder.tv_score.setTextColor(mContext.getResources().getColor(R.color.game_task_score_not_get));
        }
        // The score always gets a plus sign, whether or not the task was finished; e.g. score 10
        // shows "+10", and only its colour differs.
        viewHolder.tv_score.setText("+" + model.score);
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or updateData yields no rows.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }
}
