/*
 * Supplies the three pages of the single-player script screen. Each fragment is created lazily on
 * first request and cached in mFragments, so later getItem calls for the same position return the
 * same instance.
 */
package com.milelia.murdermystery.module.room.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milelia.murdermystery.module.room.singlefragment.SingleMineScriptFragment;
import com.milelia.murdermystery.module.room.singlefragment.SingleMyTaskFragment;
import com.milelia.murdermystery.module.room.singlefragment.SinglePersonManagerFragment;

public class SingleScriptPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array size of 3 matches getCount. A position outside 0 to 2 would throw
     * ArrayIndexOutOfBoundsException at the null check.
     */
    private Fragment[] mFragments = new Fragment[3];

    public SingleScriptPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments[position] == null) {
            switch (position) {
                case 0:
                    mFragments[0] = new SingleMineScriptFragment();//我的剧本
                    break;
                case 1:
                    mFragments[1] = new SinglePersonManagerFragment();//人物管理
                    break;
                case 2:
                    mFragments[2] = new SingleMyTaskFragment();//我的任务
                    break;
            }
        }
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // This must stay equal to both the mFragments length and the number of switch cases.
        return 3;
    }
}
