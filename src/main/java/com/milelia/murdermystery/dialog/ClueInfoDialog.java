/*
 * Displays one clue in a dialog that is kept as a shared instance. getInstance creates it on
 * demand, and show inflates a fresh layout, fills it from a ClueNewModel and sizes the window.
 * Every close path clears the shared reference. The text comes from RoomPlayDataPresenter or from
 * the clue itself, depending on the clue's task_props flag.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

/**
 * 只展示线索，不提交线索
 */
public class ClueInfoDialog extends BaseDialog {

    private Context context;
    /**
     * Shared instance, cleared by close and onDismissCallback, so the next getInstance builds a
     * new dialog with the caller's current context.
     */
    private static ClueInfoDialog instance;
    private LinearLayout returnLayout;
    private TextView headerText;
    private TextView detailsText;
    private TextView nameText;
    private ImageView iconImage;
    private RoomPlayDataPresenter presenter;

    private ClueInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        presenter = RoomPlayDataPresenter.getInstance();
    }

    /**
     * The context is used only when the instance is first created; while an instance exists, later
     * arguments are ignored.
     */
    public static ClueInfoDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (ClueInfoDialog.class) {
                if (instance == null) {
                    instance = new ClueInfoDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    public void show(ClueNewModel clue) {

        // A new layout is inflated on every call, so the view fields bound in bindClue always
        // refer to the current content.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_special_tool, null);

        bindClue(clue);

        setContentView(view);

        setCancelable(false, false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixed width of 308 dp converted to pixels; the height follows the content.
        lp.width = CommonUtil.dpToPx(308.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void bindClue(ClueNewModel clue) {
        returnLayout = view.findViewById(R.id.ll_return);
        nameText = view.findViewById(R.id.tv_clue_name);
        detailsText = view.findViewById(R.id.tv_clue_details);
        iconImage = view.findViewById(R.id.iv_clue_icon);

        int radius = CommonUtil.dpToPx(context, 5.0F);

        // Appends an image-processing query that requests a 150-pixel-wide resize, and rounds the
        // corners with a 5 dp radius.
        ImageLoader.loadRectUrl(context, clue.image + "?x-oss-process=image/resize,w_150", iconImage, radius);

        nameText.setText(clue.name);

        String clueStr = "";
        // A task_props of 0 lets the presenter derive the text; any other value uses the clue's
        // own content_self.
        if (clue.task_props == 0) {
            clueStr = presenter.getClueContent(clue);
        } else {
            clueStr = clue.content_self;
        }

        // Null or empty text hides the details view; otherwise the text scrolls inside the
        // TextView when it is longer than the view.
        if (!TextUtils.isEmpty(clueStr)) {
            detailsText.setText(clueStr);
            detailsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            detailsText.setVisibility(View.GONE);
        }

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void close() {
        super.close();

        if (instance != null) {
            instance = null;
        }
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
        close();
    }

    /**
     * Dismissal from any path drops the shared reference without running close again.
     */
    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
