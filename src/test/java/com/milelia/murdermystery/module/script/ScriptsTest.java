/*
 * Covers the script screens end to end: the library and its filters, search, a script's detail
 * with unlock, comments and author tickets, the played-scripts list with rating, and the tester
 * pages with a solo test game. Each test logs in through AppFlow.logInAgreeing and walks the UI
 * with helpers. tapAround and tapSlowly get past double-tap guards, and rate feeds raw touches to
 * star bars. Checks cover both the screens reached and the shared GameServer's state: recorded
 * calls with their query fields, user balances, and records kept by ScriptsArea and SoloArea.
 * Balances are set on the server's user object before the detail opens.
 */
package com.milelia.murdermystery.module.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.awaitScreen;
import static standin.AppFlow.seen;
import static standin.AppFlow.slide;
import static standin.AppFlow.tapSlowly;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.module.room.activity.SingleSloveGamePlayingActivity;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.script.activity.AlreadyPlayedScriptActivity;
import com.milelia.murdermystery.module.script.activity.CommentDetailActivity;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;
import com.milelia.murdermystery.module.script.activity.SearchScriptActivity;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.user.activity.MyScriptActivity;
import com.milelia.murdermystery.module.user.activity.TestPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.ScriptsArea;
import standin.SoloArea;

/** The scripts: library and filters, search, detail, unlock, comments, tickets, my scripts, tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScriptsTest {
    /**
     * Upper bound for each waitFor in these tests.
     */
    static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    /** Opens the "Mine" drawer and lets its slide run (frames of 20 ms, each drawn). */
    private void openDrawer(MainActivity main) {
        // Tapping the user info opens the drawer; slide plays it through, so later isShown checks
        // see the open drawer.
        device.tap("id:rl_user_info");
        slide(main);
        device.settle();
    }

    /** Taps the clickable view around a text (a list item, a filter tag), past the double-tap guards. */
    private void tapAround(String text) {
        // seen is called first so the text is on screen before it is looked up; the 600 ms wait
        // then clears any tap guard.
        seen(device, text);
        device.waitMs(600);
        View v = device.findByText(text);
        // Climbs from the text to its nearest clickable ancestor; the text must sit inside one, or
        // the climb runs past the root.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        // performClick calls the click listener directly, without touch events.
        v.performClick();
        device.settle();
    }

    private int listed(int recyclerId) {
        RecyclerView list = device.current().findViewById(recyclerId);
        // A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Logs in as 10001 and opens a script's detail from the library (Home → Scripts). */
    private ScriptInfoActivity openDetail(String name) {
        AppFlow.logInAgreeing(device, "13800000001", "secret1");
        device.tap("id:rl_juben");
        awaitScreen(device, ScriptRepositoryActivity.class);
        // Opened by tapping around the script's name; the detail is returned only once that name
        // shows on it.
        tapAround(name);
        awaitScreen(device, ScriptInfoActivity.class);
        assertTrue(device.waitFor(() -> device.findByText(name) != null, WAIT_MS));
        return (ScriptInfoActivity) device.current();
    }

    @Test
    public void aFilterNarrowsTheLibraryAndSearchFindsByName() {
        AppFlow.logInAgreeing(device, "13800000001", "secret1");
        device.tap("id:rl_juben");
        awaitScreen(device, ScriptRepositoryActivity.class);
        // Calls made so far, so the call the filter makes sits at index all.
        int all = server.calls("GET", "/api/script").size();
        seen(device, "孤岛来信");
        assertNotNull(device.findByText("雨夜庄园"));

        tapAround("情感沉浸");
        // The filter makes exactly one new /api/script call, and it carries subject_id 2.
        assertTrue(device.waitFor(() -> server.calls("GET", "/api/script").size() == all + 1, WAIT_MS));
        assertEquals("2", server.calls("GET", "/api/script").get(all).query("subject_id"));
        assertTrue(device.waitFor(() -> device.findByText("雨夜庄园") == null, WAIT_MS));
        assertNotNull(device.findByText("末班列车"));
        assertNull(device.findByText("孤岛来信"));

        // A filter checked while all are shown still counts once they are folded again.
        device.tap("id:ll_expand");
        device.settle();
        // The 4-player tag is picked in the expanded view, then the tags fold again before the
        // next pick.
        tapAround("4人");
        device.tap("id:ll_expand");
        device.settle();
        // Counts calls before the next tag, so the call it makes sits at index before.
        int before = server.calls("GET", "/api/script").size();
        tapAround("进阶");
        assertTrue(device.waitFor(() -> server.calls("GET", "/api/script").size() == before + 1, WAIT_MS));
        // The request made in the folded view still carries role_num 4 from the pick made while
        // expanded.
        assertEquals("4", server.calls("GET", "/api/script").get(before).query("role_num"));

        device.tap("id:title_bar_right_layout");
        awaitScreen(device, SearchScriptActivity.class);
        device.type("id:et_inputSearch", "钟声");
        device.tap("id:tv_search");
        seen(device, "密室里的钟声");
        // The search returns exactly one script.
        assertEquals(1, listed(com.milelia.murdermystery.R.id.recycle_view));
    }

    @Test
    public void theDetailShowsRolesAndAuthorAndTooFewDiamondsLeavesTheBalance() {
        // The server's user object for 10001; setting a field here sets the balance the app will
        // see, and it is read again after the tap.
        JsonObject me = server.state().user("10001");
        // 50 diamonds is too few for this script, so the unlock is refused and a dialog offers to
        // top up.
        me.addProperty("diamond_android", 50);
        openDetail("末班列车");
        assertNotNull(device.findByText("记者苏青"));
        assertNotNull(device.findByText("侦探小周"));

        device.tap("id:rl_pay_diamod");
        assertTrue(device.waitFor(() -> device.findById("btn_common_positive") != null, WAIT_MS));
        // After the refusal the balance is unchanged, and exactly one unlockScript request was
        // made.
        assertEquals(50, me.get("diamond_android").getAsInt());
        assertEquals(1, server.calls("POST", "/api/user/unlockScript").size());
        // The dialog's positive button leads to the money page.
        device.tap("id:btn_common_positive");
        awaitScreen(device, MoneyPageActivity.class);
    }

    @Test
    public void unlockingWithMCoinsTakesThePriceOnceAndTheScriptStartsAlone() {
        JsonObject me = server.state().user("10001");
        // 100 M-coins; the unlock takes 30, leaving the 70 checked below.
        me.addProperty("coin_left", 100);
        ScriptInfoActivity detail = openDetail("密室里的钟声");
        View start = detail.findViewById(com.milelia.murdermystery.R.id.rl_start_game);
        // Start stays hidden until the script is owned.
        assertFalse(start.isShown());

        device.tap("id:rl_pay_m_bi");
        assertTrue(device.waitFor(start::isShown, WAIT_MS));
        assertEquals(70, me.get("coin_left").getAsInt());
        // Ownership of script 104 is recorded for 10001 on the server, and the M-coin pay button
        // goes away.
        assertTrue(ScriptsArea.of(server.state()).owns("10001", ScriptsArea.of(server.state()).script(104)));
        assertFalse(detail.findViewById(com.milelia.murdermystery.R.id.rl_pay_m_bi).isShown());
    }

    @Test
    public void aLikedCommentCountsOnceAndAReplyShowsInItsDetail() {
        openDetail("雨夜庄园");
        seen(device, "暴雨夜的氛围很足，管家的线索藏得很巧。");
        // Held directly, so its likes and replies arrays can be read as the server changes them.
        JsonObject comment = ScriptsArea.of(server.state()).comment(1)[1];

        TextView likes = likeCount("暴雨夜的氛围很足，管家的线索藏得很巧。");
        assertEquals("1", String.valueOf(likes.getText())); // 10003's
        device.waitMs(600);
        ((View) likes.getParent()).performClick();
        assertTrue(device.waitFor(() -> "2".equals(String.valueOf(likes.getText())), WAIT_MS));
        device.waitMs(600);
        ((View) likes.getParent()).performClick(); // already liked: nothing is sent
        device.settle();
        // Two likes on the server and a single like request, though the area was clicked twice.
        assertEquals(2, comment.getAsJsonArray("likes").size());
        assertEquals(1, server.calls("POST", "/api/script/comment/like").size());

        // Tapping the comment's text opens its detail; tapAround climbs to the clickable item.
        tapAround("暴雨夜的氛围很足，管家的线索藏得很巧。");
        awaitScreen(device, CommentDetailActivity.class);
        tapSlowly(device, "id:ll_comment_layout");
        device.type("id:et_comment", "同意，画家的线索很妙。");
        device.tap("id:tv_send_comment");
        // Three replies once the reply is stored, and the input closes after it goes through.
        assertTrue(device.waitFor(() -> comment.getAsJsonArray("replies").size() == 3, WAIT_MS));
        assertTrue(device.waitFor(() -> device.find("id:et_comment") == null, WAIT_MS));
        seen(device, "同意，画家的线索很妙。");
    }

    /**
     * Climbs from the comment's text to the first ancestor that holds tv_zan and returns that
     * count view; the text must lie inside such an item.
     */
    private TextView likeCount(String content) {
        View item = device.findByText(content);
        while (item.findViewById(com.milelia.murdermystery.R.id.tv_zan) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(com.milelia.murdermystery.R.id.tv_zan);
    }

    @Test
    public void callingTheAuthorSpendsFreeTicketsThenBoughtOnesNeedMCoins() {
        JsonObject me = server.state().user("10001");
        me.addProperty("coin_left", 50);
        openDetail("雨夜庄园");
        // The user starts with three free tickets for the day.
        assertNotNull(device.findByText("今日剩余3张券"));

        tapSlowly(device, "id:tv_feed_ticket");
        // One tap brings the shown count to 0 and the server's call count for author 10002 to 3.
        seen(device, "今日剩余0张券");
        assertEquals(Integer.valueOf(3), ScriptsArea.of(server.state()).authorCalls.get("10002"));

        // No free ticket left: buying one costs 100 M-coins, more than the 50 held.
        tapSlowly(device, "id:tv_feed_ticket");
        // With no free ticket left a number picker (num_change_view) appears, and btn_right
        // confirms the purchase.
        assertTrue(device.waitFor(() -> device.find("id:num_change_view") != null, WAIT_MS));
        device.tap("id:btn_right");
        // The second callAuthor request is made but refused: coins stay at 50 and the call count
        // stays at 3.
        assertTrue(device.waitFor(() -> server.calls("POST", "/api/user/callAuthor").size() == 2, WAIT_MS));
        device.settle();
        assertEquals(50, me.get("coin_left").getAsInt());
        assertEquals(Integer.valueOf(3), ScriptsArea.of(server.state()).authorCalls.get("10002"));
    }

    @Test
    public void myScriptsListThePlayedGamesAndOneIsRatedOnce() {
        MainActivity main = AppFlow.logInAgreeing(device, "13800000001", "secret1");
        openDrawer(main);
        tapSlowly(device, "id:ll_my_script");
        awaitScreen(device, MyScriptActivity.class);
        seen(device, "孤岛来信");
        // The played-scripts request carries user_id 0.
        assertEquals("0", server.calls("GET", "/api/v2/user/playedScript").get(0).query("user_id"));

        tapAround("孤岛来信");
        awaitScreen(device, AlreadyPlayedScriptActivity.class);
        seen(device, "归乡人");
        assertNotNull(device.findByText("Inspector Lin"));

        // Rating the game: four stars (a touch at four fifths of the bar) and a few words.
        tapSlowly(device, "id:ll_comment");
        assertTrue(device.waitFor(() -> device.find("id:starview") != null, WAIT_MS));
        View bar = device.find("id:starview");
        long t = SystemClock.uptimeMillis();
        // Down and up at 80% of the bar's width, 5 px from its top; the server stores 8 for these
        // four stars, twice the star count.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, 5, 0));
        device.type("id:et_comment_script", "结局出乎意料。");
        device.tap("id:btn_commit_and_quit");
        // The user's entry in played record 7002; script_score appears on it once the rating is
        // saved.
        JsonObject me = ScriptsArea.Scripts.player(ScriptsArea.of(server.state()).record(7002), "10001");
        assertTrue(device.waitFor(() -> me.has("script_score"), WAIT_MS));
        assertEquals(8, me.get("script_score").getAsInt());
        JsonObject script = ScriptsArea.of(server.state()).script(103);
        // The words are stored as the third comment (index 2) of script 103.
        assertEquals("结局出乎意料。", ScriptsArea.of(server.state()).comments(script).get(2).get("content").getAsString());
        // Rated once: the next tap shows the rating and sends nothing.
        device.settle();
        tapSlowly(device, "id:ll_comment");
        // Still one evaluateScript request after the second tap.
        assertEquals(1, server.calls("POST", "/api/v2/user/evaluateScript").size());
    }

    @Test
    public void theTesterPageListsTestScriptsForTestersOnly() {
        MainActivity main = AppFlow.logInAgreeing(device, "13800000001", "secret1");
        openDrawer(main);
        // For a player who is not a tester, the test-script row is hidden while my-scripts shows.
        assertFalse(main.findViewById(com.milelia.murdermystery.R.id.ll_test_script).isShown());
        assertTrue(main.findViewById(com.milelia.murdermystery.R.id.ll_my_script).isShown());
    }

    @Test
    public void aTesterOpensTheTestScripts() {
        // This account is the tester, user 10009, whose solo record ready reads.
        MainActivity main = AppFlow.logInAgreeing(device, "13800000009", "secret9");
        openDrawer(main);
        tapSlowly(device, "id:ll_test_script");
        awaitScreen(device, TestPageActivity.class);
        seen(device, "试玩：古宅疑云");
        assertNotNull(device.findByText("试玩：午夜剧场"));
        // The tester page asks /api/script with is_test 1.
        assertEquals("1", server.calls("GET", "/api/script").get(0).query("is_test"));
    }

    /** Taps "ready" in the tester's riddle and waits for the next stage. */
    private void ready(int nextType) {
        // Taps the bottom-right button, then waits until the server's solo record for 10009
        // reaches the given stage type; each call must name the stage that this tap leads to.
        tapSlowly(device, "id:room_normal_bottom_right_ll");
        assertTrue(device.waitFor(() -> SoloArea.of(server.state()).byUser.get("10009").stageType() == nextType, WAIT_MS));
        device.settle();
    }

    /** Touches a star bar at this share of its width, as a finger would. */
    private void rate(String bar, float share) {
        // Sends a down and an up at share of the bar's width; in the test below 0.8 gives four of
        // five stars, sent as 8.
        View v = device.find(bar);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * share, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * share, 5, 0));
    }

    @Test
    public void aTesterPlaysATestScriptAndHandsInItsEvaluation() {
        MainActivity main = AppFlow.logInAgreeing(device, "13800000009", "secret9");
        openDrawer(main);
        tapSlowly(device, "id:ll_test_script");
        awaitScreen(device, TestPageActivity.class);
        tapAround("试玩：午夜剧场");
        awaitScreen(device, ScriptInfoActivity.class);
        assertTrue(device.waitFor(() -> device.find("id:rl_start_game") != null, WAIT_MS));
        tapSlowly(device, "id:rl_start_game");
        awaitScreen(device, SingleSloveGamePlayingActivity.class);
        // Stages are passed in order (desk, keyword, area, vote, result), each ready checking one
        // step on the server.
        ready(RoomUtils.SLOVE_GAME_DESK_PHASE);
        ready(SoloArea.STAGE_KEYWORD);
        // The keyword answer is typed and committed before readying for the area stage.
        device.type("id:ed_key", "舞台吊杆");
        device.tap("id:btn_commit");
        device.settle();
        ready(SoloArea.STAGE_AREA);
        ready(SoloArea.STAGE_VOTE);
        // Two picks are made at the vote stage before readying for the result.
        tapSlowly(device, "text:灯光师");
        tapSlowly(device, "text:舞台吊杆");
        ready(RoomUtils.SLOVE_SHOW_RESULT_PHASE);
        // From the result, the same button opens the evaluation with its star bars.
        tapSlowly(device, "id:room_normal_bottom_right_ll");
        assertTrue(device.waitFor(() -> device.find("id:starview") != null, WAIT_MS));

        // Without stars the screen refuses it; with four bars rated (4, 3, 5, 2 stars) it is sent doubled.
        device.tap("id:btn_commit_and_quit");
        device.settle();
        // With no stars, nothing is sent to testEValuation.
        assertTrue(server.calls("POST", "/api/script/testEValuation").isEmpty());
        // Each bar maps to one stored field: starview to score, story_star to story_score,
        // shoufa_star to detail_score, renshe_star to person_score.
        rate("id:starview", 0.8f);
        rate("id:story_star", 0.6f);
        rate("id:shoufa_star", 1f);
        rate("id:renshe_star", 0.4f);
        device.type("id:et_comment_script", "线索衔接顺畅。");
        device.tap("id:btn_commit_and_quit");
        JsonObject script = ScriptsArea.of(server.state()).script(106);
        assertTrue(device.waitFor(() -> server.calls("POST", "/api/script/testEValuation").size() == 1, WAIT_MS));
        device.settle();
        java.util.List<JsonObject> comments = ScriptsArea.of(server.state()).comments(script);
        // The newest comment on script 106 holds the evaluation.
        JsonObject kept = comments.get(comments.size() - 1);
        assertEquals("10009", kept.get("user_id").getAsString());
        assertEquals(8, kept.get("score").getAsInt());
        assertEquals(6, kept.get("story_score").getAsInt());
        assertEquals(10, kept.get("detail_score").getAsInt());
        assertEquals(4, kept.get("person_score").getAsInt());
        assertEquals("线索衔接顺畅。", kept.get("content").getAsString());
    }
}
