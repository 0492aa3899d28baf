/*
 * Shows a payment sheet for one diamond package, with its price and the user's nickname, and dims
 * the activity behind it. The user can pick one of two pay options or cancel. The pay rows call
 * wechatPay or aliPay on the caller's OnPostClickListener without closing the window. Any
 * dismissal clears the dim and calls onCancelClick, whether it comes from the cancel text, a tap
 * above the panel, an outside touch or code. The context must be an Activity, because the
 * constructor casts it to reach the window's root view.
 */
package com.milelia.murdermystery.module.shop.view;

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
import android.view.ViewGroupOverlay;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.shop.model.DiamondListModel;
import com.milelia.murdermystery.utils.CommonUtil;

public class PayPopupWindow extends PopupWindow {
    private TextView tv_cancel;
    private View mMenuView;
    private Activity activity;
    private TextView tv_price;
    private TextView tv_username;
    private LinearLayout ll_wechat_pay;
    private LinearLayout ll_alipay;

    public PayPopupWindow(final Context context, DiamondListModel.DataBean dataBean, final OnPostClickListener onPostClickListener) {
        super(context);
        // Throws ClassCastException for a non-Activity context such as an application context.
        activity = (Activity) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own LayoutParams are dropped and the
        // size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.layout_pay_pop_window, null);
        tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        tv_price = (TextView) mMenuView.findViewById(R.id.tv_price);
        tv_username = (TextView) mMenuView.findViewById(R.id.tv_username);
        ll_wechat_pay = (LinearLayout) mMenuView.findViewById(R.id.ll_wechat_pay);
        ll_alipay = (LinearLayout) mMenuView.findViewById(R.id.ll_alipay);

        // price is a String shown as is after the ¥ sign, e.g. "30" becomes ¥30.
        tv_price.setText("¥" + dataBean.price);
        tv_username.setText(CommonUtil.getNickname());

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // With outside touch on, touches outside the window reach the interceptor below as
        // ACTION_OUTSIDE.
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Pay rows only notify the listener; the window stays open until dismissed.
        ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClickListener.wechatPay();
            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClickListener.aliPay();
            }
        });
        // Bounds are read now, so the dim matches the root view's size at construction time.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final Drawable overlay = new ColorDrawable(Color.BLACK);
        overlay.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
        // 127 of 255 makes the black roughly half transparent.
        overlay.setAlpha(127);
        // API 18 and later add the dim to the root view's overlay and keep the popup background
        // transparent; older versions paint the popup's own background black at alpha 128 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            rootView.getOverlay().add(overlay);
        } else {
            this.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        }
        //触屏位置在选择框上方时抬起则关闭弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // An ACTION_UP above the top edge of pop_layout dismisses, e.g. with that top at
                // 400 px, a release at y 250 closes the window and one at y 500 does not.
                // Returning true marks each touch as handled.
                if (mMenuView.findViewById(R.id.pop_layout) != null) {
                    int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < top) {
                            dismiss();
                        }
                    }
                }
                return true;
            }
        });

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            //监听弹窗外部点击，点击的时候让弹窗消失
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_OUTSIDE is consumed here; returning false lets the window process
                // every other event normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // The root view's overlay is cleared before the listener hears onCancelClick.
                clearDim((ViewGroup) activity.getWindow().getDecorView().getRootView());
                onPostClickListener.onCancelClick();
            }
        });
    }


    /**
     * 去除背景渐暗效果
     */
    private void clearDim(final ViewGroup contianer) {
        // clear() removes every drawable on the root overlay, not just this window's dim; below
        // API 18 nothing was added, so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroupOverlay overlay = contianer.getOverlay();
            overlay.clear();
        }

    }

    /**
     * onCancelClick runs on any dismissal; wechatPay and aliPay run when their rows are tapped.
     */
    public interface OnPostClickListener {
        void onCancelClick();

        void wechatPay();

        void aliPay();
    }
}
