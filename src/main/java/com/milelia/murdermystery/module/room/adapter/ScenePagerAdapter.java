package com.milelia.murdermystery.module.room.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene pages of a script: one fragment per scene. addPage appends a scene, updatePage puts a
 * new page list in place; either way the pager redraws its pages.
 */
public class ScenePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();

    public ScenePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pages.addAll(fragments);
    }

    public void addPage(Fragment fragment) {
        pages.add(fragment);
        notifyDataSetChanged();
    }

    public void updatePage(List<Fragment> fragments) {
        pages.clear();
        pages.addAll(fragments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = pages.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
