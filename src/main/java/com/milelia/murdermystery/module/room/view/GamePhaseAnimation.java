/*
 * Shows a full-screen dialog that plays a fixed animation chain when the game phase changes: the
 * background fades to 0.8 alpha, two title panels slide in from opposite screen edges, stay for
 * two seconds, slide back out, and then the background fades away. Callers get the one shared
 * dialog through getInstance and call create on it, which inflates the layout, sets both titles,
 * shows the dialog and starts the chain. Each step's end listener starts the next step. The last
 * step clears the animators, closes the dialog (which also clears the shared instance) and then
 * notifies the OnAnimationListener.
 */
package com.milelia.murdermystery.module.room.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;

//------------------------------------游戏阶段切换时的动画 Start------------------------------------//
public class GamePhaseAnimation extends BaseDialog {

    public final static int NORMAL_TYPE = 1;
    public final static int SLOVE_TYPE = 2;

    /**
     * Durations in milliseconds; with the two-second stay applied as a start delay, one full run
     * takes 300 + 300 + 2000 + 300 + 300 = 3200 ms.
     */
    private final static int TIME_ANIMATION_BG_DARK = 300;
    private final static int TIME_ANIMATION_BG_LIGHT = 300;
    private final static int TIME_ANIMATION_PART_IN = 300;
    private final static int TIME_ANIMATION_PART_STAY = 2000;
    private final static int TIME_ANIMATION_PART_OUT = 300;

    private View view;

    /**
     * Reset to null by close and setInstanceNull, so the next getInstance call builds a new
     * dialog.
     */
    private static GamePhaseAnimation instance;
    private Context context;
    private RelativeLayout rlBg;
    private RelativeLayout rlPart1;
    private RelativeLayout rlPart2;
    private TextView tvTitle1;
    private TextView tvTitle2;

    private ObjectAnimator bgDark;
    private ObjectAnimator bgLight;
    private ObjectAnimator part1In;
    private ObjectAnimator part1Out;
    private ObjectAnimator part2In;
    private ObjectAnimator part2Out;

    private OnAnimationListener onAnimationListener;

    /**
     * Double-checked locking on the class; the context is only used when no instance exists yet,
     * so a later call with another context still returns the dialog built with the first one.
     */
    public static GamePhaseAnimation getInstance(Context context) {
        if (instance == null) {
            synchronized (GamePhaseAnimation.class) {
                if (instance == null) {
                    instance = new GamePhaseAnimation(context, R.style.GamePhaseAnimationDialog);
                }
            }
        }
        return instance;
    }


    public void setInstanceNull() {
        instance = null;
    }

    /**
     * Cancels any animator that is still running and then drops all six references; once the
     * fields are null, the null checks in the end listeners skip any further step.
     */
    public void setAnimationNull() {

        if (bgDark != null && bgDark.isRunning()) {
            bgDark.cancel();
        }

        if (bgLight != null && bgLight.isRunning()) {
            bgLight.cancel();
        }

        if (part1In != null && part1In.isRunning()) {
            part1In.cancel();
        }

        if (part1Out != null && part1Out.isRunning()) {
            part1Out.cancel();
        }
        if (part2In != null && part2In.isRunning()) {
            part2In.cancel();
        }

        if (part2Out != null && part2Out.isRunning()) {
            part2Out.cancel();
        }

        bgDark = null;
        bgLight = null;
        part1In = null;
        part1Out = null;
        part2In = null;
        part2Out = null;

    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GamePhaseAnimation(Context context, int defStyleRes) {
        super(context, defStyleRes);
        this.context = context;
    }

    /**
     * Inflates a new layout on every call, so calling it again replaces the content and builds a
     * new set of animators.
     */
    public void create(String title1, String title2) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_game_phase_animation, null);

        rlBg = (RelativeLayout) view.findViewById(R.id.rl_animation_bg);
        rlPart1 = (RelativeLayout) view.findViewById(R.id.rl_animation_part1);
        rlPart2 = (RelativeLayout) view.findViewById(R.id.rl_animation_part2);

        tvTitle1 = (TextView) view.findViewById(R.id.tv_animation_title1);
        tvTitle2 = (TextView) view.findViewById(R.id.tv_animation_title2);

        tvTitle1.setText(title1);
        tvTitle2.setText(title2);

        // The background starts fully transparent to match the 0f start value of the fade-in.
        rlBg.setAlpha(0f);

        int screenWidht = context.getResources().getDisplayMetrics().widthPixels;

        // Puts panel 1 one screen width to the left and panel 2 one width to the right (for
        // example -1080 and 1080 on a 1080 px wide screen), matching the start values of the
        // slide-in animators so neither panel shows in place before it moves.
        rlPart1.setX(-screenWidht);
        rlPart2.setX(screenWidht);

        setContentView(view);
        // Set after setContentView so the dialog window covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        show();

        startAnimation();

    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    public interface OnAnimationListener {

        void omAnimationAllFinished();

    }

    /**
     * Builds all six animators and links them through end listeners; only bgDark is started
     * directly, and every later step runs from the previous step's onAnimationEnd.
     */
    private void startAnimation() {

        bgDark = ObjectAnimator.ofFloat(rlBg, "alpha", 0f, 0.8f);
        bgDark.setDuration(TIME_ANIMATION_BG_DARK);
        bgDark.start();

        int screenWidht = context.getResources().getDisplayMetrics().widthPixels;

        part1In = ObjectAnimator.ofFloat(rlPart1, "translationX", -screenWidht, 0f);
        part1In.setDuration(TIME_ANIMATION_PART_IN);

        part2In = ObjectAnimator.ofFloat(rlPart2, "translationX", screenWidht, 0f);
        part2In.setDuration(TIME_ANIMATION_PART_IN);

        part1Out = ObjectAnimator.ofFloat(rlPart1, "translationX", 0f, -screenWidht);
        part1Out.setDuration(TIME_ANIMATION_PART_OUT);

        part2Out = ObjectAnimator.ofFloat(rlPart2, "translationX", 0f, screenWidht);
        part2Out.setDuration(TIME_ANIMATION_PART_OUT);

        bgLight = ObjectAnimator.ofFloat(rlBg, "alpha", 0.8f, 0f);
        bgLight.setDuration(TIME_ANIMATION_BG_LIGHT);

        bgDark.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both panels slide in together once the background has darkened.
                if (part1In != null) {
                    part1In.start();
                }
                if (part2In != null) {
                    part2In.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only part1In carries the listener; part2In starts at the same time with the same
        // duration, so its end stands for both panels having arrived.
        part1In.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (part1Out != null) {
                    // The start delay keeps the panels on screen for 2000 ms before they slide
                    // out.
                    part1Out.setStartDelay(TIME_ANIMATION_PART_STAY);
                    part1Out.start();
                }
                if (part2Out != null) {
                    part2Out.setStartDelay(TIME_ANIMATION_PART_STAY);
                    part2Out.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only part1Out's end triggers the background fade-out, which relies on part2Out having
        // the same delay and duration.
        part1Out.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bgLight != null) {
                    bgLight.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        bgLight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the animators comes first, and close clears the shared instance before
                // the listener runs, so a listener that calls getInstance gets a new dialog.
                setAnimationNull();

                close();

                if (onAnimationListener != null) {
                    onAnimationListener.omAnimationAllFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onCancelCallback() {

    }

    @Override
    public void onDismissCallback() {

    }

    @Override
    public void close() {
        // Also clears the shared instance so this dialog is not handed out again.
        super.close();
        instance = null;
    }

}
//------------------------------------游戏阶段切换时的动画 End------------------------------------//
