/*
 * Lists the options of one AnsQuestionBean as "key value" rows and colors each row by its state.
 * In mode 0 it only highlights the options the user selected. In any other mode it grades the
 * options against question.correct and shows a right mark, a wrong mark or a no-answer label.
 * setQuestion swaps the question and recomputes hasSelection, which grading needs to tell an
 * unanswered question from an answered one. setMode only stores the mode, so the change shows
 * after the next rebind.
 */
package com.milelia.murdermystery.module.circle.adapter;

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
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.AnswerViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Supplies the correct option key that grading mode compares against.
     */
    private AnsQuestionBean question;
    //模式0正常浏览，非0显示回答结果
    private int mode;
    private List<AnsQuestionBean.OptionsBean> options = new ArrayList<>();
    /**
     * Set to true when any option of the current question is selected. Only setQuestion computes
     * it, so after the constructor alone it is false.
     */
    private boolean hasSelection = false;

    public AnswerListAdapter(AnsQuestionBean question) {
        this.question = question;
        // Takes the question's own options list by reference, so isSelect changes made elsewhere
        // appear on the next rebind.
        options = question.options;
    }

    public void setQuestion(AnsQuestionBean question) {
        this.question = question;
        options = question.options;
        hasSelection = false;
        // Stops at the first selected option. This loop needs options to be non-null.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelect) {
                hasSelection = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the value without notifying, so rows change only after the next rebind, for example
     * through setQuestion.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_list_item, parent, false);
        return new AnswerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        AnsQuestionBean.OptionsBean optionsBean = options.get(position);
        // Example: key "A" and value "Red" display as "A Red".
        holder.answerText.setText(optionsBean.key + " " + optionsBean.value);
        if (mode == 0) {  //非答案模式
            hideAll(holder);
            if (optionsBean.isSelect) {
                holder.answerText.setTextColor(context.getResources().getColor(R.color.answer_select_color));
            } else {
                holder.answerText.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }
        } else {  //答案模式
            // The correct option always gets the right-answer color. Its indicator depends on the
            // user's choice: if the user selected it, it shows the right mark; if another option
            // was selected, it shows nothing; if nothing was selected, it shows the no-answer
            // label.
            if (optionsBean.key.equals(question.correct)) {  //正确答案
                holder.answerText.setTextColor(context.getResources().getColor(R.color.answer_select_right_color));
                if (hasSelection) {
                    if (optionsBean.isSelect) {
                        showRightAnswer(holder);
                    } else {
                        hideAll(holder);
                    }
                } else {
                    showNoAnswer(holder);
                }
            } else {  //错误答案
                // A wrong option is marked only if the user picked it. Any other wrong option
                // returns to the normal text color with both indicators hidden.
                if (optionsBean.isSelect) {
                    holder.answerText.setTextColor(context.getResources().getColor(R.color.answer_select_wrong_color));
                    showWrongAnswer(holder);
                } else {
                    holder.answerText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    hideAll(holder);
                }

            }
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Each of the four helpers sets both indicator views, so a recycled row never keeps an icon or
     * label from an earlier bind.
     */
    public void showRightAnswer(AnswerViewHolder holder) {
        holder.statusIcon.setImageResource(R.drawable.ic_answer_right);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.noAnswerText.setVisibility(View.GONE);
    }

    public void showWrongAnswer(AnswerViewHolder holder) {
        holder.statusIcon.setImageResource(R.drawable.ic_answer_wrong);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.noAnswerText.setVisibility(View.GONE);
    }

    public void showNoAnswer(AnswerViewHolder holder) {
        holder.noAnswerText.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.GONE);
    }

    public void hideAll(AnswerViewHolder holder) {
        holder.noAnswerText.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null or empty options list gives zero rows.
        if (options == null || options.size() == 0) {
            return 0;
        }
        return options.size();
    }


    /**
     * Looks up the row's four child views once, when the holder is created.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView answerText;
        public TextView noAnswerText;
        public RelativeLayout container;
        public ImageView statusIcon;

        public AnswerViewHolder(View v) {
            super(v);
            noAnswerText = v.findViewById(R.id.tv_no_answer);
            answerText = v.findViewById(R.id.tv_answer);
            statusIcon = v.findViewById(R.id.iv_answer_status);
            container = v.findViewById(R.id.rl_container);
        }
    }
}
