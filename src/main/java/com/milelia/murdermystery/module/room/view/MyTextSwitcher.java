/*
 * A TextSwitcher whose setText always writes into the hidden view and then flips to it, so each
 * change plays the switch animations.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class MyTextSwitcher extends TextSwitcher {
    public MyTextSwitcher(Context context) {
        super(context);
    }

    public MyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text) {
        // This cast requires both child views to be TextViews.
        TextView tvName = (TextView) getNextView();
        tvName.setText(text);
        showNext();
    }
}
