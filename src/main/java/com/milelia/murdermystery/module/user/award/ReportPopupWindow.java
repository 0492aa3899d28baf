/*
 * Popup that asks the user to pick a report reason from a radio group and hands the chosen
 * button's text to a ReportListener. Pressing the report button reads the checked radio button;
 * with a non-empty reason it dismisses and then calls the listener, otherwise it shows a toast and
 * stays open. The background is dimmed on construction and the dim is cleared by the dismiss
 * listener, and the popup also closes on the same touches as the other popups: a release above the
 * pop_layout panel or a touch outside the window.
 */
package com.milelia.murdermystery.module.user.award;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.view.ToastUtil;

public class ReportPopupWindow extends PopupWindow {
    private View contentView;
    private Button reportButton;
    private RadioGroup reasonGroup;
    private Activity activity;
    /**
     * Set only when a checked radio button is found, and kept between clicks of the report button.
     */
    private String reportReason;

    public interface ReportListener {
        void onPostClick(String reason);
    }

    public ReportPopupWindow(Context context, final ReportListener listener) {
        super(context);
        // The context must be an Activity; its window is needed to add and clear the dim overlay.
        activity = (Activity)context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_report_pop_window, null);
        reportButton = (Button) contentView.findViewById(R.id.btn_report);
        reasonGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked the group returns -1, findViewById returns null for that
                // id, and the null check skips the assignment.
                RadioButton radioButton = (RadioButton) contentView.findViewById(reasonGroup.getCheckedRadioButtonId());
                if (radioButton != null){
                    reportReason = radioButton.getText().toString();
                }
                // TextUtils.isEmpty treats null and an empty string alike, so a first click with
                // no selection goes to the toast branch.
                if (!TextUtils.isEmpty(reportReason)) {
                    dismiss();
                    // A null listener is allowed; the popup then simply closes.
                    if (listener != null) {
                        listener.onPostClick(reportReason);
                    }
                } else {
                    ToastUtil.showToast(activity, R.string.please_check_report_reason, Toast.LENGTH_SHORT);
                }
            }
        });
        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // 在根布局上叠加半透明遮罩，关闭时清除
        ViewGroup root = (ViewGroup)activity.getWindow().getDecorView().getRootView();
        Drawable dw=new ColorDrawable(0xFF000000);
        dw.setBounds(0, 0, root.getWidth() , root.getHeight());
        // Alpha 127 on opaque black gives a roughly half-transparent dim.
        dw.setAlpha(127);
        // API 18 and later dim through the root overlay with a transparent popup; earlier versions
        // tint the popup background instead.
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
                    // Both values are in contentView coordinates, so a release with y above the
                    // panel top closes the popup, e.g. top 300 and y 120.
                    int height = contentView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                // Every event is consumed so touches on contentView go no further.
                return true;
            }
        });

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches close the popup; any other event returns false and continues
                // normally.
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
                // Runs for every way of closing, so the dim never stays behind after dismiss.
                clearOverlay((ViewGroup)activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * 清除window覆盖层
     */
    private void clearOverlay(ViewGroup rootView){
        // Clearing empties the whole root overlay; below API 18 there is none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            rootView.getOverlay().clear();
        }
    }
}
