/*
 * A RecyclerView view holder that only wraps the given item view and adds no state of its own.
 */
package com.milelia.murdermystery.base.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
