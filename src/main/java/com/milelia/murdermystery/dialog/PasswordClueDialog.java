/*
 * Asks for a clue's password. show() inflates the layout, puts the clue's password_notice in the
 * description text, and sizes the window to 325 by 305 dp. The OK button compares the trimmed
 * input with clue.password. On a match it calls the ClickConfirmListener; otherwise it clears the
 * field and shows an error toast. The close button and a cancel both go through close(), which
 * clears the shared instance.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

public class PasswordClueDialog extends BaseDialog {

    private static PasswordClueDialog instance = null;
    private EditText passwordInput;
    private Button okButton;
    private ImageView closeButton;
    private Context context;
    private ClickConfirmListener listener;
    private TextView titleView;

    private PasswordClueDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    /**
     * Double-checked lazy creation; the first caller's context is kept for later calls.
     */
    public static PasswordClueDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (PasswordClueDialog.class) {
                if (instance == null) {
                    instance = new PasswordClueDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * clue must be non-null; bindViews reads its fields and the OK handler keeps it for the
     * comparison.
     */
    public void show(ClueNewModel clue) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pwd_clue, null);
        bindViews(clue);
        setContentView(view);
        setCancelable(false, false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(325);
        params.height = CommonUtil.dpToPx(305);
        getWindow().setAttributes(params);
    }


    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void bindViews(ClueNewModel clue) {
        passwordInput = view.findViewById(R.id.ed_pwd);
        okButton = view.findViewById(R.id.btn_ok);
        closeButton = view.findViewById(R.id.btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored with no message. The check runs on the raw text, so input
                // of only spaces passes here and is trimmed to an empty string below.
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    return;
                }
                String enteredPassword = passwordInput.getText().toString().trim();
                // Exact, case-sensitive match on the trimmed input: " 1234 " matches a stored
                // "1234", but a stored " 1234" never matches because only the input is trimmed. A
                // null clue.password never matches.
                if (enteredPassword.equals(clue.password)) {
                    if (listener != null) {
                        // A match only notifies the listener; the dialog stays open until closed.
                        listener.onClickConfirm();
                    }
                } else {
                    // A wrong entry clears the field so the next attempt starts empty.
                    passwordInput.setText("");
                    ToastUtil.show(context, R.string.pwd_is_error, Toast.LENGTH_SHORT);
                }
            }
        });

        TextView textView = view.findViewById(R.id.tv_desc);
        textView.setText(clue.password_notice);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button uses close(), so the shared instance is reset as well.
                close();
            }
        });
    }

    public void setListener(ClickConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        // A cancel is routed through close() so it gets the same cleanup as the close button.
        close();
    }

    @Override
    public void onDismissCallback() {
        // Dismissal only drops the shared instance so the next getInstance builds a new dialog.
        instance = null;
    }

}
