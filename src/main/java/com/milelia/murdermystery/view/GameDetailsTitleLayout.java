/*
 * Inflates its layout into itself and keeps references to five child views. Its setters put text,
 * drawables, click listeners and visibility on those children. The ids looked up must exist in
 * layout_game_details_title, or the setters that use them fail on a null reference.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;

/**
 * The title bar of the game screens: a back button on the left, the title in the middle and, on the
 * right, an optional image with a text.
 */
public class GameDetailsTitleLayout extends RelativeLayout {
    private final View backView;
    private final TextView titleView;
    private final View rightParent;
    private final ImageView rightImage;
    private final TextView rightText;

    public GameDetailsTitleLayout(Context context) {
        this(context, null);
    }

    public GameDetailsTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated views go directly under this RelativeLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_game_details_title, this, true);
        backView = findViewById(R.id.iv_game_details_back);
        titleView = findViewById(R.id.tv_game_details_title);
        rightParent = findViewById(R.id.ll_game_details_right);
        rightImage = findViewById(R.id.iv_game_details_right);
        rightText = findViewById(R.id.tv_game_details_right);
    }

    public void setMiddleTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        // The listener goes on the container, so the image and the text share one click target.
        rightParent.setOnClickListener(listener);
    }

    public void setRightImageBackGround(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }

    public void setRightParentVisibleState(boolean visible) {
        // Hides or shows the image and the text together; setRightTextGone only affects the text.
        rightParent.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTextGone(boolean gone) {
        rightText.setVisibility(gone ? GONE : VISIBLE);
    }
}
