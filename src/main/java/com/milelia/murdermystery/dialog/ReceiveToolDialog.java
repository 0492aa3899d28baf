/*
 * Offers a received clue item for the user to accept or reject, with a 15-step countdown shown on
 * the reject button. showClue inflates the layout, fills the title, image, name and details, and
 * wires the two buttons. It then starts the countdown and sizes the window to 308 dp wide with
 * wrapped height. Either button stops the countdown, closes the dialog and then calls the
 * listener, while the countdown finishing closes it without any callback. Unlike the other
 * dialogs, it is built through a public constructor rather than a shared static instance.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.CountDownUtil;

/**
 * 接收特殊道具
 */
public class ReceiveToolDialog extends BaseDialog {
    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    private ReceiveToolDialog instance;
    private Context context;
    private Button agreeButton;
    private Button disagreeButton;
    private TextView titleText;
    private ImageView clueIcon;
    private TextView clueName;
    private TextView clueDetails;

    private CountDownUtil countdown;

    private Listener listener;

    public ReceiveToolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void showClue(ClueNewModel clueModel, String title) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_receive_special_tool, null);

        bindClue(clueModel, title);
        // Buttons are bound before the countdown starts because each tick writes into
        // disagreeButton.
        bindButtons();
        startCountdown();

        setContentView(view);
        this.setCancelable(false, false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(308.0F);
        // The height wraps the content, so the dialog is shorter when the details view is hidden.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void bindClue(ClueNewModel clueModel, String title) {
        titleText = view.findViewById(R.id.tv_name);

        clueName = view.findViewById(R.id.tv_clue_name);
        clueDetails = view.findViewById(R.id.tv_clue_details);
        clueIcon = view.findViewById(R.id.iv_clue_icon);

        // The query suffix asks the image server for a copy resized to 150 pixels wide, and the
        // icon's corners are rounded by 5 dp.
        String imageUrl = clueModel.image + "?x-oss-process=image/resize,w_150";
        ImageLoader.loadRectUrl(context, imageUrl, clueIcon, CommonUtil.dpToPx(context, 5.0F));

        clueName.setText(clueModel.name);

        String details = clueModel.content;
        // Null or empty content hides the details view; otherwise the text can be scrolled within
        // it.
        if (!TextUtils.isEmpty(details)) {
            clueDetails.setText(details);
            clueDetails.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            clueDetails.setVisibility(View.GONE);
        }

        titleText.setText(title);
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void startCountdown() {
        countdown = new CountDownUtil();

        countdown.setListener(new CountDownUtil.CountDownListener() {
            @Override
            public void onTick(String timeText) {
                // The template is read on every tick and each literal "%s" is replaced by the tick
                // text; for example, "Reject (%s)" with "12" becomes "Reject (12)".
                String text = context.getResources().getString(R.string.reject_tool);
                text = text.replace("%s", timeText);

                disagreeButton.setText(text);
            }

            @Override
            public void onFinish() {
                // A timeout closes the dialog without calling the listener, so neither onAgree nor
                // onDisagree is reported.
                countdown.cancel();
                close();
            }
        });
        countdown.createTimer(15, false);
        countdown.start();
    }

    private void bindButtons() {
        agreeButton = view.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before close so no tick writes to the button afterwards;
                // the listener is called after close, which leaves it set here.
                countdown.cancel();
                close();
                if (listener != null) listener.onAgree();
            }
        });

        disagreeButton = view.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown.cancel();
                close();
                if (listener != null) listener.onDisagree();
            }
        });
    }

    public void setListener(Listener listener) {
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

    }

    @Override
    public void onDismissCallback() {
        // Stops the timer so its finish cannot close a dialog that is already dismissed.
        countdown.cancel();
        instance = null;
    }
}
