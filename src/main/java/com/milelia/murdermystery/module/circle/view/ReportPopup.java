/*
 * Shows a report dialog where the user picks one reason from a radio group and passes that
 * reason's label text to a listener. The constructor inflates the layout, wires the report button
 * and sets up dimming. On API 18 and up, a half-transparent black drawable is added to the
 * activity's root overlay and cleared when the popup dismisses. Older versions give the popup
 * itself a translucent background instead. A touch above the pop_layout area or outside the window
 * dismisses it, and the context must be an Activity because it is cast to one.
 */
package com.milelia.murdermystery.module.circle.view;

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

public class ReportPopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    /**
     * Only overwritten when a checked button is found, so a value from an earlier click can
     * remain.
     */
    private String selectedReason;

    private Button reportButton;
    private RadioGroup reasonGroup;

    /**
     * Receives the visible label of the chosen option, not an id, and is called after the popup
     * has been dismissed.
     */
    public interface ReportListener {
        void onReasonSelected(String reason);
    }

    public ReportPopup(Context context, boolean spoiler, final ReportListener listener) {
        super(context);
        activity = (Activity) context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.layout_circle_report_pop_window, null);// 加载pop界面View

        reportButton = (Button) contentView.findViewById(R.id.btn_report);
        reasonGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);

        RadioButton spoilerBtn = (RadioButton) contentView.findViewById(R.id.rb_text);
        // The flag only changes the label of this one option; since the label is what the listener
        // receives, it also changes the reported reason.
        if (spoiler) {
            spoilerBtn.setText(R.string.malicious_spoiler);
        } else {
            spoilerBtn.setText(R.string.another);
        }

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, the group returns -1 and findViewById(-1) returns null, so
                // the null check below covers an empty selection.
                RadioButton radioButton = (RadioButton) contentView.findViewById(reasonGroup.getCheckedRadioButtonId());
                if (radioButton != null) {
                    selectedReason = radioButton.getText().toString();
                }
                if (!TextUtils.isEmpty(selectedReason)) {
                    // Dismissing first removes the dim overlay before the listener's code runs.
                    dismiss();
                    if (listener != null) {
                        listener.onReasonSelected(selectedReason);
                    }
                } else {
                    ToastUtil.show(activity, R.string.please_check_report_reason, Toast.LENGTH_SHORT);
                }
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        setOutsideTouchable(true);
        setTouchable(true);

        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
        // The bounds use the root view's size at the moment the popup is built.
        backgroundDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // 127 of 255 is roughly half opacity.
        backgroundDrawable.setAlpha(127);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The popup background is fully transparent, so only the overlay drawable does the
            // dimming.
            setBackgroundDrawable(new ColorDrawable(0));
            parent.getOverlay().add(backgroundDrawable);
        } else {
            // Color.BLACK is 0xFF000000, and masking with 0x80000000 leaves alpha 0x80 with zero
            // RGB, which gives black at about half opacity.
            setBackgroundDrawable(new ColorDrawable(Color.BLACK & 0x80000000));
        }

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (contentView.findViewById(R.id.pop_layout) != null) {
                    // Example: if pop_layout's top is at 300 px, a finger lifted at y = 120
                    // dismisses the popup and one lifted at y = 400 does not.
                    int height = contentView.findViewById(R.id.pop_layout).getTop();

                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                // Every touch on the content view is consumed, whatever its position.
                return true;
            }
        });

        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because the popup is outside-touchable; returning false
                // lets all other events reach the popup as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The root is fetched again here; clearing removes every drawable in that overlay,
                // not only the one this popup added.
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Does nothing below API 18, because there the dimming is the popup's own background and goes
     * away with the window.
     */
    private void clearOverlay(ViewGroup parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            parent.getOverlay().clear();
        }
    }
}
