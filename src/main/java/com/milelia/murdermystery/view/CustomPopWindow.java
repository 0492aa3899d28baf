/*
 * Builds a popup with one button per given label plus a cancel button, and dims the activity
 * behind it while it is open. Tapping a label button dismisses the popup and then reports that
 * label's index to the listener. Cancel, a release above the panel, or a touch outside the window
 * only dismisses it. The dim layer is added to the activity's root view overlay when the popup is
 * built, and the dismiss listener clears that overlay, so the two steps stay paired.
 */
package com.milelia.murdermystery.view;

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

public class CustomPopWindow extends PopupWindow {
    private View    contentView;
    private Activity activity;
    private Button cancelButton;
    private LinearLayout itemContainer;

    public CustomPopWindow(Context context, String[] args, final OnItemClickListener listener) {

        super(context);

        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // kept so the dismiss listener can reach the same root view later.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 顶层布局
        contentView = inflater.inflate(R.layout.layout_pop_window_custom, null);
        cancelButton = contentView.findViewById(R.id.cancelBtn);
        itemContainer = contentView.findViewById(R.id.ll_layout_pop);
        for (int i = 0; i < args.length; ++i) {
            // Each label inflates its own item layout, so the buttons are stacked into the
            // container in the order of args. An empty array leaves only the cancel button.
            View itemView = inflater.inflate(R.layout.layout_pop_window_custom_item, null);
            Button btn = (Button) itemView.findViewById(R.id.btn_item);
            btn.setText(args[i]);
            // The click handler captures a final copy of the loop index, so with args {"A", "B"}
            // tapping "B" reports 1.
            final int position = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the choice is reported. A null listener just
                    // closes the popup.
                    CustomPopWindow.this.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    }
                });
            this.itemContainer.addView(itemView);
            }

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopWindow.this.dismiss();
            }
        });

        // 设置PopWindow的View
        this.setContentView(contentView);
        // 设置PopWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        // The dim layer is drawn on the decor view's root. Its width and height are read here, so
        // the dim covers the size the root has when the popup is constructed.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();

        // 添加阴影层
        Drawable showBg = new ColorDrawable(Color.BLACK);
        showBg.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // Alpha runs from 0 to 255, so 127 draws the black layer at about half opacity.
        showBg.setAlpha(127);

        // View overlays exist from API 18. On those versions the whole activity is dimmed through
        // the overlay and the popup's own background stays transparent; older versions draw the
        // dim with the popup background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            parent.getOverlay().add(showBg);
        } else {
            this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        }


        // Mask窗口点击事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // getTop is measured from pop_layout's parent, and the touch y from contentView. A
                // release whose y is above that top, for example y 100 with the top at 400,
                // dismisses the popup.
                int top = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view, so only the
                // release decides whether it closes.
                return true;
            }
        });
        // PopWindow外层点击事件
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because the window is outside-touchable. Other events
                // return false so the popup handles them normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Item buttons, cancel and both touch handlers all close through dismiss, so this is where
        // the dim is removed.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //清除阴影
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * 清除阴影
     */
    private void clearOverlay(ViewGroup root) {
        // The guard matches the one that added the layer. clear removes every drawable in the root
        // overlay, not only the dim layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            root.getOverlay().clear();
        }
    }
}
