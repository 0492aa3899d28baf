/*
 * A bottom share menu, shown as a full-width PopupWindow, that forwards each chosen share target
 * to an OnPostClickListener and then closes. The constructor inflates the layout, wires one click
 * listener per share row, and on API 18 and up dims the whole activity by adding a half-opaque
 * black drawable to the decor view's overlay. The dismiss listener removes that overlay again, so
 * every way of closing the popup (cancel button, a share row, a tap above the panel, an outside
 * touch) ends in clearDim. The passed context must be an Activity, since its window supplies the
 * view that gets dimmed.
 */
package com.milelia.murdermystery.module.room.view;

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

public class InviteFriendJoinGamePopupWindow extends PopupWindow {
    private View mMenuView;
    private Button btn_cancel;
    private LinearLayout ll_wechat;
    private LinearLayout ll_qq;
    private LinearLayout ll_wechat_circle;
    private LinearLayout ll_qq_group;
    private LinearLayout ll_app_friend;

    private Activity activity;

    /**
     * The context is cast to Activity with no check, so any other Context fails here; onPostClick
     * is captured by every share row's listener.
     */
    public InviteFriendJoinGamePopupWindow(Context context, final OnPostClickListener onPostClick) {
        super(context);
        this.activity = (Activity) context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout size is not applied; the popup
        // size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.layout_invite_friend_join_game_pop_window, null);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        ll_app_friend = (LinearLayout) mMenuView.findViewById(R.id.ll_app_friend);
        ll_wechat = (LinearLayout) mMenuView.findViewById(R.id.ll_wechat);
        ll_qq = (LinearLayout) mMenuView.findViewById(R.id.ll_qq);
        ll_wechat_circle = (LinearLayout) mMenuView.findViewById(R.id.ll_wechat_circle);
        ll_qq_group = (LinearLayout) mMenuView.findViewById(R.id.ll_qq_group);

        //设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);

        // With the popup focusable and outside-touchable, touches beyond its bounds arrive as
        // ACTION_OUTSIDE at the interceptor set further down.
        this.setOutsideTouchable(true);
        this.setTouchable(true);


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onPostClick.onShareWechatClick();
                dismiss();
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onPostClick.onShareQQClick();
                dismiss();
            }
        });
        // Unlike the other rows, this one dismisses first, so the dim overlay is already cleared
        // when the callback runs.
        ll_app_friend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
                onPostClick.onShareAppFriendClick();
            }
        });
        ll_wechat_circle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onPostClick.onShareWechatCircleClick();
                dismiss();
            }
        });
        ll_qq_group.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onPostClick.onShareQQGroupClick();
                dismiss();
            }
        });

        // 背景变暗
        final View rootView = activity.getWindow().getDecorView().getRootView();
        ViewGroup parent;
        parent = (ViewGroup) rootView;

        // The bounds use the decor view's size at the moment of construction; alpha 127 out of 255
        // gives black at roughly half opacity.
        final Drawable dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dimDrawable.setAlpha(127);

        // API 18 added ViewGroupOverlay, so older devices fall back to a popup background of
        // 0x80000000, which is black with alpha 0x80 (128).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The popup never removes this drawable itself; only clearDim in the dismiss listener
            // takes it off.
            parent.getOverlay().add(dimDrawable);
        } else {
            this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        }

        // The touch y is in mMenuView coordinates and is compared with the top of pop_layout, so a
        // release above the panel closes it; for example, with the panel top at 400 and ACTION_UP
        // at y=250 the popup dismisses. Returning true consumes every touch on the content view,
        // including ones that do not dismiss.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if(mMenuView.findViewById(R.id.pop_layout)!=null) {
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                return true;
            }
        });

        // Returning false for every other action lets normal touches reach the popup's content.
        this.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {

            public void onDismiss() {

                // clearDim empties the whole overlay of the root view, not just the drawable this
                // popup added.
                clearDim((ViewGroup) activity.getWindow().getDecorView().getRootView());

            }

        });
    }

    private void clearDim(ViewGroup parent) {
        // This matches the version check used when the overlay was added, so nothing is cleared on
        // devices that took the background path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            parent.getOverlay().clear();
        }
    }

    /**
     * Implemented by the host, which receives exactly one of these calls per share-row click.
     */
    public interface OnPostClickListener {
        void onShareWechatClick();

        void onShareQQClick();

        void onShareAppFriendClick();

        void onShareWechatCircleClick();

        void onShareQQGroupClick();
    }
}
