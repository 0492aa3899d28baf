/*
 * Every fill, the first one from setAdapter and each later one from the adapter's data-changed
 * callback, removes all children and rebuilds them from getCount, getView and getItem. Listeners
 * on the old views go away with those views. The select listener is read only when a tag is
 * tapped, so it may be set before or after the adapter.
 */
package com.milelia.murdermystery.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout filled from a TagAdapter; tapping a tag tells the OnSelectListener its position.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelected(int position);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                fillTags();
            }
        });
        fillTags();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void fillTags() {
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            // Each view captures its own index, so a tap reports that view's position rather than
            // the loop's last value.
            final int position = i;
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(position);
                    }
                }
            });
            addView(tag);
        }
    }
}
