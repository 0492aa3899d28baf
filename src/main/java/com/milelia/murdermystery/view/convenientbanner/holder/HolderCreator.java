package com.milelia.murdermystery.view.convenientbanner.holder;

import android.view.View;

/**
 * Makes the pages of a ConvenientBanner: the layout of a page, and its Holder.
 */
public interface HolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
