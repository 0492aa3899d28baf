package com.milelia.murdermystery.view.convenientbanner.holder;

import android.view.View;

/** Makes the holder of a banner page from a view inflated from getLayoutId(). */
public interface HolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
