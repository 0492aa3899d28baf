/*
 * Spaces and paints dividers for a RecyclerView laid out as a list or a grid. getItemOffsets finds
 * each item's row and column from its layout position, the span count and the adapter's item
 * count. It then insets only the sides that face another item, each by half the divider, so two
 * neighbours together leave one full divider and the outer edges get none. onDraw paints a
 * solid-colour strip below and to the right of every attached child, using one shared
 * ColorDrawable.
 */
package com.milelia.murdermystery.album.widget.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class Api20ItemDivider extends Divider {
    // 分割线的宽度
    private int dividerWidth;

    // 分割线的高度
    private int dividerHeight;

    // 分割线的背景
    private Drawable dividerDrawable;

    public Api20ItemDivider(@ColorInt int color) {
        this(color, 4, 4);
    }

    public Api20ItemDivider(@ColorInt int color, int dividerWidth, int dividerHeight) {
        // One ColorDrawable serves every strip, and each draw first moves it with setBounds, so it
        // keeps no position of its own between strips.
        dividerDrawable = new ColorDrawable(color);
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int spanCount = getSpanCount(parent);
        // This is the adapter's full item count, not the attached children, so the last row is
        // judged over the whole data set even when it is off screen.
        int childCount = parent.getAdapter().getItemCount();
        boolean isFirstRow = isFirstRow(itemPosition, spanCount);
        boolean isLastRow = isLastRow(itemPosition, spanCount, childCount);
        boolean isFirstColumn = isFirstColumn(itemPosition, spanCount);
        boolean isLastColumn = isLastColumn(itemPosition, spanCount);
        // With one column only top and bottom are inset. With height 4 the first item gets 0 above
        // and 2 below, a middle item 2 and 2, and the last 2 and 0, so each gap is 4; a height of
        // 5 still gives 2 per side.
        if (spanCount == 1) {
            if (isFirstRow) {
                outRect.set(0, 0, 0, dividerHeight / 2);
            } else if (isLastRow) {
                outRect.set(0, dividerHeight / 2, 0, 0);
            } else {
                outRect.set(0, dividerHeight / 2, 0, dividerHeight / 2);
            }
        } else {
            // Branch order matters: an item in both the first and last row, such as either item of
            // a 2-item list in 3 spans, takes a first-row branch and keeps its half bottom inset.
            // With 3 spans and width 4, column 0 gets left 0 and right 2, column 1 gets 2 and 2,
            // column 2 gets 2 and 0.
            if (isFirstRow && isFirstColumn) {
                outRect.set(0, 0, dividerWidth / 2, dividerHeight / 2);
            } else if (isFirstRow && isLastColumn) {
                outRect.set(dividerWidth / 2, 0, 0, dividerHeight / 2);
            } else if (isFirstRow) {
                outRect.set(dividerWidth / 2, 0, dividerWidth / 2, dividerHeight / 2);
            } else if (isLastRow && isFirstColumn) {
                outRect.set(0, dividerHeight / 2, dividerWidth / 2, 0);
            } else if (isLastRow && isLastColumn) {
                outRect.set(dividerWidth / 2, dividerHeight / 2, 0, 0);
            } else if (isLastRow) {
                outRect.set(dividerWidth / 2, dividerHeight / 2, dividerWidth / 2, 0);
            } else if (isFirstColumn) {
                outRect.set(0, dividerHeight / 2, dividerWidth / 2, dividerHeight / 2);
            } else if (isLastColumn) {
                outRect.set(dividerWidth / 2, dividerHeight / 2, 0, dividerHeight / 2);
            } else {
                outRect.set(dividerWidth / 2, dividerHeight / 2, dividerWidth / 2, dividerHeight / 2);
            }
        }
    }

    /**
     * Only a GridLayoutManager yields more than one span; any other manager gives 1, which sends
     * getItemOffsets down its single-column branch.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 判断是否是第一行
     */
    private boolean isFirstRow(int parentPosition, int spanCount) {
        return parentPosition < spanCount;
    }

    /**
     * 根据Item的位置和一行的Cell个数就可以判断当前Item是否位于最后一排
     */
    private boolean isLastRow(int parentPosition, int spanCount, int childCount) {
        boolean isLastRow = true;
        if (spanCount == 1) {
            if (!(parentPosition + 1 == childCount)) {
                isLastRow = false;
            }
        } else {
            //行数
            int columnCount = (childCount % spanCount > 0 ? 1 : 0) + (childCount - childCount % spanCount) / spanCount;
            // For 7 items in 3 spans the row total is 1 + 6 / 3 = 3. Position 5 gives 6 % 3 == 0,
            // so its row is 6 / 3 = 2, which is not last; position 6 gives 7 % 3 == 1, so its row
            // is (7 - 1) / 3 + 1 = 3, which is.
            if ((parentPosition + 1) % spanCount == 0) {
                //在最后一列
                int currentColumnCount = (parentPosition + 1) / spanCount;
                if (!(columnCount == currentColumnCount)) {
                    isLastRow = false;
                }
            } else {
                //不在最后一列
                int currentColumnCount = ((parentPosition + 1 - (parentPosition + 1) % spanCount) / spanCount) + 1;
                if (!(columnCount == currentColumnCount)) {
                    isLastRow = false;
                }
            }
        }
        return isLastRow;
    }

    /**
     * 判断是否是第一列
     */
    private boolean isFirstColumn(int parentPosition, int spanCount) {
        return spanCount == 1 || parentPosition % spanCount == 0;
    }

    /**
     * 判断是否是最后一列
     */
    private boolean isLastColumn(int parentPosition, int spanCount) {
        return spanCount == 1 || (parentPosition + 1) % spanCount == 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the item views are drawn, so items cover any part of a
        // strip that lies beneath them.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * 绘制水平分割线
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        // getChildCount counts only attached children, so strips are painted for items on screen,
        // not for the whole adapter.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int top = view.getBottom();
            int right = view.getRight();
            int bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制垂直分割线
     */
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            int left = view.getRight();
            int top = view.getTop();
            int right = left + dividerWidth;
            int bottom = view.getBottom();

            // 把left，top，right，bottom传入drawable，drawable才知道在哪里绘制
            dividerDrawable.setBounds(left, top, right, bottom);
            // 最后是执行绘制，这个方法是Drawable的方法，所有子类都必须实现的
            dividerDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }
}
