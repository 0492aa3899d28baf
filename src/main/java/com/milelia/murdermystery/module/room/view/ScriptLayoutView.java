/*
 * Script reading panel: a tab strip tied to a ViewPager backed by ScriptPagerAdapter, with custom
 * tab views labelled from R.array.script_tab and a close area that calls ScriptInterface.close.
 * The constructor only stores the context, and initData inflates the layout and wires everything.
 * getTabView and showSceneView therefore need initData to have run. The context must be a
 * BaseFragmentActivity, because its fragment manager backs the adapter.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.module.room.adapter.ScriptPagerAdapter;
import com.milelia.murdermystery.module.room.fragment.MineScriptFragment;

import java.util.List;

public class ScriptLayoutView extends LinearLayout {

    private TabLayout mScriptTab;
    private ViewPager mScriptVP;
    private RelativeLayout mScriptCloseIv;

    private Context mContext;
    private ScriptInterface scriptInterface;
    private String[] title;
    private ScriptPagerAdapter scriptPagerAdapter;

    /**
     * Read at click time, so it may be set before or after initData.
     */
    public void setScriptInterface(ScriptInterface scriptInterface) {
        this.scriptInterface = scriptInterface;
    }

    private void initListener() {
        mScriptCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scriptInterface != null) {
                    scriptInterface.close();
                }
            }
        });
    }

    public ScriptLayoutView(Context context) {
        this(context, null);
    }

    public ScriptLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScriptLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
    }

    /**
     * Builds a tab view labelled title[position]. Tapping it switches the pager to that page
     * unless that page is already current; position must be within the title array.
     */
    public View getTabView(final int position) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.tab_read_script_item, null);
        TextView textView = tabView.findViewById(R.id.textView);
        textView.setText(title[position]);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScriptVP.getCurrentItem() != position) {
                    mScriptVP.setCurrentItem(position);
                }
            }
        });
        return tabView;
    }

    public void initData() {
        View view = inflate(mContext, R.layout.layout_read_script_view, this);
        mScriptTab = view.findViewById(R.id.script_fragment_tab);
        mScriptVP = view.findViewById(R.id.script_fragment_vp);
        mScriptCloseIv = view.findViewById(R.id.script_fragment_title_iv);

        // The offscreen limit equals the title count, so pages that far from the current one stay
        // created instead of being destroyed on swipe.
        title = getResources().getStringArray(R.array.script_tab);
        scriptPagerAdapter = new ScriptPagerAdapter(((BaseFragmentActivity)mContext).getSupportFragmentManager());
        mScriptVP.setAdapter(scriptPagerAdapter);
        mScriptVP.setOffscreenPageLimit(title.length);
        mScriptTab.setupWithViewPager(mScriptVP);

        // After setupWithViewPager, the tab count comes from the adapter, and each tab's custom
        // view takes the title at the same index.
        for (int i = 0; i < mScriptTab.getTabCount(); i++) {
            TabLayout.Tab tab = mScriptTab.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        mScriptTab.setTabTextColors(getResources().getColor(R.color.choose_script_item_background_color),
                getResources().getColor(R.color.manager_clue_fragment_item_unable_click_color));
        // Must follow the inflate above, which sets mScriptCloseIv.
        initListener();

    }

    /**
     * Moves to the first page and passes the scene list to it. This relies on the adapter's
     * getItem(0) returning a MineScriptFragment.
     */
    public void showSceneView(List<Integer> sceneList) {
        mScriptVP.setCurrentItem(0);
        ((MineScriptFragment) scriptPagerAdapter.getItem(0)).showSceneView(sceneList);
    }

    public interface ScriptInterface {
        void close();
    }

}
