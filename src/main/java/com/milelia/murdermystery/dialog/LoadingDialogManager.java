/*
 * Keeps one spinner dialog and restarts its rotation on each showLoading call. The first call with
 * a non-null context builds the dialog; later calls reuse it and only reload the animation, so the
 * cancelable flag from the first build stays. showLoading returns the dialog without showing it,
 * leaving show to the caller. dismissLoading cancels the animation and, when the dialog is
 * showing, dismisses and drops it, so the next showLoading builds a new one.
 */
package com.milelia.murdermystery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milelia.murdermystery.R;

public class LoadingDialogManager {

    private Context context;
    private Dialog dialog;
    private ImageView loadingImage;
    private Animation rotateAnimation;

    private static LoadingDialogManager instance = null;

    /**
     * Lazy creation with no lock, unlike the dialogs' double-checked getInstance.
     */
    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }

        return instance;
    }

    public Dialog showLoading(Context context, boolean cancelable) {
        if (dialog == null) {
            // Without a context no dialog can be built, so the caller gets null.
            if (context == null) {
                return null;
            }

            this.context = context;

            // 获取Dialog布局
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            loadingImage = view.findViewById(R.id.img);

            // Any leftover animation is cancelled before a new one is loaded, so only one runs on
            // the image.
            cancelAnimation();
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            loadingImage.startAnimation(rotateAnimation);

            // 创建自定义样式Dialog
            dialog = new Dialog(context, R.style.loading_dialog);
            // 设置返回键是否可用

            dialog.setCancelable(cancelable);
            dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            cancelAnimation();
            // The reload uses the context passed now, which may differ from the one the dialog was
            // built with.
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

            if (loadingImage != null) {
                loadingImage.startAnimation(rotateAnimation);
            }
        }

        return dialog;
    }

    public void dismissLoading() {
        try {
            cancelAnimation();

            // Only a showing dialog is dismissed and dropped. A dialog that was built but not
            // shown stays cached, and the next showLoading reuses it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            if (loadingImage != null) {
                loadingImage.clearAnimation();
                // The image reference is kept only while the dialog is kept, so the two are
                // rebuilt together.
                if (dialog == null) {
                    loadingImage = null;
                }
            }

            context = null;
        } catch (Exception e) {
            dialog = null;
            loadingImage = null;
            context = null;
        }
    }

    private void cancelAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
