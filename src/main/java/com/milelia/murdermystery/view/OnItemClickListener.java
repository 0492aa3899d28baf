/*
 * Callback that reports the zero-based index of the tapped item.
 */
package com.milelia.murdermystery.view;

public interface OnItemClickListener {
    void onItemClick(int position);
}
