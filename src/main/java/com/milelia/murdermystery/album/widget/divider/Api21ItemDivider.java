/*
 * Spaces and paints dividers for a RecyclerView list or grid, leaving a full divider along the
 * outer edges of the whole layout as well as between items. getItemOffsets finds the item's row
 * and column from its layout position, the span count and the adapter's item count. Outer sides
 * get the full width or height and inner sides half, so two neighbours together leave one full
 * divider. onDraw paints a solid-colour strip under and to the right of every attached child,
 * using one shared ColorDrawable.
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

public class Api21ItemDivider extends Divider {

    /**
     * Left and right inset on the grid's outer edges, halved between columns, and also the width
     * of each painted vertical strip.
     */
    private int dividerWidth;

    /**
     * Top and bottom inset on the grid's outer edges, halved between rows, and also the height of
     * each painted horizontal strip.
     */
    private int dividerHeight;

    private Drawable dividerDrawable;

    public Api21ItemDivider(@ColorInt int color) {
        // Both sizes default to 4, which the offset and draw code treat as pixels.
        this(color, 4, 4);
    }

    public Api21ItemDivider(@ColorInt int color, int dividerWidth, int dividerHeight) {
        dividerDrawable = new ColorDrawable(color);
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int spanCount = getSpanCount(parent);
        // The total comes from the adapter, not the attached children, so the last row is found
        // over the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        boolean isFirstRow = isFirstRow(itemPosition, spanCount);
        boolean isLastRow = isLastRow(itemPosition, spanCount, childCount);
        boolean isFirstColumn = isFirstColumn(itemPosition, spanCount);
        boolean isLastColumn = isLastColumn(itemPosition, spanCount);
        if (spanCount == 1) {
            if (isFirstRow) {
                // In a single column, left and right are always the full width. With height 4 the
                // first item gets 4 above and 2 below, a middle item 2 and 2, and the last 2 above
                // and 4 below.
                outRect.set(this.dividerWidth, this.dividerHeight, this.dividerWidth, this.dividerHeight / 2);
            } else if (isLastRow) {
                outRect.set(this.dividerWidth, this.dividerHeight / 2, this.dividerWidth, this.dividerHeight);
            } else {
                outRect.set(this.dividerWidth, this.dividerHeight / 2, this.dividerWidth, this.dividerHeight / 2);
            }
        } else {
            // First-row branches are tested before last-row ones, so an item in a one-row grid
            // gets a full top but only half a bottom. With 3 spans and width 4, column 0 gets left
            // 4 and right 2, column 1 gets 2 and 2, column 2 gets 2 and 4.
            if (isFirstRow && isFirstColumn) {
                outRect.set(this.dividerWidth, this.dividerHeight, this.dividerWidth / 2, this.dividerHeight / 2);
            } else if (isFirstRow && isLastColumn) {
                outRect.set(this.dividerWidth / 2, this.dividerHeight, this.dividerWidth, this.dividerHeight / 2);
            } else if (isFirstRow) {
                outRect.set(this.dividerWidth / 2, this.dividerHeight, this.dividerWidth / 2, this.dividerHeight / 2);
            } else if (isLastRow && isFirstColumn) {
                outRect.set(this.dividerWidth, this.dividerHeight / 2, this.dividerWidth / 2, this.dividerHeight);
            } else if (isLastRow && isLastColumn) {
                outRect.set(this.dividerWidth / 2, this.dividerHeight / 2, this.dividerWidth, this.dividerHeight);
            } else if (isLastRow) {
                outRect.set(this.dividerWidth / 2, this.dividerHeight / 2, this.dividerWidth / 2, this.dividerHeight);
            } else if (isFirstColumn) {
                outRect.set(this.dividerWidth, this.dividerHeight / 2, this.dividerWidth / 2, this.dividerHeight / 2);
            } else if (isLastColumn) {
                outRect.set(this.dividerWidth / 2, this.dividerHeight / 2, this.dividerWidth, this.dividerHeight / 2);
            } else {
                outRect.set(this.dividerWidth / 2, this.dividerHeight / 2, this.dividerWidth / 2, this.dividerHeight / 2);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any manager other than GridLayoutManager counts as one span, which sends getItemOffsets
        // down its single-column branch.
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstRow(int parentPosition, int spanCount) {
        return parentPosition < spanCount;
    }

    private boolean isLastRow(int parentPosition, int spanCount, int childCount) {
        boolean isLastRow = true;
        if (spanCount == 1) {
            if (!(parentPosition + 1 == childCount)) {
                isLastRow = false;
            }
        } else {
            //行数
            int columnCount = (childCount % spanCount > 0 ? 1 : 0) + (childCount - childCount % spanCount) / spanCount;
            // For 5 items in 2 spans the row total is 1 + 4 / 2 = 3. Position 3 gives 4 % 2 == 0,
            // so its row is 4 / 2 = 2, which is not last; position 4 gives 5 % 2 == 1, so its row
            // is (5 - 1) / 2 + 1 = 3, which is.
            if ((parentPosition + 1) % spanCount == 0) {
                // 在最后一列
                int currentColumnCount = (parentPosition + 1) / spanCount;
                if (!(columnCount == currentColumnCount)) {
                    isLastRow = false;
                }
            } else {
                // 不在最后一列
                int currentColumnCount = ((parentPosition + 1 - (parentPosition + 1) % spanCount) / spanCount) + 1;
                if (!(columnCount == currentColumnCount)) {
                    isLastRow = false;
                }
            }
        }
        return isLastRow;
    }

    private boolean isFirstColumn(int parentPosition, int spanCount) {
        return spanCount == 1 || parentPosition % spanCount == 0;
    }

    private boolean isLastColumn(int parentPosition, int spanCount) {
        return spanCount == 1 || (parentPosition + 1) % spanCount == 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // These strips are drawn before the item views, so items paint over any part that overlaps
        // them.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int top = view.getBottom();
            int right = view.getRight();
            // The strip hangs directly under the item, as wide as the item and a full
            // dividerHeight tall.
            int bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = view.getRight();
            int top = view.getTop();
            // The strip starts at the item's right edge, dividerWidth wide and as tall as the
            // item.
            int right = left + dividerWidth;
            int bottom = view.getBottom();
            dividerDrawable.setBounds(left, top, right, bottom);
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
