/*
 * Callback for a confirmed action; PasswordClueDialog fires it when the password matches.
 */
package com.milelia.murdermystery.dialog;

public interface ClickConfirmListener {
    void onClickConfirm();
}
