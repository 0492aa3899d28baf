/*
 * Shows a comment input dialog anchored to the bottom of the screen at full width, and keeps its
 * draft text in the host activity through CommentCallback. onCreateDialog reads the reply
 * arguments, restores the saved draft into the edit box and asks for the soft keyboard. onClick
 * posts the typed text on the EventBus as a TopicDetailSendCommentNotify when the reply type is 1,
 * then dismisses. onDismiss writes whatever is left in the box back to the activity. Sending
 * clears the box before dismissing, so a sent comment leaves an empty draft, while cancelling
 * keeps the unsent text for the next opening.
 */
package com.milelia.murdermystery.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.eventbus.circle.TopicDetailSendCommentNotify;
import com.milelia.murdermystery.utils.CommentCallback;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys read in onCreateDialog: the reply type is read as an int and the other three
     * as strings from the fragment's arguments.
     */
    public static final String REPLY_TYPE = "reply_type";
    public static final String CONTENT_ID = "content_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String REPLY_PREFIX = "reply_prefix";
    private EditText commentEditText;
    private TextView sendButton;
    private CommentCallback callback;
    private InputMethodManager inputMethodManager;
    /**
     * Only the value 1 makes onClick post a notification; any other value dismisses without
     * posting.
     */
    private int replyType;
    private String commentId;
    private String contentId;

    /**
     * Throws IllegalStateException when the host activity does not implement CommentCallback,
     * since restoreContent and saveContent cast the activity to that interface.
     */
    @Override
    public void onAttach(Context context) {
        // 寻找依附的 activity 是否实现需要的接口
        if (!(getActivity() instanceof CommentCallback)) {
            throw new IllegalStateException("DialogFragment 所在的 activity " +
                    "必须实现 CommentCallback 接口");
        }
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_comment_layout);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        commentEditText = (EditText) dialog.findViewById(R.id.et_comment);
        sendButton = (TextView) dialog.findViewById(R.id.tv_send_comment);

        // Arguments are required: the reads below use the bundle without a null check.
        Bundle data = getArguments();

        replyType = data.getInt(REPLY_TYPE);
        commentId = data.getString(COMMENT_ID);
        contentId = data.getString(CONTENT_ID);
        String replyPrefix = data.getString(REPLY_PREFIX);
        // An empty or absent prefix falls back to the generic hint; otherwise the hint names the
        // reply target, e.g. prefix "abc" gives "回复:abc".
        if(TextUtils.isEmpty(replyPrefix)) {
            commentEditText.setHint(getString(R.string.hint_comment_edit));
        }else {
            commentEditText.setHint("回复:" + replyPrefix);
        }


        // restoreContent also caches the activity in callback, which saveContent relies on later
        // in onDismiss.
        restoreContent();

        showKeyboard();

        sendButton.setOnClickListener(this);
        return dialog;
    }

    /**
     * Copies the activity's saved draft into the box with the cursor after its last character,
     * e.g. a 5-character draft puts the selection at 5; with no draft the box is emptied and the
     * cursor set to 0.
     */
    private void restoreContent() {
        callback = ((CommentCallback) getActivity());
        if (!TextUtils.isEmpty(callback.getCommentText())) {
            commentEditText.setText(callback.getCommentText());
            commentEditText.setSelection(callback.getCommentText().length());
            if(callback.getCommentText().length() == 0) {
                sendButton.setEnabled(false);
            }
        }else {
            commentEditText.setText("");
            commentEditText.setSelection(0);
        }
    }


    /*
     * 打开软键盘
     *
     * */
    private void showKeyboard() {
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        // showSoftInput is retried on each global layout pass, and the listener removes itself
        // only once the call returns true, so the keyboard request repeats until it succeeds.
        commentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethodManager == null) {
                    return;
                }
                if(inputMethodManager.showSoftInput(commentEditText, 0)) {
                    commentEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_comment) {
            // Whitespace-only input counts as empty: it shows a tip and keeps the dialog open.
            if(TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                ToastUtil.showToast(getActivity(), R.string.tip_comment_is_null, Toast.LENGTH_SHORT);
                return;
            }
            // The untrimmed text is sent, so leading and trailing spaces are kept.
            String content = commentEditText.getText().toString();
            // Clearing the box before dismiss makes saveContent store an empty draft, so a sent
            // comment is not restored next time.
            commentEditText.setText("");
            commentEditText.setHint(getString(R.string.hint_comment_edit));
            if(replyType == 1) {
                EventBus.getDefault().post(new TopicDetailSendCommentNotify(content, commentId));
            }
            dismiss();
        }
    }

    /**
     * Runs whether the dialog closes by sending or by cancelling, so the draft is saved either
     * way.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        saveContent();
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Both branches end in setCommentText; an empty box stores the empty string instead of leaving
     * the older draft in place.
     */
    private void saveContent() {
        //对话框关闭时 保存数据
        String content = commentEditText.getText().toString();
        if(!TextUtils.isEmpty(content)) {
            callback.setCommentText(content);
        }else {
            callback.setCommentText("");
        }
    }
}
