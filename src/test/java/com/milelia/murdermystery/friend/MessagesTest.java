/*
 * Drives the Messages tab end to end through Device (taps, typing, waits) against the shared
 * GameServer. Each result is checked both on screen and in the server's state through FriendArea,
 * which covers pending requests, friendships, blocks, and the read and claimed message keys. Each
 * test logs in with openMessages, and tests that act as a second user call logOut between the two
 * sessions. The row helpers find a view by its text, climb to its RecyclerView row, wait past the
 * tap guard, click a child and settle.
 */
package com.milelia.murdermystery.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.lastToast;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.easeui.ECChatActivity;
import com.milelia.murdermystery.friend.activity.BlackListActivity;
import com.milelia.murdermystery.friend.activity.NewFriendActivity;
import com.milelia.murdermystery.friend.activity.SearchFriendActivity;
import com.milelia.murdermystery.friend.activity.SystemMessageActivity;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.AppConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppFlow;
import standin.Device;
import standin.FriendArea;
import standin.GameServer;

/** The Messages tab: friends and requests, the blacklist, 1:1 chat, system messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The upper bound for each waitFor in this class.
     */
    private static final long WAIT_MS = 15000;
    /**
     * JUnit builds a new instance for each test, so each test gets its own Device from
     * AppFlow.start().
     */
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void aRequestSentByOneUserIsAcceptedByTheOtherOnce() {
        openMessages("13800000001", "secret1");
        friendsTab();
        assertNotNull(device.findByText("侦探小周"));
        assertNotNull(device.findByText("作家乔乔"));

        device.tap("id:rl_add_friend");
        awaitScreen(SearchFriendActivity.class);
        // An empty query is searched first, and the assertion below checks that it sends no GET
        // /api/user/search.
        device.type("id:et_inputSearch", "");
        device.tap("id:iv_search");
        device.settle(500, WAIT_MS);
        assertTrue(server.calls("GET", "/api/user/search").isEmpty());
        device.type("id:et_inputSearch", "Doctor");
        device.tap("id:iv_search");
        device.settle(500, WAIT_MS);
        tapInRow("Doctor Wen", R.id.btn_add_friend);
        // Pending requests are keyed as (from, to), so this is 10001's request to 10002.
        assertNotNull(FriendArea.of(server.state()).pending("10001", "10002"));
        // Once the request is sent, the row's add button is hidden.
        assertFalse(row("Doctor Wen").findViewById(R.id.btn_add_friend).isShown());

        // The other user sees the request and accepts it; it can't be dealt with again.
        logOut();
        openMessages("13800000002", "secret2");
        device.tap("id:ll_new_friend");
        awaitScreen(NewFriendActivity.class);
        device.settle(500, WAIT_MS);
        // User 10002 sees the requester under 10001's name, Inspector Lin. Accepting makes the two
        // friends and hides the row's agree/refuse block.
        tapInRow("Inspector Lin", R.id.btn_agree);
        assertTrue(FriendArea.of(server.state()).friends("10001", "10002"));
        assertFalse(row("Inspector Lin").findViewById(R.id.ll_apply).isShown());

        // The accept is repeated directly through the presenter, since the button is gone. The
        // server refuses it and the app shows the already-handled toast.
        new FriendPresenter((NewFriendActivity) device.current()).dealAddFriend("10001", "pass");
        device.settle(500, WAIT_MS);
        assertEquals("该申请已处理", lastToast());
        device.back();
        device.settle(500, WAIT_MS);
        friendsTab();
        assertNotNull(device.findByText("Inspector Lin"));
    }

    @Test
    public void aRefusedRequestIsGoneAndMakesNoFriend() {
        openMessages("13800000001", "secret1");
        device.tap("id:ll_new_friend");
        awaitScreen(NewFriendActivity.class);
        device.settle(500, WAIT_MS);
        assertNotNull(device.findByText("老陈"));

        // Refusing 10005's request removes its row, leaves no pending entry and makes no
        // friendship.
        tapInRow("徐小姐", R.id.btn_refuse);
        assertNull(device.findByText("徐小姐"));
        assertFalse(FriendArea.of(server.state()).friends("10001", "10005"));
        assertNull(FriendArea.of(server.state()).pending("10005", "10001"));
    }

    @Test
    public void aBlacklistedUserCantBeAddedUntilTakenOff() {
        openMessages("13800000001", "secret1");
        friendsTab();
        device.tap("id:rl_add_friend");
        awaitScreen(SearchFriendActivity.class);
        device.type("id:et_inputSearch", "阿飞");
        device.tap("id:iv_search");
        device.settle(500, WAIT_MS);
        tapInRow("捣蛋鬼阿飞", R.id.btn_add_friend);
        // Adding a blacklisted user shows the blacklist toast and creates no pending request.
        assertEquals("对方在黑名单中，无法添加好友", lastToast());
        assertNull(FriendArea.of(server.state()).pending("10001", "10007"));
        device.back();
        device.settle(500, WAIT_MS);

        device.tap("id:rl_black_list");
        awaitScreen(BlackListActivity.class);
        device.settle(500, WAIT_MS);
        assertNotNull(device.findByText("刷屏小王"));
        // Removing 10007 from the blacklist leaves the other entry, 10008, still blocked.
        tapInRow("捣蛋鬼阿飞", R.id.rl_delete_out);
        assertNull(device.findByText("捣蛋鬼阿飞"));
        assertFalse(FriendArea.of(server.state()).blocked("10001", "10007"));
        assertTrue(FriendArea.of(server.state()).blocked("10001", "10008"));
    }

    @Test
    public void aFriendDeletedFromTheirPageIsGoneFromTheFriendList() {
        openMessages("13800000001", "secret1");
        friendsTab();
        device.tap("text:作家乔乔");
        assertTrue(device.waitFor(() -> device.findById("title_bar_right_layout") != null, WAIT_MS));
        device.settle(500, WAIT_MS);
        // The title bar's menu, the delete function, then the dialog's negative button, which is
        // the step the server assertion shows removes friend 10004.
        device.tap("id:title_bar_right_layout");
        device.tap("id:rl_function");
        device.tap("id:btn_common_negative");
        device.settle(500, WAIT_MS);
        assertFalse(FriendArea.of(server.state()).friends("10001", "10004"));
        device.back();
        device.settle(500, WAIT_MS);
        assertNull(device.findByText("作家乔乔"));
        assertNotNull(device.findByText("侦探小周"));
    }

    @Test
    public void aSentMessageStaysAndTheOtherSideSeesItUnreadUntilRead() {
        MainActivity main = openMessages("13800000001", "secret1");
        // The chat with user 10003 is opened directly, without going through the friend list.
        ECChatActivity.start(main, "10003");
        awaitScreen(ECChatActivity.class);
        device.type("id:et_sendmessage", "今晚一起玩剧本吗？");
        device.tap("id:btn_send");
        device.settle(500, WAIT_MS);
        assertNotNull(device.findByText("今晚一起玩剧本吗？"));
        device.back();
        device.settle(500, WAIT_MS);
        // The conversation list previews the last message as "name：text".
        assertNotNull(device.findByText("侦探小周：今晚一起玩剧本吗？"));

        logOut();
        openMessages("13800000003", "secret3");
        // For the receiver, the unread count is appended as "  (1)".
        assertNotNull(device.findByText("Inspector Lin：今晚一起玩剧本吗？  (1)"));
        device.tap("text:Inspector Lin：今晚一起玩剧本吗？  (1)");
        awaitScreen(ECChatActivity.class);
        assertNotNull(device.findByText("今晚一起玩剧本吗？"));
        device.back();
        device.settle(500, WAIT_MS);
        // After reading, the same row's full text no longer carries the unread suffix.
        assertEquals("Inspector Lin：今晚一起玩剧本吗？", ((TextView) device.findByText("Inspector Lin：")).getText().toString());
    }

    @Test
    public void aSystemMessageIsReadAndItsGiftClaimedOnce() {
        openMessages("13800000001", "secret1");
        // The unread dot on the system-message entry exists before any message is read.
        assertTrue(device.findById("iv_system_unread") != null);
        device.tap("id:ll_syestem_message");
        awaitScreen(SystemMessageActivity.class);
        device.settle(500, WAIT_MS);

        // Opening message 2 calls GET /api/v2/message/read/2 once and stores the key "10001 2"
        // (user id, then message id) in the read set.
        tapInRow("新手礼包", R.id.ll_layout);
        assertEquals(1, server.calls("GET", "/api/v2/message/read/2").size());
        assertTrue(FriendArea.of(server.state()).read.contains("10001 2"));
        // Claiming the gift records the same key as claimed and adds 20 coins to a balance that
        // had none. It also shows one popup listing the gifts.
        tapInRow("新手礼包", R.id.btn_get_gift);
        assertTrue(FriendArea.of(server.state()).claimed.contains("10001 2"));
        assertEquals(20, server.state().user("10001").get("coin_left").getAsInt()); // none before
        assertEquals(1, device.popups().size()); // the gifts received
        device.back();
        device.settle(500, WAIT_MS);

        // Claimed once: asked again, the server refuses and no gifts show.
        new FriendPresenter((SystemMessageActivity) device.current()).getMessageItem(2);
        device.settle(500, WAIT_MS);
        assertEquals(2, server.calls("GET", "/api/v2/message/getItem/2").size());
        assertTrue(device.popups().isEmpty());

        // The other two read, the entry's unread dot goes.
        tapInRow("欢迎来到剧本杀", R.id.ll_layout);
        tapInRow("小贴士", R.id.ll_layout);
        device.back();
        device.settle(500, WAIT_MS);
        assertTrue(device.findById("iv_system_unread") == null);
    }

    private MainActivity openMessages(String phone, String password) {
        // The privacy agreement is stored before logIn, so the login lands on the main window
        // without the statement.
        AppConfigPrefs.getInstance().commitInt("is_agree_privacy_statement", 1);
        AppFlow.logIn(device, phone, password);
        device.tap("id:tv_tab_message");
        device.settle(500, WAIT_MS);
        return (MainActivity) device.current();
    }

    private void friendsTab() {
        TabLayout tabs = device.current().findViewById(R.id.tabLayout);
        // Tab index 1 of the Messages tab's TabLayout is the friend list.
        tabs.getTabAt(1).select();
        device.settle(500, WAIT_MS);
    }

    /**
     * Ends the session as a logout does (server token, IM, stored user); as after Settings' logout, the main
     * window stays until the next login's replaces it.
     */
    private void logOut() {
        // Drops one server token entry whose value is the current user's id. Collection.remove on
        // a map's values removes a single matching mapping.
        server.state().tokens.values().remove(CommonUtil.getUserId());
        EMClient.getInstance().logout(true);
        CommonUtil.clearUserCache();
        CommonUtil.sessionActive = false;
    }

    private void awaitScreen(Class<? extends Activity> screen) {
        // The failure message names the current screen and the latest toast, if any. The null
        // check keeps lastToast from being called when no toast was shown.
        assertTrue("expected " + screen.getSimpleName() + ", on " + device.current() + " toast " + (ShadowToast.getLatestToast() == null ? null : lastToast()),
                device.waitFor(() -> screen.isInstance(device.current()), WAIT_MS));
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private View row(String text) {
        View view = device.findByText(text);
        assertNotNull("no row shows " + text, view);
        // Climbs from the matched text view up to the child directly under the RecyclerView, which
        // is the whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tapInRow(String text, int id) {
        device.waitMs(600); // some rows drop a tap within 0.5 s of the last
        // The id is looked up inside that row only, so rows sharing one layout do not clash.
        row(text).findViewById(id).performClick();
        device.settle(500, WAIT_MS);
    }
}
