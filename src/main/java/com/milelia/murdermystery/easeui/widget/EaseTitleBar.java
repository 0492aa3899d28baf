/*
 * Builds three children in code, all 48 dp high. They are a left area holding a back icon, a
 * centred title, and a right area that starts invisible. Callers put their own views into the
 * right area through getRightLayout and show it with setRightLayoutVisibility.
 */
package com.milelia.murdermystery.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The chat screens' title bar: a back area on the left, the title in the middle, a free area on the right. */
public class EaseTitleBar extends RelativeLayout {

    private final RelativeLayout leftLayout;
    private final RelativeLayout rightLayout;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels: at density 3.0 this is 144 px. It sets the height of all three areas
        // and the size of the back icon.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        leftLayout = new RelativeLayout(context);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        // The icon is a square of the bar's height.
        leftLayout.addView(back, new LayoutParams(size, size));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightLayout = new RelativeLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
        // INVISIBLE rather than GONE, so the area keeps its place in the layout while hidden.
        rightLayout.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The listener sits on the whole left area, not only the icon, so a tap anywhere in it counts.
     */
    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }
}
