/*
 * Shows a full-width, 200 dp tall popup with three choices, spoiler, report and cancel, each
 * forwarded to a ReportListener. On API 18 and above, a half-transparent black drawable is added
 * to the activity's root overlay whenever the content attaches, and any dismissal clears that
 * overlay. A release above the top of pop_layout inside the content dismisses the popup, and so
 * does any touch outside the window.
 */
package com.milelia.murdermystery.module.script.dialog;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

public class ReportPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private TextView spoilerText;
    private TextView reportText;
    private TextView cancelText;

    private ReportListener listener;

    public ReportPopupWindow(Context context, ReportListener listener) {
        super(context);
        // The context must be an Activity, because its window's decor view is needed; any other
        // Context throws ClassCastException here.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.report_pop_window, null);
        this.listener = listener;

        bindButtons();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(CommonUtil.dpToPx(200.0F));
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        //让PopupWindow之外的区域也可以响应
        setOutsideTouchable(true);
        //允许使PopupWindow可点击
        setTouchable(true);

        // The dim drawable takes the root view's width and height at construction time. Alpha 127
        // out of 255 makes it about half opaque.
        final ViewGroup decoration = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setBounds(0, 0, decoration.getWidth(), decoration.getHeight());
        colorDrawable.setAlpha(127);

        // ViewOverlay exists only from API 18, so older versions use a translucent window
        // background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // A transparent background leaves all the dimming to the overlay drawable.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Added each time the window is shown and removed only in onDismiss.
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    decoration.getOverlay().add(colorDrawable);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else {
            //设置半透明背景
            setBackgroundDrawable(new ColorDrawable(0x80000000));
        }

        // An ACTION_UP whose y lies above the top of pop_layout counts as a tap on empty space and
        // dismisses the popup. For example, with the top at 40 px, a release at y 12 dismisses and
        // one at y 60 does not. Every touch reaching this listener is consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                //view.getTop()获取弹窗布局顶部的坐标  event.getY()事件发生在父布局的Y轴坐标
                // 判断pop以外的区域
                if (contentView.findViewById(R.id.pop_layout) != null) {
                    int height = contentView.findViewById(R.id.pop_layout).getTop();

                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //如果点击pop以外的区域，就会自动消失
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                return true;
            }
        });

        // Because outside touch is enabled, touches outside the window arrive as ACTION_OUTSIDE;
        // they dismiss the popup and are consumed, while other events pass on normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //窗体外焦点          popwindow 外面
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Runs on every dismissal path and removes all drawables from the root overlay, not only
        // this popup's dim.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Each of the three TextViews forwards its tap to the listener. None of them dismisses the
     * popup itself, so closing is left to the listener.
     */
    private void bindButtons() {
        spoilerText = contentView.findViewById(R.id.tv_spoiler);
        reportText = contentView.findViewById(R.id.tv_report);
        cancelText = contentView.findViewById(R.id.tv_cancel);

        spoilerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpoilerClick();
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportClick();
                }
            }
        });
    }

    /**
     * Does nothing below API 18, where no overlay was added.
     */
    private void clearOverlay(ViewGroup root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            root.getOverlay().clear();
        }

    }

    public interface ReportListener {
        void onSpoilerClick();

        void onReportClick();

        void onCancelClick();
    }
}
