/*
 * Shows the script-reading phase of a room: a tab strip bound to a pager of script pages, plus a
 * header that swaps that pager for a role-phase panel. initDataFragment relies on the views bound
 * in initFindViewById, and it wires the header click, builds the custom tabs and creates the
 * Handler. A header click either adds a RolePhaseView to rl_container and hides the pager, or
 * removes it and shows the pager again. The handler sets the panel's phase 100 ms after it is
 * shown, and isShowRoleView records which of the two is visible.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.ScriptPagerAdapter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.RolePhaseView;

public class ReadRoleScriptFragment extends BasePhaseFragment {
    private RelativeLayout rl_look_role_info;
    private RelativeLayout rl_container;
    private RelativeLayout rl_look_role_change_head;
    private RolePhaseView mRolePhaseView;
    private ImageView iv_arrow;
    private TextView tx_role_phase_head_title;
    /**
     * True while the role panel is in rl_container; the header click reads it to choose show or
     * hide, and hideRolePhaseView clears it so a later click shows the panel again.
     */
    private boolean isShowRoleView = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels from R.array.script_tab; getTabView indexes it by tab position, so the adapter's
     * page count must not exceed its length.
     */
    private String[] title;
    /**
     * Created in initDataFragment; showRolePhaseView posts to it, so the panel can only be shown
     * after that method has run.
     */
    private Handler mHandler;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_read_role_fragment, container, false);
    }

    @Override
    protected void initFindViewById(View contentView) {
        rl_container = (RelativeLayout) contentView.findViewById(R.id.rl_container);
        rl_look_role_info = (RelativeLayout) contentView.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = (RelativeLayout) contentView.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = (TextView) contentView.findViewById(R.id.tx_role_phase_head_title);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void initDataFragment() {
        tx_role_phase_head_title.setText(R.string.role_phase_head_read_script);
        rl_look_role_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowRoleView) {
                    isShowRoleView = true;
                    showRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_up);
                    // The arrow and header background change as a pair; hideRolePhaseView resets
                    // both, so callers outside this click leave the header consistent.
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
                } else {
                    isShowRoleView = false;
                    hideRolePhaseView();
                    iv_arrow.setImageResource(R.drawable.ic_down);
                    rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
                }
            }
        });

        title = getResources().getStringArray(R.array.script_tab);
        viewPager.setAdapter(new ScriptPagerAdapter(getChildFragmentManager()));
        // With the limit equal to the number of titles, the pager keeps every script page alive
        // rather than recreating pages when the user switches tabs.
        viewPager.setOffscreenPageLimit(title.length);
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tab;
        // setupWithViewPager builds one tab per adapter page, and this loop gives each of them the
        // custom label view for its index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        tabLayout.getTabAt(0).select();
        viewPager.setCurrentItem(0);

        // Whatever message arrives, the callback sets the script phase on the role panel if one
        // exists, and returning true marks the message handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mRolePhaseView != null) {
                    mRolePhaseView.setCurPhase(RoomUtils.GAME_ROLE_SCRIPT_PHASE);
                }
                return true;
            }
        });
    }

    public RelativeLayout getRl_look_role_info() {
        return rl_look_role_info;
    }

    /**
     * The single RolePhaseView is reused across toggles. It is removed before being added again
     * because Android rejects adding a view that already has a parent.
     */
    private void showRolePhaseView() {
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }

        if (mRolePhaseView == null) {
            mRolePhaseView = new RolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);

        if (tabLayout != null && viewPager != null) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }

        // The phase is applied 100 ms later through mHandler rather than immediately after
        // addView.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * Public and null-guarded, so the owner can close the panel even when it is not shown or the
     * views are not yet bound; it also resets the flag, arrow and header background.
     */
    public void hideRolePhaseView() {
        if (null != mRolePhaseView && null != rl_container) {
            rl_container.removeView(mRolePhaseView);
        }

        if (tabLayout != null && viewPager != null) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

        isShowRoleView = false;
        if (iv_arrow != null && rl_look_role_change_head != null) {
            iv_arrow.setImageResource(R.drawable.ic_down);
            rl_look_role_change_head.setBackground(ContextCompat.getDrawable(rl_look_role_change_head.getContext(), R.drawable.ic_game_role_phase_bg));
        }
    }

    /**
     * Inflates a label view for tab pos; its click moves the pager only when a different page is
     * showing, using the final pos captured by the listener.
     */
    public View getTabView(final int pos) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_read_script_view, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(title[pos]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != pos) {
                    viewPager.setCurrentItem(pos);
                }
            }
        });
        return view;
    }
}
