package com.milelia.murdermystery.view.showalltextview.listener;

import android.view.View;

/** Told when the "全文" (show all) link of a ShowAllTextView is tapped. */
public interface SpanClickListener {
    void onSpanClick(View view);
}
