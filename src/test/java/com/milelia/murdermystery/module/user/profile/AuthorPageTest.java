/*
 * Logs in as an author and moves from their own page to the fan list and then to another author's
 * page. There it checks that following twice leaves a single fan record, and that a gift from the
 * popup panel takes its price from the diamond balance once. Views are found by walking the view
 * tree with the two helpers at the bottom. Each step waits for the matching GameServer requests
 * before checking either server state or on-screen text.
 */
package com.milelia.murdermystery.module.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.FansListActivity;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProfileArea;
import standin.WalletArea;

/** An author's page reached from my own (its fans), followed once, and given a gift. */
@RunWith(RobolectricTestRunner.class)
public class AuthorPageTest {
    private final ProfileFlow flow = new ProfileFlow();

    @Test
    public void anAuthorFromMyFansIsFollowedOnceAndGivenAGiftThatCostsItsPriceOnce() {
        MainActivity main = flow.logIn("13800000002", "secret2");
        // This account's "Mine" entry opens an AuthorPageActivity, the same class as the page
        // reached later.
        AuthorPageActivity mine = flow.drawer(main, R.id.ll_mine_info, AuthorPageActivity.class);
        flow.awaitCalls("GET", "/api/gift/myGift", 1);

        flow.tapSlowly("id:rl_fans_num");
        FansListActivity fans = flow.awaitScreen(FansListActivity.class);
        RecyclerView list = fans.findViewById(R.id.recycle_view);
        assertTrue(flow.device.waitFor(() -> list.getChildCount() == 2, ProfileFlow.WAIT_MS));
        row(list, "侦探小周").performClick();
        // Because both pages are AuthorPageActivity, awaitScreen alone could return the page
        // already open, so this first waits until a third screen is current.
        flow.device.waitFor(() -> flow.device.current() != fans && flow.device.current() != mine, ProfileFlow.WAIT_MS);
        AuthorPageActivity his = flow.awaitScreen(AuthorPageActivity.class);
        flow.awaitCalls("GET", "/api/users/10003/profile", 1);
        // The count is 2 because the user's own page already made one gift request.
        flow.awaitCalls("GET", "/api/gift/myGift", 2);
        TextView fansNum = his.findViewById(R.id.tv_fans_num);
        assertEquals("0", fansNum.getText().toString());

        // Follow; the same follow asked again keeps one.
        flow.tapSlowly("id:btn_focus_status");
        flow.awaitCalls("POST", "/api/user/focusAuthor", 1);
        assertEquals(his.getString(R.string.already_focus), ((TextView) his.findViewById(R.id.btn_focus_status)).getText().toString());
        // Calls the presenter directly to send the same follow a second time, bypassing the
        // button's tap guard.
        new AccountPresenter(his).focusAuthor("10003");
        flow.awaitCalls("POST", "/api/user/focusAuthor", 2);
        // The server got two follow requests but holds one fan for 10003, so repeating a follow
        // does not add a duplicate.
        assertEquals(1, ProfileArea.of(flow.server.state()).fans("10003").size());

        // A coffee (5 diamonds, none in stock) from the gift panel.
        flow.tapSlowly("id:iv_reward_goods");
        PopupWindow panel = ProfileFlow.popup();
        assertNotNull(panel);
        View content = panel.getContentView();
        GridView grid = findGrid(content);
        // Position 1 is the second cell of the gift grid; no view is passed because the listener
        // is only given the position and id.
        grid.performItemClick(null, 1, 1);
        content.findViewById(R.id.tv_reward).performClick();
        flow.awaitCalls("POST", "/api/gift/give", 1);
        // 20 diamonds minus the coffee's price of 5 leaves 15, and the panel shows the same
        // number.
        assertEquals(15, ProfileFlow.balance(flow.user("10002"), "diamond_android"));
        assertEquals("15", ((TextView) content.findViewById(R.id.tv_diamond_count)).getText().toString());
        // Two heat records: the one seeded for 10003 and the one added by this gift.
        assertEquals(2, WalletArea.of(flow.server.state()).hotRecords("10003").size());

        // Closing the panel reloads the page's heat: 1 seeded, 10 from the coffee.
        panel.dismiss();
        // The second profile request is triggered by dismissing the panel.
        flow.awaitCalls("GET", "/api/users/10003/profile", 2);
        assertEquals("11", ((TextView) his.findViewById(R.id.tv_hot_num)).getText().toString());
    }

    /**
     * Only looks at children that are currently attached, so a row scrolled off screen is not
     * found and the test fails with the missing name.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ProfileFlow.withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first search that returns the first GridView under root, or null when there is none.
     */
    private static GridView findGrid(View root) {
        if (root instanceof GridView) {
            return (GridView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
