/*
 * Builds its three children in code: a minus label and a plus label that call setNum with the
 * count minus or plus one, and the count label between them. setNum is the only place the count
 * changes and the only place the listener is called.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A "-  n  +" stepper: the count starts at 1 and never goes below 0; each change tells the listener. */
public class NumChangeView extends LinearLayout {

    public interface NumChangeListener {
        void onNumChanged();
    }

    private int num = 1;
    private final TextView numText;
    private NumChangeListener listener;

    public NumChangeView(Context context) {
        this(context, null);
    }

    public NumChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = makeText(context, "-");
        // The initial 1 is shown here directly, so no listener is called for it.
        numText = makeText(context, String.valueOf(num));
        TextView plus = makeText(context, "+");
        addView(minus);
        addView(numText);
        addView(plus);
        minus.setOnClickListener(v -> setNum(num - 1));
        plus.setOnClickListener(v -> setNum(num + 1));
    }

    private static TextView makeText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Each label is at least 32 dp wide, for example 96 px at density 3.
        view.setMinWidth((int) (32 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public int getNum() {
        return num;
    }

    private void setNum(int value) {
        // Rejecting negatives stops minus at 0. When plus overflows past Integer.MAX_VALUE, the
        // wrapped value is negative and is rejected too.
        if (value < 0 || value == num) {
            return;
        }
        num = value;
        numText.setText(String.valueOf(num));
        if (listener != null) {
            // The listener is given no value; it reads getNum().
            listener.onNumChanged();
        }
    }

    public void setNumChangeInterface(NumChangeListener listener) {
        this.listener = listener;
    }
}
