/*
 * Shows a bottom-anchored dialog that collects a reply and passes the checked text to the host
 * activity. onAttach requires the activity to implement CommentSubmitCallback. onCreateDialog then
 * builds the window, reads comment_id, user_id and user_name from the arguments, sets the hint,
 * caches the callback in initInput and asks for the keyboard. A tap on send runs sendComment. It
 * rejects empty or overlong text with a toast; otherwise it calls submitReply with the stored ids.
 */
package com.milelia.murdermystery.module.script.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommentSubmitCallback;
import com.milelia.murdermystery.view.ToastUtil;

public class CommentInputDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText inputEdit;
    private TextView sendView;
    private CommentSubmitCallback callback;
    private InputMethodManager inputMethodManager;
    private int commentId;
    private int userId;

    @Override
    public void onAttach(Context context) {
        // The check runs before super.onAttach, so a host without the interface fails as soon as
        // it attaches. initInput later casts getActivity() to this type without checking again.
        if (!(getActivity() instanceof CommentSubmitCallback)) {
            throw new IllegalStateException("DialogFragment 所在的 activity 必须实现 CommentSubmitCallback 接口");
        }
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.dialog_script_comment);
        bottomDialog.setCanceledOnTouchOutside(true);
        Window window = bottomDialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        inputEdit = bottomDialog.findViewById(R.id.et_comment);
        sendView = bottomDialog.findViewById(R.id.tv_send_comment);
        // getArguments() must not be null here. A missing comment_id or user_id reads as 0, and a
        // missing user_name reads as null, which TextUtils.isEmpty treats as empty and so gets the
        // default hint.
        Bundle bundle = getArguments();
        String nickName = bundle.getString("user_name");
        commentId = bundle.getInt("comment_id");
        userId = bundle.getInt("user_id");
        if (TextUtils.isEmpty(nickName)) {
            inputEdit.setHint(getString(R.string.hint_script_comment_edit));
        } else {
            inputEdit.setHint("回复" + ":" + nickName);
        }
        initInput();
        showKeyboard();
        sendView.setOnClickListener(this);
        return bottomDialog;
    }

    private void initInput() {
        callback = (CommentSubmitCallback) getActivity();
        inputEdit.setText("");
        inputEdit.setSelection(0);
    }

    private void showKeyboard() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // The listener runs on each layout pass until showSoftInput returns true, then removes
        // itself so it stops firing. A false result leaves it registered for the next pass.
        inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    if (inputMethodManager.showSoftInput(inputEdit, 0)) {
                        inputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_comment) {
            sendComment();
        }
    }

    private void sendComment() {
        // Text is trimmed before both checks, so whitespace-only input counts as empty. The limit
        // applies to the trimmed length in UTF-16 units: 50 passes and 51 shows content_atmost_50.
        String input = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showToastRes(R.string.tip_comment_is_null);
            return;
        } else {
            if (input.length() > 50) {
                ToastUtil.showToastRes(R.string.content_atmost_50);
                return;
            }
        }
        // callback was set by initInput during onCreateDialog, so send only works after the dialog
        // has been created.
        callback.submitReply(commentId, userId, input);
    }

}
