package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * The screens' title bar: a back control on the left, the title in the middle, and on the right a
 * text or an image (both hidden until set).
 */
public class TitleBar extends FrameLayout {
    private final View rootLayout;
    private final View leftLayout;
    private final View rightLayout;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        rootLayout = findViewById(R.id.title_bar_root);
        leftLayout = findViewById(R.id.title_bar_left_layout);
        rightLayout = findViewById(R.id.title_bar_right_layout);
        titleView = findViewById(R.id.title_bar_title);
        rightTextView = findViewById(R.id.title_bar_right_text);
        rightImageView = findViewById(R.id.title_bar_right_image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setRightTextViewVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    /** Sets the right-hand text (a string, despite the name). */
    public void setRightTextResource(String text) {
        rightTextView.setText(text);
    }

    /** Shows this drawable as the right-hand image. */
    public void setRightImageView(int drawableRes) {
        rightImageView.setImageResource(drawableRes);
        rightImageView.setVisibility(VISIBLE);
    }

    /** The bar's own layout (e.g. to change its background). */
    public View getItemRootLayout() {
        return rootLayout;
    }
}
