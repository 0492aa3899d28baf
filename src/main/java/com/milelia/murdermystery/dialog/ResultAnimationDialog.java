/*
 * Full-screen overlay that shows a success or failure image with the score gained, then shrinks
 * toward an anchor view and dismisses itself. showResult records the anchor's screen position,
 * builds and shows the content, and starts a countdown. Whichever comes first, the countdown's
 * finish or a tap on the background, starts the shrink animation, and it starts only once. When
 * the animation ends, the dialog is torn down and the listener is notified.
 */
package com.milelia.murdermystery.dialog;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CountdownTimerHelper;

public class ResultAnimationDialog extends BaseDialog {

    private Context context;
    private static ResultAnimationDialog instance;
    private ResultAnimationListener listener;
    private RelativeLayout bgLayout;
    private RelativeLayout animLayout;
    private CountdownTimerHelper timer;

    /**
     * Horizontal centre and top edge of the anchor view in screen pixels, which are the end point
     * of the shrink.
     */
    private int centerX;
    private int anchorTop;
    private ValueAnimator animator;
    private final static int DURATION = 300;

    private ResultAnimationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ResultAnimationDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ResultAnimationDialog.class) {
                if (instance == null) {
                    instance = new ResultAnimationDialog(context, R.style.GamePhaseAnimationDialog);
                }
            }
        }

        return instance;
    }

    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Example: an anchor at screen x 100 with width 60 and y 800 gives centerX 130 and anchorTop
     * 800.
     */
    public void showResult(View view, boolean showSuccess, int score) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        centerX = location[0] + view.getWidth() / 2;
        anchorTop = location[1];

        this.view = LayoutInflater.from(context).inflate(R.layout.layout_show_result_animation, null);

        bgLayout = this.view.findViewById(R.id.rl_animation_bg);
        animLayout = this.view.findViewById(R.id.rl_animation_layout);

        ImageView resultImage = this.view.findViewById(R.id.iv_result);
        TextView scoreText = this.view.findViewById(R.id.tv_score);

        if (showSuccess) {
            resultImage.setImageResource(R.drawable.ic_game_result_success);
            scoreText.setTextColor(context.getResources().getColor(R.color.result_success));
        } else {
            resultImage.setImageResource(R.drawable.ic_game_result_fail);
            scoreText.setTextColor(context.getResources().getColor(R.color.result_failed));
        }

        // The label is followed by "+" and the number, so a score of 5 ends in "+5".
        scoreText.setText(context.getResources().getString(R.string.my_score) + "+" + score);

        setContentView(this.view);

        setCancelable(false, false);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        show();

        timer = new CountdownTimerHelper();
        // Only onFinish matters; it starts the animation, and the ticks are ignored.
        timer.createTimer(5);
        timer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(String time) {
            }

            @Override
            public void onFinish() {
                startAnimation();
            }
        });

        timer.start();

        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
    }

    public void setListener(ResultAnimationListener listener) {
        this.listener = listener;
    }

    private void startAnimation() {
        // A running or finished animator blocks a second start, so the countdown and a background
        // tap cannot both animate.
        if (animator != null) {
            return;
        }
        int startHeight = animLayout.getHeight();
        int startWidth = animLayout.getWidth();

        int[] animLocation = new int[2];
        animLayout.getLocationOnScreen(animLocation);

        // Animates from 0 to 100 over DURATION milliseconds; each frame divides by 100 to get a
        // fraction from 0 to 1.
        animator = ValueAnimator.ofFloat(0, 100);
        // shrink the result layout towards the anchor view
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator evaluator = new IntEvaluator();
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animLayout.getLayoutParams();
                // IntEvaluator gives start + fraction × (end − start) as an int. At value 50, a
                // height of 400 becomes 200, and a top of 100 moving to an anchorTop of 800
                // becomes 450. The left margin moves from 0 to centerX.
                params.height = evaluator.evaluate(value/100, startHeight, 0);
                params.width = evaluator.evaluate(value/100, startWidth, 0);
                params.topMargin = evaluator.evaluate(value/100, animLocation[1], anchorTop);
                params.leftMargin = evaluator.evaluate(value/100, 0, centerX);
                animLayout.setLayoutParams(params);
            }
        });

        animator.setDuration(DURATION);
        animator.start();

        // Although registered after start, the listener still receives the end event, which comes
        // only after DURATION.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Teardown runs before the listener, so the listener sees the dialog already
                // dismissed.
                dismissDialog();
                if (listener != null) {
                    listener.omAnimationFinished();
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

    /**
     * Failures from dismiss are swallowed, then the timer and animator are stopped and the context
     * and shared instance are dropped. This object cannot build another result, so getInstance
     * must supply a new one.
     */
    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception ignored) {

        }

        if (timer != null) {
            timer.cancel();
        }

        cancelAnimator();

        context = null;
        instance = null;
    }


    @Override
    public void onCancelCallback() {

    }

    @Override
    public void onDismissCallback() {

    }

    public interface ResultAnimationListener{
        void omAnimationFinished();
    }
}
