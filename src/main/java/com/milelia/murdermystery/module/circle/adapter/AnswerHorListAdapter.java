/*
 * Shows a numbered marker for each AnsQuestionBean and marks each one as answered or unanswered. A
 * question counts as answered when any of its options has isSelect set. An answered question gets
 * the answered icon, label and color; otherwise it gets the red unanswered ones. The adapter keeps
 * the caller's list by reference, and setAnswers swaps that list and redraws every marker. A tap
 * on a marker passes its bound position to the listener given to setItemClickListener.
 */
package com.milelia.murdermystery.module.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

public class AnswerHorListAdapter extends RecyclerView.Adapter<AnswerHorListAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and used while binding to read strings and
     * colors, so it is set before any bind runs.
     */
    private Context context;
    /**
     * Held by reference, not copied. A null list is allowed and gives zero items.
     */
    private List<AnsQuestionBean> answers;
    private OnItemClickListener itemClickListener;

    public AnswerHorListAdapter(List<AnsQuestionBean> answers) {
        this.answers = answers;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, so every visible marker is rebound
     * with no per-item animation.
     */
    public void setAnswers(List<AnsQuestionBean> answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_hor_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerHorListAdapter.ViewHolder holder, int position) {
        AnsQuestionBean ansQuestionBean = answers.get(position);
        // Numbering starts at 1, so the item at position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));
        List<AnsQuestionBean.OptionsBean> options = ansQuestionBean.options;
        if (options != null && options.size() > 0) {
            boolean hasSelect = false;
            // Checks every option without stopping early. One selected option is enough: options
            // with isSelect [false, true, false] mark the question answered.
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelect) {
                    hasSelect = true;
                }
            }
            if (hasSelect) {
                holder.statusIcon.setImageResource(R.drawable.ic_answered_bg);
                holder.statusText.setText(context.getResources().getString(R.string.already_answered));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.answered_color));
                // The index number takes the same color as the status label, so the whole marker
                // shows one state.
                holder.indexText.setTextColor(context.getResources().getColor(R.color.answered_color));
            } else {
                holder.statusIcon.setImageResource(R.drawable.ic_answer_red_bg);
                holder.statusText.setText(context.getResources().getString(R.string.un_answered));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.answer_red_color));
                holder.indexText.setTextColor(context.getResources().getColor(R.color.answer_red_color));
            }
        }
        // A new listener is attached on every bind and replaces the one from the holder's earlier
        // position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (answers == null) {
            return 0;
        }
        return answers.size();
    }


    /**
     * Looks up the four child views of answer_hor_list_item once, so binding does no view lookups.
     */
    public class ViewHolder extends BaseViewHolder {
        public TextView statusText;
        public TextView indexText;
        public LinearLayout container;
        public ImageView statusIcon;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_container);
            statusIcon = v.findViewById(R.id.iv_answer_status);
            statusText = v.findViewById(R.id.tv_answer_status);
            indexText = v.findViewById(R.id.tv_index);
        }
    }
}
