/*
 * Shows a tip during play that offers four choices, a close area and a check box. create inflates
 * the layout, binds the views and routes all five clickable views to onClick. onClick calls the
 * matching listener method and closes the dialog. The check box stores today's date, or an empty
 * string when unchecked, under the "not_tip_date" preference key.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the click interface itself so one switch in onClick handles every clickable view.
 */
public class PlayingTipDialog extends BaseDialog implements View.OnClickListener {

    private static PlayingTipDialog instance = null;
    private Context context;
    private Button continueButton;
    private Button toSingleButton;
    private Button toTuiliButton;
    private Button toDatiButton;
    private CheckBox notTipCheckBox;
    private RelativeLayout closeLayout;
    private Listener listener;

    public interface Listener {
        void clickcontinue();

        void clickToSingle();

        void clickToTuili();

        void clickToDati();
    }

    private PlayingTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static PlayingTipDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayingTipDialog.class) {
                if (instance == null)
                    instance = new PlayingTipDialog(context, R.style.baseDialog);
            }
        }
        return instance;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_playing_tip, null);
        setContentView(view);

        bindViews(view);
        bindClicks();
    }

    private void bindClicks() {
        continueButton.setOnClickListener(this);
        toSingleButton.setOnClickListener(this);
        toTuiliButton.setOnClickListener(this);
        toDatiButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void bindViews(View view) {
        continueButton = view.findViewById(R.id.btn_contine_wait);
        toSingleButton = view.findViewById(R.id.btn_to_single);
        toTuiliButton = view.findViewById(R.id.btn_to_tuili);
        toDatiButton = view.findViewById(R.id.btn_to_dati);
        notTipCheckBox = view.findViewById(R.id.rbtn_not_tip_today);
        closeLayout = view.findViewById(R.id.rl_close);
        TextView descriptionView = view.findViewById(R.id.tv_tip_desc);
        SpannableString spannableString = new SpannableString(context.getString(R.string.tip_desc));

        // Colours characters 4 through 14 red, since the end index 15 is exclusive; the tip_desc
        // string must be at least 15 characters long or setSpan throws an
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 4, 15, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(spannableString);

        // The drawable is swapped by hand to show the checked state.
        notTipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notTipCheckBox.setButtonDrawable(R.drawable.btn_room_level_select);
                    // The date is a four-digit year, two-digit month and two-digit day joined by
                    // hyphens, in the device's default time zone, so one stored value covers a
                    // whole calendar day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    AppConfigPrefs.getInstance().applyString("not_tip_date", date);
                } else {
                    notTipCheckBox.setButtonDrawable(R.drawable.btn_room_level_unselect);
                    // Unchecking writes an empty string under the key rather than removing it.
                    AppConfigPrefs.getInstance().applyString("not_tip_date", "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the four choice buttons calls the listener before closing, and the close area
        // only closes; a listener must be set before a choice button is tapped, as it is called
        // without a null check.
        switch (v.getId()) {
            case R.id.btn_contine_wait:
                listener.clickcontinue();
                close();
                break;
            case R.id.btn_to_single:
                listener.clickToSingle();
                close();
                break;
            case R.id.btn_to_tuili:
                listener.clickToTuili();
                close();
                break;
            case R.id.btn_to_dati:
                listener.clickToDati();
                close();
                break;
            case R.id.rl_close:
                close();
                break;
            default:
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }
}
