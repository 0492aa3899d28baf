/*
 * Abstract RecyclerView item decoration that also exposes its divider's width and height.
 */
package com.milelia.murdermystery.album.widget.divider;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Divider extends RecyclerView.ItemDecoration {

    /**
     * 获取分割线的高度
     */
    public abstract int getDividerHeight();

    /**
     * 获取分割线的宽度
     */
    public abstract int getDividerWidth();
}
