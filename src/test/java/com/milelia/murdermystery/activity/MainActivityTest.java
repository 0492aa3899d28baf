/*
 * Logs in with AppFlow.logIn to reach MainActivity. Tapping each bottom tab moves vp_main to pages
 * 0, 1 and 2 and shows the matching fragment's own layout, and the Home tab's user corner opens
 * the drawer holding the Mine fragment. Clearing the server's tokens makes the next user-info
 * request fail; the app then lands on LoginActivity, finishes the main window and clears the
 * stored user id and session flag. fragment and shown find a fragment by class and check one of
 * its views.
 */
package com.milelia.murdermystery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.slide;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.fragment.FindFragment;
import com.milelia.murdermystery.fragment.IndexFragment;
import com.milelia.murdermystery.fragment.MessageFragment;
import com.milelia.murdermystery.module.user.fragment.LeftDrawerMineFragment;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** The main window: a request answered 401 ends the session and brings the user back to Login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void theTabsAndTheDrawerShowTheirLayouts() {
        MainActivity main = AppFlow.logIn(device, "13800000001", "secret1");
        ViewPager pager = main.findViewById(R.id.vp_main);

        assertEquals(0, pager.getCurrentItem());
        // Page 0 is the Home tab, whose fragment must show its user-info row.
        assertTrue(shown(fragment(main, IndexFragment.class), R.id.rl_user_info));
        device.tap("id:tv_tab_find");
        // Lets the pager finish the page change before its index is read.
        device.settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shown(fragment(main, FindFragment.class), R.id.app_bar_layout));
        device.tap("id:tv_tab_message");
        device.settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(fragment(main, MessageFragment.class), R.id.tabLayout));

        // The user's corner of the Home tab opens the "Mine" drawer.
        device.tap("id:tv_tab_index");
        device.settle();
        device.tap("id:rl_user_info");
        // The drawer's open state is read only after slide(main) has run.
        slide(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(shown(fragment(main, LeftDrawerMineFragment.class), R.id.ll_mine_info));
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Searches the fragments that the activity's manager returns, and the first instance of
        // the class is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // A missing fragment fails the test with the class's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's own layout is up and the given view of it is on screen. */
    private static boolean shown(Fragment fragment, int id) {
        // A fragment whose view is not yet created counts as not shown; isShown also requires
        // every ancestor to be visible and the view to be attached.
        View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void aRequestAnswered401SendsTheUserBackToLogin() {
        MainActivity main = AppFlow.logIn(device, "13800000001", "secret1");
        // The tabs already made this call on opening, so the count so far is kept as a baseline.
        int seen = server.calls("GET", "/api/user/myInfo").size(); // the tabs ask on opening

        // The server ends the session; the next request of the main window is answered 401.
        server.state().tokens.clear();
        // A new presenter makes one user-info request, which the count below expects as seen + 1.
        new AccountPresenter(main).fetchUserData();

        assertTrue(device.waitFor(() -> device.current() instanceof LoginActivity, WAIT_MS));
        assertEquals(seen + 1, server.calls("GET", "/api/user/myInfo").size());
        assertTrue(main.isFinishing() || main.isDestroyed());
        // The logout leaves the stored id as an empty string, not null.
        assertEquals("", CommonUtil.getUserId());
        assertFalse(CommonUtil.isSessionActive());
    }
}
