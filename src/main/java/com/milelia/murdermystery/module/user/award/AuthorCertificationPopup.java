/*
 * Collects a script name, phone number, real name and ID card number in a full-width popup and
 * hands them to a SubmitListener once every field is non-empty and the ID card value is exactly 18
 * characters long. A failed check reveals the hint layout for that field and shows a toast.
 * Tapping the hint hides it again. While the popup is open, the rest of the activity is dimmed by
 * a drawable on the root view's overlay, or by a translucent popup background below API 18. The
 * dismiss listener clears that overlay. The popup closes on outside touches, on taps above the
 * form, and just before a successful submit.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

public class AuthorCertificationPopup extends PopupWindow {

    private View contentView;

    private Activity activity;

    private Button submitButton;
    private EditText scriptNameInput;
    private EditText phoneInput;
    private EditText trueNameInput;
    private EditText idCardInput;

    private RelativeLayout scriptNameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout trueNameLayout;
    private RelativeLayout idCardLayout;


    /**
     * The context must be an Activity, because it is cast to one and kept for toasts and for
     * reaching the window's decor view. Any other context makes the cast throw ClassCastException.
     */
    public AuthorCertificationPopup(Context context, final SubmitListener listener) {
        super(context);
        activity = (Activity) context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_author_certification_pop_window, null);
        // Resize mode lets the popup's window resize when the soft keyboard opens, so the input
        // fields stay reachable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        submitButton = (Button) contentView.findViewById(R.id.btn_commit);
        scriptNameInput = (EditText) contentView.findViewById(R.id.et_script_name);
        phoneInput = (EditText) contentView.findViewById(R.id.et_phone_number);
        trueNameInput = (EditText) contentView.findViewById(R.id.et_truely_name);
        idCardInput = (EditText) contentView.findViewById(R.id.et_id_card_number);

        scriptNameLayout = (RelativeLayout) contentView.findViewById(R.id.rl_script_name);
        phoneLayout = (RelativeLayout) contentView.findViewById(R.id.rl_phone_number);
        trueNameLayout = (RelativeLayout) contentView.findViewById(R.id.rl_truely_name);
        idCardLayout = (RelativeLayout) contentView.findViewById(R.id.rl_id_card_number);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CommonUtil.isDoubleClick() reports a repeat tap, so that tap
                // does nothing.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }

                String scriptName = scriptNameInput.getText().toString().trim();
                String phoneNumber = phoneInput.getText().toString().trim();
                String trueName = trueNameInput.getText().toString().trim();
                String idCard = idCardInput.getText().toString().trim();

                // The checks run in field order and stop at the first failure, so each tap shows
                // only one hint. For example, with a blank phone and a blank ID card, only
                // phoneLayout appears. Values are trimmed first, so input made only of spaces
                // counts as empty.
                if (TextUtils.isEmpty(scriptName)) {
                    scriptNameLayout.setVisibility(View.VISIBLE);
                    ToastUtil.show(activity, R.string.please_script_name, Toast.LENGTH_SHORT);
                    return;
                };

                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    ToastUtil.show(activity, R.string.please_input_phone_number, Toast.LENGTH_SHORT);
                    return;
                };

                if (TextUtils.isEmpty(trueName)) {
                    trueNameLayout.setVisibility(View.VISIBLE);
                    ToastUtil.show(activity, R.string.please_input_truely_name, Toast.LENGTH_SHORT);
                    return;
                };

                if (TextUtils.isEmpty(idCard)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    ToastUtil.show(activity, R.string.please_input_id_card_number, Toast.LENGTH_SHORT);
                    return;
                };

                // Only the length is checked here. A 17- or 19-character value fails, while any 18
                // characters pass.
                if (idCard.length() != 18) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    ToastUtil.show(activity, R.string.please_input_correct_id_card_number, Toast.LENGTH_SHORT);
                    return;
                };

                // With no listener set, the tap does nothing and the popup stays open. Otherwise
                // the popup is dismissed before onSubmit runs.
                if (listener != null) {
                    AuthorCertificationPopup.this.dismiss();
                    listener.onSubmit(scriptName, phoneNumber, trueName, idCard);
                }
            }
        });

        scriptNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scriptNameLayout.setVisibility(View.GONE);
            }
        });

        phoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLayout.setVisibility(View.GONE);
            }
        });

        trueNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trueNameLayout.setVisibility(View.GONE);
            }
        });

        idCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardLayout.setVisibility(View.GONE);
            }
        });

        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // Being outside-touchable lets touches beyond the window reach the interceptor below as
        // ACTION_OUTSIDE.
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getRootView();

        // Black at alpha 127 of 255 gives about half opacity. The bounds come from the root view's
        // width and height at construction time.
        Drawable shadow = new ColorDrawable(Color.BLACK);
        shadow.setBounds(0, 0, decorChild.getWidth(), decorChild.getHeight());
        shadow.setAlpha(127);

        // ViewOverlay exists from API 18 (JELLY_BEAN_MR2). On those versions the popup itself is
        // transparent and the dim covers the whole root view. Older versions instead paint the
        // popup background with 0x80000000, which is half-transparent black in ARGB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            decorChild.getOverlay().add(shadow);
        } else {
            ColorDrawable dw = new ColorDrawable(0x80000000);
            this.setBackgroundDrawable(dw);
        }

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // An ACTION_UP whose y lies above the top edge of pop_layout, in contentView
            // coordinates, is treated as a tap above the form and dismisses the popup. Returning
            // true consumes every touch that reaches contentView.
            public boolean onTouch(View v, MotionEvent event) {
                if (contentView.findViewById(R.id.pop_layout) != null) {
                    int height = contentView.findViewById(R.id.pop_layout).getTop();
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

        // The interceptor only consumes ACTION_OUTSIDE, which dismisses the popup. Every other
        // event returns false so that normal dispatch continues.
        this.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    AuthorCertificationPopup.this.dismiss();
                    return true;
                }

                return false;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                clearOverlay((ViewGroup) activity.getWindow().getDecorView().getRootView());
            }
        });


    }

    /**
     * Clears every drawable in the root view's overlay, not only the one this popup added. Below
     * API 18 no drawable was added, so nothing is done.
     */
    private void clearOverlay(ViewGroup decorChild) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            decorChild.getOverlay().clear();
        }
    }

    /**
     * The first argument receives the script name, followed by the phone number, real name and ID
     * card number, each trimmed and non-empty.
     */
    public interface SubmitListener {
        void onSubmit(String biaoti, String phone, String name, String idcard);
    }

}
