/*
 * Shows a full-screen reward popup with a background animation. It displays either a single image
 * resource with text, or a list of CheckInAwardModel entries that the OK button steps through one
 * at a time. showAwards resets the shared list and currentIndex, and the OK handler advances the
 * index and calls hide after the last entry. hide cancels the animation and then dismisses the
 * popup. The dismiss listener removes the dimming drawable that the constructor added to the root
 * view's overlay.
 */
package com.milelia.murdermystery.module.user.award;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.List;

public class CheckInAwardPopup extends PopupWindow {
    /**
     * Position of the entry currently shown from awards. showAwards resets it to 0 and the OK
     * button advances it.
     */
    private int currentIndex = 0;
    private List<CheckInAwardModel> awards;
    private Activity activity;

    private View contentView;

    private RelativeLayout okButton;
    private ImageView sunAroundBg;
    private ImageView awardImage;
    private TextView awardContent;
    private RelativeLayout rootLayout;
    private ImageView awardBg;

    private Animation sunAnimation;

    public CheckInAwardPopup(Context context) {
        super(context);
        // The context must be an Activity, because the cast throws otherwise.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_check_in_award_pop_window, null);
        okButton = (RelativeLayout) contentView.findViewById(R.id.btn_ok);
        sunAroundBg = (ImageView) contentView.findViewById(R.id.iv_get_award_sun_around_bg);
        awardImage = (ImageView) contentView.findViewById(R.id.iv_get_award);
        awardContent = (TextView) contentView.findViewById(R.id.tv_get_award_content);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_layout);
        awardBg = (ImageView) contentView.findViewById(R.id.iv_check_inaward_bg);

        // This listener only logs. Attaching it makes rootLayout clickable.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("Mika", "rl_layout click");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three awards: showAwards shows index 0, two taps move to 1 and 2,
                // and the third tap makes currentIndex equal the size of 3, so hide runs. A
                // single-entry list hides on the first tap. With no list, as after only showAward,
                // the button simply hides the popup.
                if (awards != null) {
                    if (awards.size() == 1) {
                        hide();
                    } else {
                        currentIndex++;
                        if (currentIndex == awards.size()) {
                            hide();
                        } else {
                            // Later entries load with a fixed height of 60 dp, while showAwards
                            // loads the first entry through the cached loader.
                            ImageLoader.loadUrlWithHeight(activity, awards.get(currentIndex).url, awardImage, CommonUtil.dpToPx(activity, 60),
                                    false);
                            awardContent.setText(awards.get(currentIndex).text);
                        }
                    }
                } else {
                    hide();
                }

            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // Outside touches do not close this popup. The OK button path through hide is its own way
        // to close.
        this.setOutsideTouchable(false);
        this.setTouchable(true);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getRootView();

        Drawable shadow = new ColorDrawable(Color.BLACK);
        shadow.setBounds(0, 0, decorChild.getWidth(), decorChild.getHeight());
        // Alpha 204 of 255 is 80% opacity, darker than the pre-API 18 fallback background.
        shadow.setAlpha(204);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            decorChild.getOverlay().add(shadow);
        } else {
            ColorDrawable dw = new ColorDrawable(0x80000000);
            this.setBackgroundDrawable(dw);
        }

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });

    }

    /**
     * Shows one bundled image. The awards list is not changed, so a list from an earlier
     * showAwards call still drives the OK button.
     */
    public void showAward(int res, String text) {
        startSunAnimation();

        awardImage.setImageResource(res);
        awardContent.setText(text);
    }

    /**
     * The list must be non-null and hold at least one entry, because get(0) is read straight away.
     */
    public void showAwards(List<CheckInAwardModel> list) {
        awards = list;
        currentIndex = 0;
        startSunAnimation();

        ImageLoader.loadUrlCached(activity, awards.get(0).url, awardImage, false);
        awardContent.setText(awards.get(0).text);
    }

    /**
     * The animation is cancelled and released before the window is dismissed.
     */
    public void hide() {
        if (sunAnimation != null) {
            sunAnimation.cancel();
            sunAnimation = null;
        }
        this.dismiss();
    }

    /**
     * Any previous animation is cancelled first, so repeated calls do not stack. The linear
     * interpolator keeps the loaded animation running at a constant rate.
     */
    private void startSunAnimation() {
        if (sunAnimation != null) {
            sunAnimation.cancel();
            sunAnimation = null;
        }
        sunAnimation = AnimationUtils.loadAnimation(activity, R.anim.get_award_sun_around_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        sunAnimation.setInterpolator(lin);
        sunAroundBg.startAnimation(sunAnimation);
    }

    /**
     * Removes every overlay drawable from the root view on API 18 and later. Older versions never
     * added one.
     */
    private void clearOverlay(ViewGroup decorChild) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            decorChild.getOverlay().clear();
        }
    }

}
