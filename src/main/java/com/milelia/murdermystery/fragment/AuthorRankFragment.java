/*
 * Shows an author ranking screen with two tabs, each an AuthorSubRankingFragment child placed in
 * frame_layout. The tabs are swapped by hiding and showing children, not by replacing them, so
 * each tab keeps its loaded list. initDataFragment fills the fragments list before any radio
 * change can reach switchTab, which reads both positions directly. Tab 0 is the one checked by
 * rb_seven.
 */
package com.milelia.murdermystery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作者排行
 */
public class AuthorRankFragment extends BaseFragment {
    private RadioGroup radioGroup;
    /**
     * Holds the two children in tab order; it must contain both before the first radio change,
     * since switchTab reads indexes 0 and 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Selects which child is shown: 0 for rb_seven, 1 otherwise. It also decides which child
     * starts visible in addTabFragments.
     */
    private int currentIndex = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_author_rank, container, false);
    }

    @Override
    protected void initFindViewById(View view) {
        radioGroup = view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                // Any checked id other than rb_seven maps to tab 1, so the group is treated as
                // having exactly two buttons.
                if (resId == R.id.rb_seven) {
                    currentIndex = 0;
                } else {
                    currentIndex = 1;
                }
                switchTab(currentIndex);
            }
        });
    }

    @Override
    public void initDataFragment() {
        addTabFragments();
    }

    private void switchTab(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < 2; i++) {
            if (i == index) {
                continue;
            }

            transaction.hide(fragments.get(i));
        }

        transaction.show(fragments.get(index));
        transaction.commit();
    }

    private void addTabFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // The list is emptied only in onDestroy, so a second call while the children are still
        // held adds nothing and commits an empty transaction.
        if (fragments == null || fragments.size() == 0) {
            for (int i = 0; i < 2; i++) {
                // Looking up by tag first reuses children the child manager has restored, instead
                // of adding duplicates into frame_layout.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("author_rank_tab_" + i);
                if (fragment == null) {
                    fragment = new AuthorSubRankingFragment();
                    Bundle bundle = new Bundle();
                    // Tab 0 gets is_seven 1 and tab 1 gets 0; the child reads this as its rank
                    // type, defaulting to 1.
                    bundle.putInt("is_seven", i == 0 ? 1 : 0);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.frame_layout, fragment, "author_rank_tab_" + i);
                }
                fragments.add(fragment);

                if (i == currentIndex) {
                    transaction.show(fragments.get(currentIndex));
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
        }
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the list lets a later initDataFragment rebuild it from the child manager's
        // tags.
        fragments.clear();
    }
}
