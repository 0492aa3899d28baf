package com.milelia.murdermystery.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.milelia.murdermystery.R;

/**
 * Tells the user that the session has ended and asks them to log in again. Confirming calls the callback;
 * callers name that callback onConfirm, onLoginRequired or onRequireLogin, so each has an empty default.
 */
public class LoginRequiredDialog {

    public interface LoginRequiredCallback {
        default void onConfirm() {
        }

        default void onLoginRequired() {
        }

        default void onRequireLogin() {
        }
    }

    private final AlertDialog dialog;

    public LoginRequiredDialog(Context context, final LoginRequiredCallback callback) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.social_login_required_message)
                .setNegativeButton(R.string.social_login_required_cancel, null)
                .setPositiveButton(R.string.social_login_required_confirm, (d, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                        callback.onLoginRequired();
                        callback.onRequireLogin();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
