/*
 * Abstract BaseFragment that makes each subclass supply a public refreshData method.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import com.milelia.murdermystery.base.activity.BaseFragment;

public abstract class BaseSingleRefreshFragment extends BaseFragment {
    public abstract void refreshData();
}
