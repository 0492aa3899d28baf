package com.milelia.murdermystery.easeui.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the chat screens: the title bar's back button calls {@link #back(View)}. */
public abstract class EaseBaseActivity extends AppCompatActivity {

    /** Hides the soft keyboard if it is showing. */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void back(View view) {
        hideSoftKeyboard();
        finish();
    }
}
