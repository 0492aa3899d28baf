/*
 * Sets up the three-page ViewPager and its tab labels, handles the launching intent's extras, and
 * reacts to room results and app-wide events. In onCreate, fragments the manager already holds are
 * reused before any new ones are made, the pager is wired, and only a fresh start reads the
 * extras; onNewIntent handles extras for later intents. Room joins and "where am I" lookups go
 * through roomPresenter, and their results come back in RequestSuccess, told apart by model type.
 * Invitations come as sticky events: one that arrives while the window is not resumed waits until
 * onResume. CommonUtil.sessionActive is set true on creation and false when the login expires.
 */
package com.milelia.murdermystery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragmentActivity;
import com.milelia.murdermystery.dialog.NewGuideFinishDialog;
import com.milelia.murdermystery.fragment.FindFragment;
import com.milelia.murdermystery.fragment.IndexFragment;
import com.milelia.murdermystery.fragment.MessageFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.room.ShowInviteRoomDialogNotify;
import com.milelia.murdermystery.model.eventbus.room.ShowNewGuideFinishDialogNotify;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.model.eventbus.user.LoginUserInfoUpdateNotify;
import com.milelia.murdermystery.module.room.model.JoinResultModel;
import com.milelia.murdermystery.module.room.model.UserRoomModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.room.view.ReceiveInvitationDialog;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.module.user.fragment.LeftDrawerMineFragment;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main window: the Home, Discover and Messages tabs, and the "Mine" drawer on the left.
 * Extras: invite_room_number / invite_room_password join a room (an invitation link), main_index
 * and sub_index pick a tab and its sub-tab, jump_page_type (a notification) picks the tab of its
 * kind. A 401 on any request (LoginTokenExpiredNotify) ends the session and opens Login.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, RequestSuccessListener {
    /**
     * These key names are the ones handleExtras reads, so an Intent built elsewhere must use the
     * same constants.
     */
    public static final String EXTRA_INVITE_ROOM_NUMBER = "invite_room_number";
    public static final String EXTRA_INVITE_ROOM_PASSWORD = "invite_room_password";
    public static final String EXTRA_MAIN_INDEX = "main_index";
    public static final String EXTRA_SUB_INDEX = "sub_index";
    public static final String EXTRA_JUMP_PAGE_TYPE = "jump_page_type";

    /**
     * Tab constants are pager positions and also indexes into tabViews and fragments, so the order
     * at 509 and 533–535 must match them.
     */
    public static final int TAB_INDEX = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_MESSAGE = 2;

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private TextView[] tabViews;
    private ImageView messageUnreadIcon;

    private IndexFragment indexFragment;
    private FindFragment findFragment;
    private MessageFragment messageFragment;
    private LeftDrawerMineFragment mineFragment;
    private final List<Fragment> fragments = new ArrayList<>();

    private RoomPresenter roomPresenter;
    /**
     * Starts true so the unread dot stays hidden until the Messages tab reports its count through
     * setAllMessagesRead.
     */
    private boolean allMessagesRead = true;
    /**
     * Holds the invitation dialog on screen, so a new invitation can close the previous one and
     * onDestroy can close the last.
     */
    private ReceiveInvitationDialog invitationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset to false by the login-expired handler below.
        CommonUtil.sessionActive = true;

        drawerLayout = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.vp_main);
        messageUnreadIcon = findViewById(R.id.iv_message_unread);
        // The array order must follow TAB_INDEX, TAB_FIND and TAB_MESSAGE, because onClick uses
        // the array index as the pager position.
        tabViews = new TextView[]{findViewById(R.id.tv_tab_index), findViewById(R.id.tv_tab_find),
                findViewById(R.id.tv_tab_message)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }

        roomPresenter = new RoomPresenter(this);

        // After a restore the fragment manager already holds the fragments; they are reused.
        FragmentManager manager = getSupportFragmentManager();
        mineFragment = (LeftDrawerMineFragment) manager.findFragmentById(R.id.fl_left_drawer);
        // A new drawer fragment is committed only if none is found, so a restore does not stack a
        // second one in the container.
        if (mineFragment == null) {
            mineFragment = new LeftDrawerMineFragment();
            manager.beginTransaction().replace(R.id.fl_left_drawer, mineFragment).commit();
        }
        // After a restore, the pager adapter reattaches the fragments the manager kept and does
        // not call getItem for them again. The fields must therefore point at those fragments; new
        // instances would never get a view.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof IndexFragment) {
                indexFragment = (IndexFragment) fragment;
            } else if (fragment instanceof FindFragment) {
                findFragment = (FindFragment) fragment;
            } else if (fragment instanceof MessageFragment) {
                messageFragment = (MessageFragment) fragment;
            }
        }
        // Each line keeps a restored fragment or creates and stores a new one; list order is tab
        // order.
        fragments.add(indexFragment != null ? indexFragment : (indexFragment = new IndexFragment()));
        fragments.add(findFragment != null ? findFragment : (findFragment = new FindFragment()));
        fragments.add(messageFragment != null ? messageFragment : (messageFragment = new MessageFragment()));

        // With three pages the limit is 2, so all of them stay alive and none loses its view when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MainPagerAdapter(manager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both swipes and onClick's setCurrentItem arrive here, so tab highlighting is
                // kept in one place.
                selectTab(position);
            }
        });
        // Set by hand because the pager starts on page 0 and fires no onPageSelected for it.
        selectTab(TAB_INDEX);

        // Only on a fresh start, so a rotation or process restore does not switch tabs or join the
        // same room again.
        if (savedInstanceState == null) {
            handleExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the first one.
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 means the extra is absent. mainIndex 1 also selects a sub-tab, 0 and 2 only switch
        // the page, and a value such as 5 is ignored.
        int mainIndex = intent.getIntExtra(EXTRA_MAIN_INDEX, -1);
        if (mainIndex == TAB_FIND) {
            jumpToFindPage(mainIndex, intent.getIntExtra(EXTRA_SUB_INDEX, 0));
        } else if (mainIndex >= 0 && mainIndex < fragments.size()) {
            viewPager.setCurrentItem(mainIndex, false);
        }

        // Invitations and system messages are read on the Messages tab.
        int jumpPageType = intent.getIntExtra(EXTRA_JUMP_PAGE_TYPE, 0);
        // Checked after main_index, so when both are present this choice of tab wins.
        if (jumpPageType == 1 || jumpPageType == 4) {
            viewPager.setCurrentItem(TAB_MESSAGE, false);
        }

        int inviteRoomNumber = intent.getIntExtra(EXTRA_INVITE_ROOM_NUMBER, 0);
        // 0 means no invitation. The password may be null, and it is passed on as it is.
        if (inviteRoomNumber > 0) {
            roomPresenter.joinRoom(inviteRoomNumber, intent.getStringExtra(EXTRA_INVITE_ROOM_PASSWORD));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                // setCurrentItem fires onPageSelected, which then updates the highlight.
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    public void toggleLeftDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Asks the server for the room the user is in, and goes back into it. */
    public void requestUserRoom() {
        roomPresenter.getUserRoom();
    }

    /** Opens the Discover tab (mainIndex 1) at its sub-tab subIndex. */
    public void jumpToFindPage(int mainIndex, final int subIndex) {
        // Any mainIndex switches the page; only the Discover tab gets its sub-tab set.
        viewPager.setCurrentItem(mainIndex, false);
        if (mainIndex == TAB_FIND) {
            // Posted: on a new window the tab's view is made only after onCreate.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // If the view still does not exist when the post runs, subIndex is dropped.
                    if (findFragment.getView() != null) {
                        findFragment.selectPage(subIndex);
                    }
                }
            });
        }
    }

    /** Called by the Messages tab when its conversations were counted. */
    public void setAllMessagesRead(boolean allRead) {
        allMessagesRead = allRead;
        refreshUnreadBadge();
    }

    /** The Messages tab's dot: any unread conversation, system message, invitation, circle message or friend request. */
    public void refreshUnreadBadge() {
        // The checks stop at the first unread source, so CommonUtil is queried no further once one
        // is found.
        boolean unread = !allMessagesRead || CommonUtil.isHaveUnreadSystemMessage()
                || CommonUtil.isHaveUnreadInviteMessage() || CommonUtil.isHaveUnreadCircleMessage()
                || CommonUtil.isHaveUnreadNewFriendMessage();
        messageUnreadIcon.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // JoinResultModel answers joinRoom, whether from an intent extra or an accepted
        // invitation. UserRoomModel answers requestUserRoom.
        if (model instanceof JoinResultModel) {
            JoinResultModel joinResultModel = (JoinResultModel) model;
            if (model.code == 0 && joinResultModel.data != null) {
                RoomUtils.gotoWaitRoomActivity(this, joinResultModel.data.room_id, joinResultModel.data.room_type);
            } else {
                if (!TextUtils.isEmpty(model.msg)) {
                    ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
                }
                // 10005: the user is in another room already; go back into that one.
                if (model.code == 10005) {
                    // This leads to a UserRoomModel result in the branch below, which opens that
                    // room.
                    requestUserRoom();
                }
            }
        } else if (model instanceof UserRoomModel) {
            UserRoomModel userRoomModel = (UserRoomModel) model;
            // room_id 0: the user is in no room.
            if (model.code != 0 || userRoomModel.data == null || userRoomModel.data.room_id == 0) {
                return;
            }
            // Stage 0: the game has not started, so the waiting room; else the game itself.
            if (userRoomModel.data.current_stage == 0) {
                RoomUtils.gotoWaitRoomActivity(this, userRoomModel.data.room_id, userRoomModel.data.room_type);
            } else {
                RoomUtils.gotoGamePlayingActivity(this, userRoomModel.data.room_id, userRoomModel.data.room_type);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTokenExpiredNotify notify) {
        // Several requests may fail at once: the session ends once.
        if (isFinishing()) {
            return;
        }
        ToastUtil.showToast(this, getString(R.string.login_already_expired), Toast.LENGTH_SHORT);
        CommonUtil.sessionActive = false;
        CommonUtil.clearUserCache();
        // The chat client session ends together with the app session.
        EMClient.getInstance().logout(true);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from Login cannot return to a
        // logged-out main window.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowNewGuideFinishDialogNotify notify) {
        final NewGuideFinishDialog dialog = NewGuideFinishDialog.getInstance(this);
        // The listener is set after create and before show, so Confirm closes this same dialog.
        dialog.create();
        dialog.setListener(new NewGuideFinishDialog.NewGuideListener() {
            @Override
            public void onConfirm() {
                dialog.close();
            }
        });
        dialog.show();
    }

    /** A room invitation: the main window on top shows it (one left under another waits for onResume). */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final ShowInviteRoomDialogNotify notify) {
        // Sticky events are delivered on registration even when not resumed. Such an event is not
        // removed here, so onResume shows it later.
        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            showInvitation(notify);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an invitation that arrived while another screen covered this one.
        ShowInviteRoomDialogNotify waiting = org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(ShowInviteRoomDialogNotify.class);
        if (waiting != null) {
            showInvitation(waiting);
        }
    }

    private void showInvitation(final ShowInviteRoomDialogNotify notify) {
        // Removed first so the same invitation is not shown again on the next onResume.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(notify);
        if (invitationDialog != null) {
            // Only the latest invitation stays on screen.
            invitationDialog.close();
        }
        invitationDialog = new ReceiveInvitationDialog(this);
        invitationDialog.create(notify);
        invitationDialog.setClickListener(new ReceiveInvitationDialog.OnDialogClickListener() {
            @Override
            public void onClickRefuse() {
                invitationDialog.close();
            }

            @Override
            public void onClickAgree() {
                invitationDialog.close();
                // The join result comes back through RequestSuccess, which opens the waiting room
                // or shows the error.
                roomPresenter.joinRoom(notify.room_no, notify.password);
            }
        });
        invitationDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginUserInfoUpdateNotify notify) {
        // 0: a user logged in (an account bound or merged in the settings): show the user saved.
        if (notify.getLoginStatus() == 0 && mineFragment.getView() != null) {
            mineFragment.bindUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (invitationDialog != null) {
            // Closed before the activity goes, so its window does not outlive this one.
            invitationDialog.close();
            invitationDialog = null;
        }
        super.onDestroy();
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the fragments list, so position p gives the fragment for tab
            // constant p.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
