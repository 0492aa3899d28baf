package com.milelia.murdermystery.view.convenientbanner.listener;

/**
 * A tap on the banner's page of this position (in the list given to setPages).
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
