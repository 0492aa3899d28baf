/*
 * Pages through a list of already built views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key. destroyItem removes it
 * again, and isViewFromObject matches a view to its key by identity. The list is kept by
 * reference, not copied.
 */
package com.milelia.murdermystery.module.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RewardGoodViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    private Context mContext;

    public RewardGoodViewPagerAdapter(List<View> list, Context context){
        this.mViewList = list;
        this.mContext = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default, which reports every page as unchanged, so
        // notifyDataSetChanged does not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so destroyItem must remove a page before it can be
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
