package com.milelia.murdermystery.view.showalltextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.milelia.murdermystery.view.showalltextview.listener.SpanClickListener;

/**
 * Shows a text cut to its first lines; when it is longer, the cut ends in "...全文", a link that
 * tells the SpanClickListener.
 */
public class ShowAllTextView extends AppCompatTextView {
    private static final int MAX_SHOW_LINES = 5;
    private static final String SHOW_ALL = "全文";
    private static final String ELLIPSIS = "...";

    private SpanClickListener onAllSpanClickListener;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAllSpanClickListener(SpanClickListener listener) {
        this.onAllSpanClickListener = listener;
    }

    public void setMyText(final String text) {
        setText(text);
        post(new Runnable() {
            @Override
            public void run() {
                // A later setMyText may have replaced the text since; only the text still shown is
                // cut.
                if (getText().toString().equals(text)) {
                    cutIfLonger(text);
                }
            }
        });
    }

    private void cutIfLonger(String text) {
        Layout layout = getLayout();
        // A view not yet laid out at its width has no lines to count.
        if (text == null || layout == null || getWidth() == 0 || layout.getLineCount() <= MAX_SHOW_LINES) {
            return;
        }
        int end = Math.max(0, layout.getLineEnd(MAX_SHOW_LINES - 1) - ELLIPSIS.length() - SHOW_ALL.length());
        SpannableStringBuilder cut = new SpannableStringBuilder(text.substring(0, end)).append(ELLIPSIS);
        int start = cut.length();
        cut.append(SHOW_ALL);
        cut.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onAllSpanClickListener != null) {
                    onAllSpanClickListener.onSpanClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#6A4FC8"));
                ds.setUnderlineText(false);
            }
        }, start, cut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(cut);
    }
}
