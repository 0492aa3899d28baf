/*
 * A room title bar with three parts: a left button that toggles a dropdown menu, a middle title
 * and a countdown clock. The menu's one button closes the menu and reports its text to
 * ExitActionListener. The countdown is built by initTimer and started by startTimer. Each tick
 * shows mm:ss and stores the whole minutes used in GamePrefs under "single_use_time". When time
 * runs out it stores 0, shows 00:00, drops the timer and calls autoClickReady. The timer is also
 * cancelled when the view is detached.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.prefs.GamePrefs;

public class SingleRoomCommonTitleLayout extends RelativeLayout {
    private LinearLayout mLeftLL;
    private RelativeLayout rl_time;
    private TextView mMiddleTV;
    private TextView mTimeTV;
    private Context mContext;
    private PopupWindow mPopuWindow;
    /**
     * Must be set before the menu button is clicked or the countdown ends, since both call it
     * without a null check.
     */
    private ExitActionListener mListener;
    /**
     * Null before initTimer and after cancelTimer, which makes startTimer do nothing.
     */
    private CountDownTimer mTimer;
    private Button mFirst;
    private LinearLayout ll_pop_bg;

    public interface ExitActionListener {
        void onActionMenuClick(String text, int first);
        void autoClickReady();
    }

    public SingleRoomCommonTitleLayout(Context context) {
        this(context, null);
    }

    public SingleRoomCommonTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRoomCommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.layout_room_common_title, this);
        mLeftLL = (LinearLayout) view.findViewById(R.id.room_common_title_left_ll);
        mMiddleTV = (TextView) view.findViewById(R.id.room_common_title_middle_tv);

        mTimeTV = (TextView) view.findViewById(R.id.room_common_show_time_tv);
        rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
        initPopuWindow();
        mLeftLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from toggling the menu is caught and ignored.
                try {
                    if (!mPopuWindow.isShowing()) {
                        showPopWin(mLeftLL);
                    } else {
                        closePopu();
                    }
                } catch (Exception e) {

                }

            }
        });
    }


    private void initPopuWindow() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.single_pop_room_title_exit, null);
        ll_pop_bg=(LinearLayout)view.findViewById(R.id.ll_pop_bg);
        mFirst = (Button) view.findViewById(R.id.room_title_popu_window_first_bt);
        mPopuWindow = new PopupWindow();
        mPopuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopuWindow.setContentView(view);
        // The menu is created non-focusable and not outside-touchable; showPopWin turns both on
        // after showing it.
        mPopuWindow.setOutsideTouchable(false);
        mPopuWindow.setFocusable(false);

        mFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopu();
                // The menu is closed before the listener runs; the button text and the fixed value
                // 1 are passed on.
                mListener.onActionMenuClick(mFirst.getText().toString(), 1);
            }
        });


    }

    public void showTimeZera() {
        rl_time.setVisibility(View.VISIBLE);
    }

    public void hideTimeZera() {
        rl_time.setVisibility(View.GONE);
    }

    public void setListener(ExitActionListener listener) {
        mListener = listener;
    }

    public void setMiddleText(String text) {
        mMiddleTV.setText(text);
    }

    public void showPopWin(View v) {
        int xy[] = new int[2];
        v.getLocationOnScreen(xy);
        // Shown directly below the anchor with no offset; the two flags below are set only after
        // it appears.
        mPopuWindow.showAsDropDown(v, 0, 0);
        mPopuWindow.setOutsideTouchable(true);
        mPopuWindow.setFocusable(true);
    }


    public void closePopu() {
        if (mPopuWindow.isShowing()) {
            mPopuWindow.dismiss();
        }
    }

    /**
     * Builds but does not start the countdown; startTimer does that. It runs totalTime - usedSeconds
     * seconds, e.g. 600 - 120 = 480 s, first shown as 08:00. A zero or negative result finishes
     * right away.
     */
    public void initTimer(final int totalTime, final int usedSeconds) {
        int realTotalTime = totalTime - usedSeconds;
        mTimer = new CountDownTimer(realTotalTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // E.g. 479999 ms left gives 479 s, which is minute 7 and second 59.
                int second = (int) millisUntilFinished / 1000;
                int minute = second / 60;
                int reSecond = second % 60;

                // Pads each part to two digits, e.g. 7 and 5 become "07:05" and 12 and 30 become
                // "12:30".
                if (minute < 10 && reSecond < 10) {
                    mTimeTV.setText("0" + minute + ":" + "0" + reSecond);
                } else if (minute >= 10 && reSecond < 10) {
                    mTimeTV.setText(minute + ":" + "0" + reSecond);
                } else if (minute < 10 && reSecond >= 10) {
                    mTimeTV.setText("0" + minute + ":" + reSecond);
                } else {
                    mTimeTV.setText(minute + ":" + reSecond);
                }

                //存储已用时间（分钟）
                int used_time = totalTime - second;
                // At zero elapsed nothing is stored; otherwise only whole minutes are written.
                if (used_time == 0) {
                } else {
                    if (used_time % 60 == 0) {
                        int target_minute = used_time / 60;
                        GamePrefs.getInstance().setInt("single_use_time", target_minute);
                    }
                }
            }

            public void onFinish() {
                /**
                 * 倒计时结束，自动准备
                 */
                GamePrefs.getInstance().setInt("single_use_time", 0);
                mTimeTV.setText("00:00");
                // Nulls mTimer, so startTimer does nothing until initTimer builds a new one.
                cancelTimer();
                mListener.autoClickReady();

            }
        };

    }

    /**
     * Reads the shown label, so it is true once the label reads 00:00, as onFinish sets it.
     */
    public boolean isTimeEnd() {
        if (mTimeTV.getText() != null) {
            if ("00:00".equals(mTimeTV.getText().toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


    public void startTimer() {
        if (mTimer != null) {
            mTimer.start();
        }

    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks and onFinish from reaching the listener after the view is removed.
        cancelTimer();
    }
}
