/*
 * Shows the room centre: a title bar with back and search, two tabbed pages of rooms, and buttons
 * to create a room or quick-join one. Quick join runs through a dialog whose chosen player count
 * and script type go to RoomPresenter. The answer returns through RequestSuccess, which on code 0
 * opens the waiting room and closes this screen. mFragments is sized in initTab before the adapter
 * is set, because the adapter fills it and reports its length as the page count. A
 * GameFinishNotify event also closes the screen.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.QuickSelectRoomDialog;
import com.milelia.murdermystery.exception.NetworkException;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.fragment.TextGameCenterRoomFragment;
import com.milelia.murdermystery.module.room.fragment.VoiceCenterRoomFragment;
import com.milelia.murdermystery.module.room.model.GameFinishNotify;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Note 房间中心
 */
public class GameCenterActivity extends BaseFragmentActivity implements RequestSuccessListener {
    private LinearLayout ll_create_room;
    private LinearLayout ll_quick_start;
    private TabLayout mCenterTab;
    private ViewPager mCenterVP;
    /**
     * Holds the fragment most recently built by the adapter for each page; its length of two fixes
     * how many pages the pager shows.
     */
    private Fragment[] mFragments;
    private GameCenterPagerAdapter mPagerAdapter;
    private RoomPresenter mPresenter;
    /**
     * Kept so a later open, or onDestroy, can close a dialog that is still showing.
     */
    private QuickSelectRoomDialog quickSelectRoomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        initView();
    }

    private void initView() {
        final TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(getString(R.string.room_center));
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_bar.setRightTextViewVisibility(View.VISIBLE);
        title_bar.setRightImageView(R.drawable.ic_search);
        title_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when isDoubleClick reports true, so one quick double tap does not
                // start the search screen twice.
                if (!CommonUtil.isDoubleClick()) {
                    startSearchRoomActivity();
                }

            }
        });
        ll_create_room = findViewById(R.id.ll_create_room);
        ll_quick_start = findViewById(R.id.ll_quick_start);
        mCenterTab = findViewById(R.id.game_center_tb);
        mCenterVP = findViewById(R.id.game_center_vp);
        // Must run before anything asks the adapter for its count, since getCount reads
        // mFragments, which initTab creates.
        initTab();
        mPresenter = new RoomPresenter(this);
        ll_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScriptRepositoryActivity();
            }
        });
        ll_quick_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQuickSelectRoomDialog();
            }
        });
    }

    private void ShowQuickSelectRoomDialog() {
        // Closes any dialog left from an earlier tap before a new one is made, so two never stack.
        closeQuickSelectRoomDialog();
        quickSelectRoomDialog = QuickSelectRoomDialog.getInstance(this);
        quickSelectRoomDialog.create();
        quickSelectRoomDialog.show();
        quickSelectRoomDialog.setListener(new QuickSelectRoomDialog.Listener() {

            @Override
            public void onClickSure(int player_num, int script_type) {
                // The dialog is closed before the request is sent; the result arrives later in
                // RequestSuccess.
                closeQuickSelectRoomDialog();
                mPresenter.quickJoinRoom(player_num, script_type, new NetworkException());
            }
        });
    }


    private void closeQuickSelectRoomDialog() {
        if (quickSelectRoomDialog != null) {
            quickSelectRoomDialog.close();
        }
    }

    private void startScriptRepositoryActivity() {
        Intent intent = new Intent(GameCenterActivity.this, ScriptRepositoryActivity.class);
        // Tells ScriptRepositoryActivity where it was opened from.
        intent.putExtra("resource_from", "MulRepository");
        startActivity(intent);
    }

    private void initTab() {
        mFragments = new Fragment[2];
        String[] titles = getResources().getStringArray(R.array.game_center_house_type);
        mPagerAdapter = new GameCenterPagerAdapter(getSupportFragmentManager());
        mCenterVP.setAdapter(mPagerAdapter);
        // Keeps every page alive while switching tabs, so neither room list is rebuilt when it
        // goes off screen.
        mCenterVP.setOffscreenPageLimit(titles.length);
        // The adapter does not supply page titles, so the tabs it creates have no text until
        // custom views are set below.
        mCenterTab.setupWithViewPager(mCenterVP);
        for (int index = 0; index < titles.length; index++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_game_center_tab_item, null);
            TextView textView = view.findViewById(R.id.game_center_tab_text);
            textView.setText(titles[index]);
            // Gives each tab a custom view with its title; each index in titles must have a tab,
            // so the array is read against the two pages.
            mCenterTab.getTabAt(index).setCustomView(view);
        }
    }

    /**
     * 获取返回的结果
     *
     * @param result
     */
    @Override
    public void RequestSuccess(BaseModel result) {
        // Code 0 means success; a successful model other than JoinResultModel is ignored here.
        if (result.code == 0) {
            if (result instanceof JoinResultModel) {//快速进入房间
                HideProgress();//关闭菊花
                JoinResultModel joinResultModel = (JoinResultModel) result;
                // Opens the waiting room for the joined room_id and room_type, then finishes so
                // back does not return here.
                startWaitRoomActivity(joinResultModel.data.room_id, joinResultModel.data.room_type);
                finish();
            }
        } else {
            // On failure the progress indicator is hidden only for a quick join, but the server
            // message is shown for every model.
            if (result instanceof JoinResultModel) {//快速进入房间
                HideProgress();//关闭菊花
            }
            ToastUtil.show(result.msg);

        }
    }

    private void startWaitRoomActivity(int room_id, int room_type) {
        RoomUtils.gotoWaitRoomActivity(this, room_id, room_type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameFinishNotify gameFinishNotify) {
        // Finishing here removes the room centre once a game is over.
        finish();
    }

    private void startSearchRoomActivity() {
        Intent intent = new Intent(GameCenterActivity.this, SearchRoomActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open so it goes away with the activity.
        closeQuickSelectRoomDialog();
    }

    class GameCenterPagerAdapter extends FragmentPagerAdapter {

        public GameCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mFragments[0] = new VoiceCenterRoomFragment();
                    break;
                case 1:
                    mFragments[1] = new TextGameCenterRoomFragment();
                    break;
                default:
                    break;
            }
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Always two, from the array made in initTab, whatever the length of the title array.
            return mFragments.length;
        }
    }
}
