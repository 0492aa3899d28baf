/*
 * Title bar for a room screen that shows a middle title, a mm:ss countdown and a red dot, and
 * opens a drop-down menu from its left area whose buttons report their label and a type code to an
 * ExitActionListener. The menu layout is chosen at each opening from RoomPlayDataPresenter's
 * player_num and from whether enableRoomResetEntry was called. Countdowns must be built by
 * initTimer and then run by startTimer. The phase-aware variant sends vote-phase reminders while
 * it ticks and, when it ends, starts a 10 second follow-up timer. setListener must come before any
 * menu click or vote-phase tick, since those paths call the listener directly.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;

public class RoomCommonTitleLayout extends RelativeLayout {
    private LinearLayout mLeftLL;
    private TextView mMiddleTV;
    private TextView mTimeTV;
    private RelativeLayout rl_time;

    private ImageView iv_red_point;

    private Button mFirst;
    private Button mSecond;
    private Button room_reset;

    private View virtual_first_line;
    private View virtual_second_line;

    /**
     * Main countdown; each initTimer replaces it and cancelTimer sets it back to null.
     */
    private CountDownTimer mTimer;
    /**
     * Follow-up timer started after the phase-aware countdown ends.
     */
    private CountDownTimer mTimerOver;
    private PopupWindow mPopuWindow;

    private ExitActionListener mListener;

    private Context mContext;

    private RelativeLayout rl_time_anim;
    private TextView mTimeTVAnim;
    private LinearLayout ll_pop_bg;

    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Set by enableRoomResetEntry, read by showPopWin and cleared on detach.
     */
    private boolean playerQuit = false;

    public RoomCommonTitleLayout(Context context) {
        this(context, null);
    }

    public RoomCommonTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomCommonTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.layout_room_common_title, this);
        mLeftLL = view.findViewById(R.id.room_common_title_left_ll);
        mMiddleTV = view.findViewById(R.id.room_common_title_middle_tv);
        mTimeTV = view.findViewById(R.id.room_common_show_time_tv);
        rl_time = view.findViewById(R.id.rl_time);
        iv_red_point = view.findViewById(R.id.iv_red_point);

        rl_time_anim = view.findViewById(R.id.rl_time_anim);
        mTimeTVAnim = view.findViewById(R.id.room_common_show_time_tv_anim);

        // Shared presenter whose player_num is read again at every opening of the menu.
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();

        // The popup must exist before the click listener below, which reads mPopuWindow.
        initPopuWindow();
        mLeftLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while opening or closing the menu is caught and dropped, so a tap
                // cannot throw out of onClick.
                try {
                    // One tap opens the menu, and the next tap closes it.
                    if (!mPopuWindow.isShowing()) {
                        showPopWin(mLeftLL);
                    }else {
                        closePopu();
                    }

                }catch (Exception e){

                }

            }
        });
    }

    public RelativeLayout getLl_time() {
        return rl_time;
    }

    /**
     * Hides the left entry and the red dot, so the menu can no longer be opened from the bar.
     */
    public void hideQuitTitle(){
        mLeftLL.setVisibility(GONE);
        iv_red_point.setVisibility(GONE);
    }

    /**
     * The menu view is inflated once and reused. It starts non-focusable and not touchable
     * outside, and showPopWin switches both on at each opening.
     */
    private void initPopuWindow() {
        View mPopuView = LayoutInflater.from(mContext).inflate(R.layout.layout_popu_window_room_title_exit, null);
        ll_pop_bg = mPopuView.findViewById(R.id.ll_pop_bg);

        mFirst = mPopuView.findViewById(R.id.room_title_popu_window_first_bt);
        mSecond = mPopuView.findViewById(R.id.room_title_popu_window_second_bt);
        virtual_first_line = mPopuView.findViewById(R.id.virtual_first_line);
        virtual_second_line = mPopuView.findViewById(R.id.virtual_second_line);
        room_reset = mPopuView.findViewById(R.id.room_reset);

        mPopuWindow = new PopupWindow();
        mPopuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopuWindow.setContentView(mPopuView);
        mPopuWindow.setOutsideTouchable(false);
        mPopuWindow.setFocusable(false);
        mPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Each button closes the menu before notifying the listener, passing its current text and
        // a fixed code: 1 for this button, 2 for the second and 3 for reset. The second button's
        // text is set by showPopWin, so its label depends on the player count at the last opening.
        mFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopu();
                mListener.onActionMenuClick(mFirst.getText().toString(), 1);
            }
        });
        mSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopu();
                mListener.onActionMenuClick(mSecond.getText().toString(), 2);
            }
        });
        room_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopu();
                mListener.onActionMenuClick(room_reset.getText().toString(), 3);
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

    public void showPopWin(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        mPopuWindow.setOutsideTouchable(true);
        mPopuWindow.setFocusable(true);
        // Drops below the anchor with no offset, and opening clears the red dot.
        mPopuWindow.showAsDropDown(view, 0, 0);
        iv_red_point.setVisibility(GONE);
        // With exactly one player, only the second button remains, labelled R.string.dislove_room
        // over the single-player background.
        if (roomPlayDataPresenter.player_num == 1) {
            mFirst.setVisibility(GONE);
            room_reset.setVisibility(GONE);
            virtual_first_line.setVisibility(GONE);
            virtual_second_line.setVisibility(GONE);
            mSecond.setText(R.string.dislove_room);
            ll_pop_bg.setBackgroundResource(R.drawable.ic_pop_title_bg_single);
        } else {
            // Undoes the single-player form of an earlier opening. The reset entry appears only
            // after enableRoomResetEntry was called and with more than two players.
            mFirst.setVisibility(VISIBLE);
            virtual_first_line.setVisibility(VISIBLE);
            mSecond.setText(R.string.game_vote_dissolve);
            ll_pop_bg.setBackgroundResource(R.color.room_title_pop_bg);
            if (playerQuit && roomPlayDataPresenter.player_num > 2) {
                room_reset.setVisibility(VISIBLE);
            }
        }
    }

    public void enableRoomResetEntry() {
        playerQuit = true;
    }

    public void showRedPoint() {
        iv_red_point.setVisibility(View.VISIBLE);
    }

    public void closePopu() {
        if (mPopuWindow.isShowing()) {
            mPopuWindow.dismiss();
        }
    }

    /**
     * Cancels any earlier countdown so only one mTimer exists. totalTime is in seconds, and the
     * timer is built but not started.
     */
    public void initTimer(final int totalTime, final int curPhase) {
        cancelTimer();
        mTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining milliseconds, truncated to whole seconds. For example, l =
                // 75400 gives num 75, minute 1 and second 15, which displays "01:15".
                int num = (int) (l / 1000);
                int minute = num / 60;
                int second = num % 60;
                // Each part is padded to two digits. 600 seconds shows "10:00", and 100 minutes or
                // more prints three minute digits.
                if (minute < 10 && second < 10) {
                    mTimeTV.setText("0" + minute + ":0" + second);
                } else if (minute >= 10 && second < 10) {
                    mTimeTV.setText(minute + ":0" + second);
                } else if (minute < 10 && second >= 10) {
                    mTimeTV.setText("0" + minute + ":" + second);
                } else {
                    mTimeTV.setText(minute + ":" + second);
                }
                // In the vote phase, 0:30 and 0:10 pulse the clock overlay and send 30 or 10. 1:00
                // sends 60, while 0:15 and 0:05 only send 15 or 5.
                if (curPhase == RoomUtils.GAME_VOTE_PHASE) {
                    if (minute == 0 && (second == 10 || second == 30)) {
                        showTimeAnim();
                        mListener.addSystemMessage(second);
                    } else if (minute == 1 && second == 0) {
                        mListener.addSystemMessage(60);
                    } else if (minute == 0 && (second == 15 || second == 5)) {
                        mListener.addSystemMessage(second);
                    }
                }

            }

            @Override
            public void onFinish() {
                mTimeTV.setText("00:00");
                cancelTimer();
                cancelTimerOver();
                timeOverCountDown();
            }
        };
    }

    /**
     * Same clock display with no phase messages. When it finishes it only shows 00:00, and no
     * follow-up refresh follows.
     */
    public void initTimer(final int totalTime) {
        cancelTimer();
        mTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                int num = (int) (l / 1000);
                int minute = num / 60;
                int second = num % 60;
                if (minute < 10 && second < 10) {
                    mTimeTV.setText("0" + minute + ":0" + second);
                } else if (minute >= 10 && second < 10) {
                    mTimeTV.setText(minute + ":0" + second);
                } else if (minute < 10 && second >= 10) {
                    mTimeTV.setText("0" + minute + ":" + second);
                } else {
                    mTimeTV.setText(minute + ":" + second);
                }

            }

            @Override
            public void onFinish() {
                mTimeTV.setText("00:00");
                cancelTimer();
            }
        };
    }

    /**
     * Does nothing when no timer is built, including after cancelTimer until the next initTimer.
     */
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

    public void cancelTimerOver() {
        if (mTimerOver != null) {
            mTimerOver.cancel();
            mTimerOver = null;
        }
    }

    /**
     * Vibrates for 200 ms if the service exists, then shows an overlay copy of the current clock
     * text. The overlay fades out twice, 800 ms each, and is hidden at the end of the second fade.
     */
    private void showTimeAnim() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        rl_time_anim.setVisibility(View.VISIBLE);
        mTimeTVAnim.setText(mTimeTV.getText().toString());
        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.time_fade_out);
        fadeOut.setDuration(800);
        rl_time_anim.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation fadeOut1 = AnimationUtils.loadAnimation(mContext, R.anim.time_fade_out);
                fadeOut1.setDuration(800);
                rl_time_anim.startAnimation(fadeOut1);
                fadeOut1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_time_anim.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // Refreshes the room data 10 seconds after the countdown has run out
    public void timeOverCountDown() {
        // Only the finish matters; ticks are ignored.
        mTimerOver = new CountDownTimer(10000, 1000) {


            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Unlike the countdown ticks, this path skips the call when no listener is set.
                if (mListener != null) {
                    mListener.refreshRoomData();
                }
            }
        };
        mTimerOver.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both timers so neither reaches the listener after the view is gone. It also clears
        // the reset flag, so a reattached view starts without the reset entry, and stops any
        // running overlay fade.
        super.onDetachedFromWindow();
        playerQuit = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerOver != null) {
            mTimerOver.cancel();
            mTimerOver = null;
        }
        rl_time_anim.clearAnimation();
    }


    /**
     * onActionMenuClick receives a button label and type 1, 2 or 3. refreshRoomData fires when the
     * follow-up timer ends, and addSystemMessage receives the remaining seconds: 60, 30, 15, 10 or
     * 5.
     */
    public interface ExitActionListener {
        void onActionMenuClick(String data, int type);

        void refreshRoomData();

        void addSystemMessage(int second);
    }
}
