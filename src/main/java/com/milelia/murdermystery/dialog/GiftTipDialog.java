/*
 * Gift-sending prompt that shows a user's avatar, nickname and gender icon, plus a checkbox that
 * suppresses the tip for the day. getInstance keeps one shared instance, and showTip inflates and
 * fills a fresh layout. The checkbox writes or clears a date in AppConfigPrefs each time it
 * toggles. Confirm calls the listener and then closes; every close path clears the shared
 * instance.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftTipDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    /**
     * Reset by close and onDismissCallback, so the next getInstance creates a new dialog and a
     * listener set on the old one does not carry over.
     */
    private static GiftTipDialog instance;
    private CheckBox notTipCheckBox;
    private ImageView headerImage;
    private TextView nicknameText;
    private ImageView genderImage;
    private Button negativeButton;
    private Button positiveButton;
    private GiftTipListener listener;

    private GiftTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context is captured only on first creation.
     */
    public static GiftTipDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftTipDialog.class) {
                if (instance == null) {
                    instance = new GiftTipDialog(context, R.style.baseDialog);
                }
            }
        }

        return instance;
    }

    private void bindViews(View view) {
        notTipCheckBox = view.findViewById(R.id.rbtn_not_tip_today);
        headerImage = view.findViewById(R.id.iv_header);
        nicknameText = view.findViewById(R.id.tv_nickname);
        genderImage = view.findViewById(R.id.iv_gender);
        negativeButton = view.findViewById(R.id.btn_common_negative);
        positiveButton = view.findViewById(R.id.btn_common_positive);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    /**
     * Views are bound from the layout inflated here on every call; showTip sets the content but
     * does not call show() itself.
     */
    public void showTip(String nickname, String avatarUrl, int gender) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_send_gift_to_author_tip, null);

        setContentView(view);

        bindViews(view);
        setupCheckBox();
        nicknameText.setText(nickname);
        ImageLoader.loadRectUrl(context, avatarUrl, headerImage, 6);
        // A gender of 1 selects the male icon; every other value, including 0, selects the female
        // icon.
        if (gender == 1) {
            genderImage.setImageResource(R.drawable.ic_author_man);
        } else {
            genderImage.setImageResource(R.drawable.ic_author_female);
        }
    }

    private void setupCheckBox() {
        notTipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores the current date, formatted year-month-day in the default time
                // zone, under the AppConfigPrefs key; unchecking writes an empty string. Each
                // toggle also swaps the checkbox drawable to match.
                if (isChecked) {
                    notTipCheckBox.setButtonDrawable(R.drawable.btn_room_level_select);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate =  new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    AppConfigPrefs.getInstance().applyString("not_tip_date_by_send_gift_author", str);
                } else {
                    notTipCheckBox.setButtonDrawable(R.drawable.btn_room_level_unselect);
                    AppConfigPrefs.getInstance().applyString("not_tip_date_by_send_gift_author", "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common_negative:
                close();
                break;
            // The listener runs before close, and with no listener the button just closes.
            case R.id.btn_common_positive:
                if (listener != null) {
                    listener.onConfirm();
                }

                close();
                break;
        }
    }

    public void setListener(GiftTipListener listener) {
        this.listener = listener;
    }

    /**
     * Runs BaseDialog's close, then drops the shared reference so a later getInstance starts
     * fresh.
     */
    public void close() {
        super.close();

        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }

    public interface GiftTipListener {
        void onConfirm();

    }
}
