/*
 * Full-width share sheet for a game result with three share targets; each tap calls the matching
 * ShareGameResultListener method and then dismisses, but only when a listener was given. The
 * cancel button, a finger released above the inner pop_layout panel and a touch outside the window
 * dismiss it regardless. The constructor dims the host activity, through the root view overlay on
 * API 18 and later or through the popup's own background before that. The dismiss listener clears
 * that overlay, so each of these ways of closing removes the dim.
 */
package com.milelia.murdermystery.module.user.award;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.milelia.murdermystery.R;

public class ShareGameResultPopupWindow extends PopupWindow {

    private View contentView;
    private Button cancelButton;
    private LinearLayout wechatLayout;
    private LinearLayout wechatCircleLayout;
    private LinearLayout appCircleLayout;
    private Activity activity;

    public interface ShareGameResultListener {
        void onWechatShare();

        void onWechatCircleShare();

        void onAppCircleShare();
    }

    public ShareGameResultPopupWindow(final Context context, final ShareGameResultListener listener) {
        super(context);
        // The context must be an Activity, or this cast throws; the activity's window is used both
        // to add and to clear the dim overlay.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_share_game_result_pop_window, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        wechatLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
        wechatCircleLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat_circle);
        appCircleLayout = (LinearLayout) contentView.findViewById(R.id.ll_app_circle);

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setOutsideTouchable(true);
        // Focusable and outside-touchable together give the popup input focus and let touches
        // beyond its bounds reach the interceptor below.
        this.setTouchable(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses and never calls the listener.
                dismiss();
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener a share tap does nothing, not even dismiss; only cancel and
                // the touch rules then close the popup.
                if (listener != null){
                    listener.onWechatShare();
                    dismiss();
                }
            }
        });
        wechatCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the first target: the callback runs before dismiss, and both are
                // skipped without a listener.
                if (listener != null){
                    listener.onWechatCircleShare();
                    dismiss();
                }
            }
        });

        appCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third target follows the same rule: it calls onAppCircleShare and then
                // dismisses, or does nothing when there is no listener.
                if (listener != null){
                    listener.onAppCircleShare();
                    dismiss();
                }
            }
        });
        // 在根布局上叠加半透明遮罩，关闭时清除
        ViewGroup root = (ViewGroup)activity.getWindow().getDecorView().getRootView();
        // Opaque black set to alpha 127 of 255 gives a roughly half-transparent dim, bounded by
        // the root view's size at construction.
        Drawable dw=new ColorDrawable(0xFF000000);
        dw.setBounds(0, 0, root.getWidth() , root.getHeight());
        dw.setAlpha(127);
        // API 18 introduced view overlays; older versions instead tint the popup background
        // semi-transparent black and add nothing to the root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            root.getOverlay().add(dw);
        } else {
            this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        }

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (contentView.findViewById(R.id.pop_layout) != null) {
                    // Both this top and the event y are in contentView coordinates, so e.g. with
                    // the panel top at 300 a release at y 120 dismisses and one at y 450 does not.
                    int height = contentView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                // Always true, so contentView consumes every touch that reaches it, even inside
                // the panel.
                return true;
            }
        });

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches close the popup; other events return false so normal dispatch
                // goes on.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every way of closing, so the dim added in the constructor is removed
                // with the popup.
                clearOverlay((ViewGroup)activity.getWindow().getDecorView().getRootView());
            }
        });
    }
    /**
     * 清除window覆盖层
     */
    private void clearOverlay(ViewGroup rootView){
        // clear removes every drawable in the root overlay; below API 18 nothing was added, so
        // nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            rootView.getOverlay().clear();
        }
    }
}
