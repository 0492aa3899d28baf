package com.milelia.murdermystery.view.convenientbanner.listener;

/** Told the position (in the list given to setPages) of a tapped banner page. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
