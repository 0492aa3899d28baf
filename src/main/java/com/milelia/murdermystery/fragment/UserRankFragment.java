/*
 * Hosts two UserSubRankingFragment pages in R.id.frame_layout and switches between them with a
 * radio group, hiding the inactive page instead of removing it. initDataFragment builds both
 * pages, tagged user_rank_0 and user_rank_1, with is_seven set to 1 for the first and 0 for the
 * second, and shows the one at mCurrentIndex. A radio change maps rb_seven to index 0 and any
 * other button to index 1, then calls showFragment.
 */
package com.milelia.murdermystery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UserRankFragment extends BaseFragment {

    private RadioGroup radioGroup;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index in fragments of the visible page: 0 for the rb_seven page, 1 for the other.
     */
    private int mCurrentIndex = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_author_rank, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_seven) {
                    mCurrentIndex = 0;
                } else {
                    mCurrentIndex = 1;
                }
                showFragment(mCurrentIndex);
            }
        });
    }

    @Override
    public void initDataFragment() {
        addFragments();
    }

    /**
     * Hides every page but index and shows that one. index must be 0 or 1, and fragments must
     * already hold both pages, which addFragments fills.
     */
    private void showFragment(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < 2; i++) {
            if (i != index) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.show(fragments.get(index));
        transaction.commit();
    }

    private void addFragments() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Runs only while the list is empty, so a second call commits an empty transaction instead
        // of adding duplicates.
        if (fragments == null || fragments.size() == 0) {
            for (int i = 0; i < 2; i++) {
                // Looking up the tag first reuses a page the child FragmentManager already holds,
                // instead of adding a second copy under the same tag.
                UserSubRankingFragment fragment = (UserSubRankingFragment) manager.findFragmentByTag("user_rank_" + i);
                if (fragment == null) {
                    fragment = new UserSubRankingFragment();
                    Bundle bundle = new Bundle();
                    // Index 0 gets is_seven 1 and index 1 gets 0; UserSubRankingFragment sends
                    // this value with loadUserRank.
                    bundle.putInt("is_seven", i == 0 ? 1 : 0);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.frame_layout, fragment, "user_rank_" + i);
                }
                fragments.add(fragment);
                if (i == mCurrentIndex) {
                    transaction.show(fragments.get(mCurrentIndex));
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
        // Empties the page list, so the size check in addFragments would build it again.
        fragments.clear();
    }
}
