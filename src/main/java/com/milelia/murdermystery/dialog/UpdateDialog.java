package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * Offers a new app version: title, version, change log and two buttons. While the APK downloads it
 * shows the progress; then the positive button installs, or retries after a failure.
 * A dialog that may not be skipped (a forced update) ignores the back key and outside touches,
 * but its negative button still reports the refusal to the listener.
 */
public class UpdateDialog extends BaseDialog {
    private final Context context;
    private final String title;
    private final String version;
    private final String updateLog;
    private final String positiveText;
    private final String negativeText;
    private final boolean skippable;

    private TextView progressText;
    private ProgressBar progressBar;
    private View progressLayout;
    private Button positiveButton;
    private Button negativeButton;
    private UpdateDialogListener listener;

    /**
     * onPositive gets the positive button's text. A refusal calls onNegative, which by default
     * calls onCancel, so a listener overrides whichever of the two it uses.
     */
    public interface UpdateDialogListener {
        void onPositive(String value);

        default void onNegative() {
            onCancel();
        }

        default void onCancel() {
        }
    }

    public UpdateDialog(Context context, String title, String version, String updateLog,
                        String positiveText, String negativeText, boolean skippable) {
        super(context, R.style.baseDialog);
        this.context = context;
        this.title = title;
        this.version = version;
        this.updateLog = updateLog;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.skippable = skippable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(view);
        setCancelable(skippable, false);

        ((TextView) view.findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_update_version)).setText(version);
        TextView logText = view.findViewById(R.id.tv_update_log);
        logText.setText(updateLog);
        logText.setVisibility(TextUtils.isEmpty(updateLog) ? View.GONE : View.VISIBLE);
        progressLayout = view.findViewById(R.id.ll_update_progress);
        progressBar = view.findViewById(R.id.pb_update_progress);
        progressText = view.findViewById(R.id.tv_update_progress);
        positiveButton = view.findViewById(R.id.btn_update_positive);
        negativeButton = view.findViewById(R.id.btn_update_negative);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive(positiveButton.getText().toString());
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelCallback();
            }
        });
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    public void setOnClickListener(UpdateDialogListener listener) {
        setListener(listener);
    }

    /** The download progress in percent, e.g. "42". */
    public void setProgress(String percent) {
        if (progressBar == null) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(percent);
        } catch (NumberFormatException e) {
            value = 0;
        }
        progressBar.setProgress(value);
        progressText.setText(context.getString(R.string.update_progress, value));
    }

    /** The APK is downloading: the progress shows and the positive button waits. */
    public void showProgress() {
        if (positiveButton == null) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        positiveButton.setEnabled(false);
        positiveButton.setText(R.string.update_downloading);
    }

    public void showDownloading() {
        showProgress();
    }

    /** The APK is downloaded: the positive button installs it. */
    public void showSuccess() {
        if (positiveButton == null) {
            return;
        }
        positiveButton.setEnabled(true);
        positiveButton.setText(R.string.click_install);
    }

    public void showDownloadComplete() {
        showSuccess();
    }

    /** The download failed: the positive button tries again. */
    public void showError() {
        if (positiveButton == null) {
            return;
        }
        progressLayout.setVisibility(View.GONE);
        positiveButton.setEnabled(true);
        positiveButton.setText(R.string.update_retry);
    }

    public void showDownloadFailed() {
        showError();
    }

    @Override
    public void onCancelCallback() {
        if (listener != null) {
            listener.onNegative();
        }
    }

    @Override
    public void onDismissCallback() {
    }
}
