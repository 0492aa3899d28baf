/*
 * Builds a titled group of on/off option buttons from a ScriptPositionModel.DataBean, laid out
 * either as one horizontally scrolling row or as wrapped rows of four. setData must run first,
 * because it stores the data and fills the lists the other methods read. optionButtons and
 * selectedStates grow in step, one entry per option in data.options order, so index i in each list
 * refers to data.options.get(i). Clicks and setOptionSelected both change that per-index state and
 * swap the button's background and text color, but only clicks notify the listener.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.script.model.ScriptPositionModel;
import com.milelia.murdermystery.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GameScriptChooseLayout extends LinearLayout {
    private static final String TITLE_LABEL = "剧本主题";

    private ScriptPositionModel.DataBean data;
    private Context context;

    private TextView titleView;
    private HorizontalScrollView scrollContainer;
    private LinearLayout lineContainer;

    private List<TextView> optionButtons;
    private List<LinearLayout> rowLayouts;
    private List<Boolean> selectedStates;

    private OnStateChangeListener listener;
    private int currentIndex;
    /**
     * Set by setData: true builds a single scrolling row, and false builds wrapped rows of at most
     * four.
     */
    public boolean useScrollLayout;

    public GameScriptChooseLayout(Context context) {
        this(context, null);
    }

    public GameScriptChooseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameScriptChooseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The options are built from this data at once, so data.options and data.desc must already be
     * filled in.
     */
    public void setData(ScriptPositionModel.DataBean data, boolean isMallOrCommunity) {
        this.data = data;
        this.useScrollLayout = isMallOrCommunity;
        initView();
    }

    /**
     * The lists are recreated on each call, so indices restart at 0. rowLayouts is only needed in
     * row mode because only addOptionsToRows reads it.
     */
    private void initView() {
        optionButtons = new ArrayList<>();
        selectedStates = new ArrayList<>();

        if (!useScrollLayout) {
            rowLayouts = new ArrayList<>();
        }
        // Inflated with attachToRoot false, so it joins this layout only through the addView call
        // below, after its option buttons have been built.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_script_new, this, false);
        LinearLayout container = (LinearLayout) view;
        TextView titleTextView = (TextView) container.findViewById(R.id.choose_script_title);
        scrollContainer = (HorizontalScrollView) container.findViewById(R.id.choose_script_scroll_state);
        lineContainer = (LinearLayout) container.findViewById(R.id.choose_script_line_state);

        titleTextView.setText(data.desc + ":");

        if (useScrollLayout) {
            lineContainer.setVisibility(GONE);
            addOptionsToScroll(scrollContainer);
        } else {
            scrollContainer.setVisibility(GONE);
            addOptionsToRows(lineContainer);
        }
        addView(view);

        // Listeners are attached after either layout has filled optionButtons. The final copy of i
        // gives each handler its own index.
        for (int i = 0; i < optionButtons.size(); i++) {
            final int index = i;
            optionButtons.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the stored state, for example from false to true, which
                    // switches to the yellow background and the normal text color.
                    boolean isSelected = selectedStates.get(index);
                    if (isSelected) {
                        selectedStates.set(index, false);
                        optionButtons.get(index).setBackgroundResource(R.drawable.choose_script_button_background);
                        optionButtons.get(index).setTextColor(getResources().getColor(R.color.choose_script_button_text_color));
                    } else {
                        selectedStates.set(index, true);
                        optionButtons.get(index).setBackgroundResource(R.drawable.choose_script_button_yellow_background);
                        optionButtons.get(index).setTextColor(getResources().getColor(R.color.choose_script_text_normal_color));
                    }
                    // The position reported is 1-based, so the first option reports 1. The option
                    // id string is parsed as an int, so "12" is passed as 12.
                    listener.onOptionStateChanged(index + 1, data.name, selectedStates.get(index), Integer.parseInt(data.options.get(index).id));
                }
            });
        }
    }

    private void addOptionsToScroll(HorizontalScrollView scrollContainer) {
        LinearLayout row = new LinearLayout(context);
        // HorizontalScrollView is a FrameLayout and holds a single direct child, so every button
        // goes into this one row with frame layout params.
        FrameLayout.LayoutParams rowLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(rowLayoutParams);
        for (int i = 0; i < data.options.size(); i++) {
            TextView buttonTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.widgth_choose_scrpit_normal_button, row, false);
            buttonTextView.setText(data.options.get(i).text);
            row.addView(buttonTextView);
            optionButtons.add(buttonTextView);

            selectedStates.add(false);
        }
        scrollContainer.addView(row);
    }

    private void addOptionsToRows(LinearLayout rowsContainer) {
        // 每行最多放4个选项
        for (int i = 0; i < data.options.size(); i++) {
            // A new row starts at every fourth index (0, 4, 8, ...). Each row after the first gets
            // a 9 dp top margin.
            if (i % 4 == 0) {
                LinearLayout row = new LinearLayout(context);
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                row.setOrientation(HORIZONTAL);
                if (i / 4 > 0) {
                    rowLayoutParams.topMargin = DensityUtil.dp2px(context, 9.0F);
                }
                row.setLayoutParams(rowLayoutParams);

                rowLayouts.add(row);
                rowsContainer.addView(row);
            }
            // i / 4 picks the row: i = 5 gives row 1, the second row. That row always exists,
            // because it was created when i reached 4.
            addOptionButton(rowLayouts.get(i / 4),  data.options.get(i).text);
        }
    }

    /**
     * Adds the button and its false state together, so the two lists keep the same length and
     * order.
     */
    private void addOptionButton(LinearLayout rowLayout, String label) {
        TextView buttonTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.widgth_choose_scrpit_normal_button, rowLayout, false);
        buttonTextView.setText(label);
        optionButtons.add(buttonTextView);
        rowLayout.addView(buttonTextView);

        selectedStates.add(false);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matching is a string comparison: 7 matches the id "7" but not "07". The first match wins. An
     * unknown id changes nothing, and the listener is never called from here.
     */
    public void setOptionSelected(int optionId, boolean state) {
        // 查找指定ID的选项索引
        int optionIndex = -1;
        for (int i = 0; i < data.options.size(); i++) {
            if (String.valueOf(optionId).equals(data.options.get(i).id)) {
                optionIndex = i;
                break;
            }
        }

        // 如果找到了对应ID的选项，设置其选中状态
        if (optionIndex != -1) {
            if (!state) {
                selectedStates.set(optionIndex, false);
                optionButtons.get(optionIndex).setBackgroundResource(R.drawable.choose_script_button_background);
                optionButtons.get(optionIndex).setTextColor(getResources().getColor(R.color.choose_script_button_text_color));
            } else {
                selectedStates.set(optionIndex, true);
                optionButtons.get(optionIndex).setBackgroundResource(R.drawable.choose_script_button_yellow_background);
                optionButtons.get(optionIndex).setTextColor(getResources().getColor(R.color.choose_script_text_normal_color));
            }
        }
    }

    public interface OnStateChangeListener
    {
        void onOptionStateChanged(int position, String propName, boolean beSelected, int optionId);
    }
}
