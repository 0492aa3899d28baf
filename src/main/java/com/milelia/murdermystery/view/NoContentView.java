/*
 * Inflates a picture and a text into a vertical, centred layout. The five show-style methods all
 * delegate to setContent, which sets the picture, the text and a colour picked from TEXT_COLORS.
 * setNoContentImageVisible controls the picture alone.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * Empty-state placeholder: a picture over a line of text. Every setter takes the text, the kind of
 * picture (all kinds show the same empty-box picture) and a text colour style (0 white, 1 dark
 * grey, 2 grey, 3 light grey, 4 lavender; others grey).
 */
public class NoContentView extends LinearLayout {
    /**
     * Opaque ARGB colours, indexed by the colour style.
     */
    private static final int[] TEXT_COLORS = {0xFFFFFFFF, 0xFF333333, 0xFF999999, 0xFFCCCCCC, 0xFFB8B4C8};

    private final ImageView imageView;
    private final TextView textView;

    public NoContentView(Context context) {
        this(context, null);
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are set after the superclass has read the XML attributes, so they override any
        // orientation or gravity given there.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_no_content, this, true);
        imageView = findViewById(R.id.iv_no_content);
        textView = findViewById(R.id.tv_no_content);
    }

    public void setContent(String text, int drawableType, int colorType) {
        // The picture's visibility is not touched, so after setNoContentImageVisible(GONE) it
        // stays hidden across later calls.
        imageView.setImageResource(R.drawable.ic_no_content);
        textView.setText(text);
        // An out-of-range style falls back to index 2: colorType 3 gives 0xFFCCCCCC, while -1 or 5
        // gives 0xFF999999.
        textView.setTextColor(colorType >= 0 && colorType < TEXT_COLORS.length ? TEXT_COLORS[colorType] : TEXT_COLORS[2]);
    }

    public void show(String text, int drawableType, int colorType) {
        setContent(text, drawableType, colorType);
    }

    public void showMessage(String text, int drawableType, int colorType) {
        setContent(text, drawableType, colorType);
    }

    public void showNoContent(String text, int drawableType, int colorType) {
        setContent(text, drawableType, colorType);
    }

    public void showTip(String text, int drawableType, int colorType) {
        setContent(text, drawableType, colorType);
    }

    public void setNoContentData(String text, int drawableType, int colorType) {
        setContent(text, drawableType, colorType);
    }

    public void setNoContentImageVisible(int visibility) {
        imageView.setVisibility(visibility);
    }
}
