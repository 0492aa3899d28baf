/*
 * Plain Dialog with two layouts chosen by type. init inflates the null-result layout (left and
 * right labels, no title) or the login layout (title and left label), binds the views that layout
 * has, and sets it as the content. setTexts and the click setters then touch only views that were
 * bound, skipping or logging an error otherwise. init has to run before the dialog is shown,
 * because requestWindowFeature only works before content is set.
 */
package com.milelia.murdermystery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.support.log.LogUtil;

public class SimpleDialog extends Dialog {
    /**
     * Layout codes for init; each selects one layout and the view ids bound from it.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_NULL_RESULT = 2;
    public View contentView;
    private static final String TAG = SimpleDialog.class.getName();

    public TextView leftText;
    public TextView rightText;
    public TextView titleText;

    public SimpleDialog(Context context) {
        super(context);
    }

    public void init(int type, boolean cancelable, String title) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // Types other than these two constants inflate nothing and leave contentView as it was.
        if (type == TYPE_NULL_RESULT) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_club_null_result, null);
            bindViews(0, R.id.dialog_search_club_left, R.id.dialog_search_club_right);
        } else if (type == TYPE_LOGIN){
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
            bindViews(R.id.tv_title, R.id.dialog_search_club_left, 0);
            // The login type sets only the title here; the left label keeps the text from its
            // layout.
            setTexts(title,null,null);

        }

        setContentView(contentView);
    }

    /**
     * An id of 0 means the layout has no such view, so that field is left unchanged. With no
     * contentView, nothing is bound.
     */
    public void bindViews(int titleId, int leftId, int rightId) {
        if (contentView == null) {
            LogUtil.e(TAG, "please init parent view");
            return;
        }
        if (titleId != 0) {
            findTitleView(titleId);
        }
        if (leftId != 0) {
            findLeftView(leftId);
        }
        if(rightId!=0){
            findRightView(rightId);
        }
    }

    private void findLeftView(int leftId) {
        leftText = contentView.findViewById(leftId);
    }
    private void findRightView(int rightId) {
        rightText = contentView.findViewById(rightId);
    }

    private void findTitleView(int titleId) {
        titleText = contentView.findViewById(titleId);
    }





    /**
     * Null or empty strings leave the current text alone. For example, setTexts(null, "OK", null)
     * changes only the left label.
     */
    public void setTexts(String title, String leftLabel, String rightLabel) {
        if (!TextUtils.isEmpty(title)) {
            if (titleText != null) {
                titleText.setText(title);
            }
        }
        if (!TextUtils.isEmpty(leftLabel)) {
            if (leftText != null) {
                leftText.setText(leftLabel);
            }
        }
        if (!TextUtils.isEmpty(rightLabel)) {
            if (rightText != null) {
                rightText.setText(rightLabel);
            }
        }
    }




    /**
     * Attaches only after bindViews has found a left view; otherwise it logs and drops the
     * listener.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        if (leftText != null) {
            leftText.setOnClickListener(listener);
        } else {
            LogUtil.e(TAG, "please init left view");
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        } else {
            LogUtil.e(TAG, "please init right view");
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
