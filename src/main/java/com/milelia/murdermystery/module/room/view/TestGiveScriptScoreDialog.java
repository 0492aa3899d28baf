/*
 * A full-screen dialog that collects four star ratings and a free-text comment, then passes them
 * to a caller-supplied listener. The constructor inflates the layout and wires each rating bar to
 * store its value in its own int field. The submit button reads those four fields: if any is still
 * zero it shows a toast and keeps the dialog open; otherwise it dismisses and calls the listener.
 * The context passed in must be an Activity, or the cast in the constructor throws
 * ClassCastException.
 */
package com.milelia.murdermystery.module.room.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.room.view.ratingbar.BaseRatingBar;
import com.milelia.murdermystery.view.ToastUtil;

public class TestGiveScriptScoreDialog extends BaseDialog {
    private Activity activity;
    private View mMenuView;
    private int mMark;
    private int storyMark;
    private int shoufaMark;
    private int rensheMark;
    private Button btn_commit_and_quit;
    private BaseRatingBar starView;
    private BaseRatingBar story_star;
    private BaseRatingBar shoufa_star;
    private BaseRatingBar renshe_star;
    private
    EditText et_comment_script;

    public TestGiveScriptScoreDialog(final Context context, final OnPostClickListener listener) {
        super(context, R.style.AppTheme_FullScreenDialog);
        activity = (Activity) context;
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_test_give_script_score, null);
        btn_commit_and_quit = (Button) mMenuView.findViewById(R.id.btn_commit_and_quit);
        et_comment_script = (EditText) mMenuView.findViewById(R.id.et_comment_script);

        starView = mMenuView.findViewById(R.id.starview);
        story_star = mMenuView.findViewById(R.id.story_star);
        shoufa_star = mMenuView.findViewById(R.id.shoufa_star);
        renshe_star = mMenuView.findViewById(R.id.renshe_star);
        // The rating arrives as a float and the cast truncates it, so 3.5 stars is stored as 3 and
        // 0.5 stars as 0, which the submit check treats as unrated.
        starView.setOnRatingChangeListener((ratingBar, ratingCount) -> mMark = (int) ratingCount);
        story_star.setOnRatingChangeListener((ratingBar, ratingCount) -> storyMark = (int) ratingCount);
        shoufa_star.setOnRatingChangeListener((ratingBar, ratingCount) -> shoufaMark = (int) ratingCount);
        renshe_star.setOnRatingChangeListener((ratingBar, ratingCount) -> rensheMark = (int) ratingCount);
        btn_commit_and_quit.setOnClickListener(v -> {
            // All four marks start at 0, so the user must touch every bar before submitting; one
            // missing rating shows the toast and returns.
            if(mMark==0||storyMark==0||shoufaMark==0||rensheMark==0){
                ToastUtil.showToast(context, R.string.please_input_score, Toast.LENGTH_SHORT);
                return;
            }
            // The dialog is dismissed before the listener runs; with a null listener the ratings
            // are simply discarded.
            dismiss();
            if (listener != null) {
                listener.onCommitClick(et_comment_script.getText().toString(), mMark,storyMark,shoufaMark,rensheMark);
            }
        });
        // Android only accepts a window feature request before content is set, so this must
        // precede setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mMenuView);
        setCancelable(false, false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCancelCallback() {
        this.close();
    }

    @Override
    public void onDismissCallback() {

    }

    /**
     * When called, every mark is nonzero and the comment may be an empty string.
     */
    public interface OnPostClickListener {
        void onCommitClick(String comment,int mark,int storyMark,int shoufaMark,int rensheMark);
    }
}
