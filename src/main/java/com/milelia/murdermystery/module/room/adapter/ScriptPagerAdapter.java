/*
 * Supplies three fixed pages to a pager, creating each page's fragment the first time its position
 * is requested and returning that same instance on later requests.
 */
package com.milelia.murdermystery.module.room.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milelia.murdermystery.module.room.fragment.MineScriptFragment;
import com.milelia.murdermystery.module.room.fragment.MyTaskFragment;
import com.milelia.murdermystery.module.room.fragment.PersonManagerFragment;

public class ScriptPagerAdapter extends FragmentPagerAdapter {

    /**
     * One slot per page, indexed by position and filled lazily in getItem.
     */
    private Fragment[] mFragments = new Fragment[3];

    public ScriptPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments[position] == null) {
            switch (position) {
                case 0:
                    mFragments[0] = new MineScriptFragment();
                    break;
                case 1:
                    mFragments[1] = new PersonManagerFragment();
                    break;
                case 2:
                    mFragments[2] = new MyTaskFragment();
                    break;
                default:
                    break;
            }
        }
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // Must match the array length and the switch cases, so only positions 0 to 2 are
        // requested.
        return 3;
    }

}
