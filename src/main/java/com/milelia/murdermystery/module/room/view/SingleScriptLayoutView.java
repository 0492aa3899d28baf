/*
 * A tabbed script reader: a ViewPager backed by SingleScriptPagerAdapter, tabs with custom views
 * titled from the script_tab string array, and a close area that calls ScriptInterface.close. The
 * constructor only stores the context. The layout is inflated and wired in initData, which must
 * run before getTabView, showSingleScenceView or any close click. The context must be a
 * BaseFragmentActivity, because initData casts it to reach its fragment manager.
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
import com.milelia.murdermystery.module.room.adapter.SingleScriptPagerAdapter;

public class SingleScriptLayoutView extends LinearLayout {
    private ViewPager mScriptVP;

    private RelativeLayout mScriptCloseIv;

    private TabLayout mScriptTab;
    private String[] title;
    private SingleScriptPagerAdapter scriptPagerAdapter;
    private ScriptInterface scriptInterface;
    private Context mContext;


    public interface ScriptInterface {
        public void close();
    }

    public SingleScriptLayoutView(Context context) {
        this(context, null);
    }

    public SingleScriptLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleScriptLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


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

    private void initView(Context context) {
        mContext = context;
    }

    /**
     * Builds one tab view with title[position]; title is set in initData, so position must be
     * below its length. Clicking it switches the pager only if that page is not already showing.
     */
    public View getTabView(final int position) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.tab_read_script_item, null);
        TextView mTextView = (TextView) mView.findViewById(R.id.textView);
        mTextView.setText(title[position]);

        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScriptVP.getCurrentItem() != position) {
                    mScriptVP.setCurrentItem(position);
                }
            }
        });

        return mView;
    }

    public void initData() {
        View v = View.inflate(mContext, R.layout.layout_read_script_view, this);

        mScriptTab = (TabLayout) v.findViewById(R.id.script_fragment_tab);
        mScriptVP = (ViewPager) v.findViewById(R.id.script_fragment_vp);
        mScriptCloseIv = (RelativeLayout) v.findViewById(R.id.script_fragment_title_iv);
        title = getResources().getStringArray(R.array.script_tab);
        // Fails with a cast error if the view was created with any context other than a
        // BaseFragmentActivity.
        scriptPagerAdapter = new SingleScriptPagerAdapter(((BaseFragmentActivity) mContext).getSupportFragmentManager());
        mScriptVP.setAdapter(scriptPagerAdapter);

        // Keeps as many pages alive beside the current one as there are titles, e.g. 3 titles
        // gives a limit of 3, so switching tabs does not rebuild the pages.
        mScriptVP.setOffscreenPageLimit(title.length);
        // Creates one tab per adapter page; the loop below then replaces each tab's view, indexing
        // title by tab number, so the array needs at least as many entries as there are pages.
        mScriptTab.setupWithViewPager(mScriptVP);

        for (int i = 0; i < mScriptTab.getTabCount(); i++) {
            mScriptTab.getTabAt(i).setCustomView(getTabView(i));
        }

        mScriptTab.setTabTextColors(getResources().getColor(R.color.choose_script_item_background_color), getResources().getColor(R.color.manager_clue_fragment_item_unable_click_color));
        // Runs last, because mScriptCloseIv is only looked up earlier in this method.
        initListener();
    }

    public void showSingleScenceView() {
        // Jumps to the first page; it needs initData to have run first.
        mScriptVP.setCurrentItem(0);
    }

}
