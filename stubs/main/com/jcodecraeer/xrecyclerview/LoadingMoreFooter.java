/* Small working replacement of XRecyclerView 1.5.x (com.jcodecraeer:xrecyclerview; not served by any registry): only what the app calls. */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The footer shown while loading more, and "no more" at the end of the list. */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final TextView mText;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private String loadingDoneHint = "加载完成";

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        addView(mText);
        setState(STATE_COMPLETE);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    /**
     * Empty in this stub, so the style is ignored and the footer shows only text; the real footer
     * uses the style to pick its loading indicator.
     */
    public void setProgressStyle(int style) {
    }

    public void setState(int state) {
        getLayoutParams().height = state == STATE_COMPLETE ? 0 : LayoutParams.WRAP_CONTENT;
        switch (state) {
            case STATE_LOADING:
                mText.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                mText.setText(noMoreHint);
                setVisibility(VISIBLE);
                break;
            default:
                mText.setText(loadingDoneHint);
                setVisibility(GONE);
                break;
        }
    }
}
