/*
 * Colours names or keywords inside a text view's text with foreground colour spans. Every
 * setCommentText and setHighlightText overload ends in the static highlight helper, the
 * single-name forms passing their name as a one-element list.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Collections;
import java.util.List;

/**
 * A TextView that colours the user names in a comment line such as "A：text" or "A回复B：text".
 */
public class SpannableTextView extends AppCompatTextView {
    /**
     * Opaque ARGB colour used by the name overloads; the four-argument setHighlightText passes its
     * own colour instead.
     */
    private static final int NAME_COLOR = 0xFF6A4FC8;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentText(Context context, String text, String name) {
        setHighlightText(context, text, name);
    }

    public void setCommentText(Context context, String text, List<String> names) {
        setHighlightText(context, text, names);
    }

    public void setHighlightText(Context context, String text, String name) {
        setHighlightText(context, text, Collections.singletonList(name));
    }

    public void setHighlightText(Context context, String text, List<String> names) {
        setText(highlight(text, names, NAME_COLOR));
    }

    /** Colours every occurrence of keyword in text with color. */
    public void setHighlightText(Context context, String text, String keyword, int color) {
        setText(highlight(text, Collections.singletonList(keyword), color));
    }

    private static CharSequence highlight(String text, List<String> keywords, int color) {
        // A null text is treated as empty, so the view then shows nothing.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Matches are searched in a plain String copy; spans never change the characters, so its
        // indexes stay valid for the builder.
        String plain = builder.toString();
        for (String keyword : keywords) {
            // An empty keyword must be skipped: indexOf("") matches at every index and a
            // zero-length step would loop forever.
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            // For "A回复B：text" with names A and B, A is coloured at index 0 and B at index 3.
            int start = plain.indexOf(keyword);
            while (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the whole match, so matches never overlap: "aa" in
                // "aaa" colours only indexes 0 to 2.
                start = plain.indexOf(keyword, start + keyword.length());
            }
        }
        return builder;
    }
}
