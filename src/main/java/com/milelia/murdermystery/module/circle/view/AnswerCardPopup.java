/*
 * Inflates the answer card layout into a full-width popup holding a five-column grid of questions.
 * setData must be called to fill the grid, and each call installs a new adapter. The submit button
 * reaches back into the host activity only when that activity is the quiz screen.
 */
package com.milelia.murdermystery.module.circle.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.circle.activity.AnswerGameActivity;
import com.milelia.murdermystery.module.circle.adapter.AnswerHorListAdapter;
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.List;

/**
 * The answer card at the bottom of the quiz: every question, answered or not; tapping one hands
 * its position to the listener. Its button hands the answers in (AnswerGameActivity.submitAnswers),
 * and the quiz closes the card when the result comes.
 */
public class AnswerCardPopup extends PopupWindow {
    private final RecyclerView recyclerView;

    public AnswerCardPopup(Activity activity) {
        super(activity);
        // Inflated with a null parent, so the layout root's own layout params are dropped; the
        // size is set below instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_answer_card, null);
        recyclerView = view.findViewById(R.id.rv_answer_card);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        view.findViewById(R.id.btn_commit_answer).setOnClickListener(v -> {
            // In any other host activity the submit button does nothing.
            if (activity instanceof AnswerGameActivity) {
                ((AnswerGameActivity) activity).submitAnswers();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable and touchable outside, so a tap outside the card or Back dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setData(List<AnsQuestionBean> questions, OnItemClickListener listener) {
        // A new adapter is built on each call, so a repeat call replaces both the list and the
        // listener.
        AnswerHorListAdapter adapter = new AnswerHorListAdapter(questions);
        adapter.setItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }
}
