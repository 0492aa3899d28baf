package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import com.app.hubert.guide.NewbieGuide;
import com.im.websocket.websocketlib.WebSocketClient;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.PlayAgainReq;
import com.milelia.murdermystery.ReadyReq;
import com.milelia.murdermystery.RestartResNtf;
import com.milelia.murdermystery.ReadyState;
import com.milelia.murdermystery.RoleSpeakNtf;
import com.milelia.murdermystery.SendMsgReq;
import com.milelia.murdermystery.VoteDelGroupReq;
import com.milelia.murdermystery.module.room.fragment.ShowResultPhaseFragment;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.AppFlow;
import standin.Device;
import standin.GameArea;
import standin.GameServer;

/**
 * A text room's game on one phone: the other seats are seeded members (not online), so each phase
 * moves on when this player is ready, speaks or votes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GamePlayTest {
    static final long WAIT_MS = 15000;
    static final int ROOM_ID = 5001;
    /** 雨夜庄园: this player is the butler (1011); the painter (1013) is the murderer. */
    static final int SCRIPT_ID = 101;

    GameServer server;
    Device device;

    @Before
    public void setUp() {
        device = AppFlow.start();
        server = GameServer.shared();
        UserInfoPrefs.getInstance().setString("user_id", "10001");
        UserInfoPrefs.getInstance().setString("access_token", "seed-token-10001");
        UserInfoPrefs.getInstance().setString("token", "bearer seed-token-10001");
        // a player who has finished a game before: no newbie guide over the game screen
        NewbieGuide.setAllPagesShown(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        device.closeAll();
        HeartTimerUtils.getInstance().closeTimer();
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().destroy();
        }
    }

    /** Opens the game screen as RoomUtils does when the waiting room's game starts (type 1: text). */
    BaseGamePlayingActivity openGame() {
        GameArea.seatRoom(server, ROOM_ID, SCRIPT_ID, 10001, 10002, 30001, 30002);
        return openSeated();
    }

    BaseGamePlayingActivity openSeated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlyTextGameRoomPlayingActivity.class);
        intent.putExtra("room_id", ROOM_ID);
        intent.putExtra("room_type", 1);
        BaseGamePlayingActivity game = (BaseGamePlayingActivity) device.open(intent);
        awaitPhase(game, RoomUtils.GAME_ROLE_SCRIPT_PHASE);
        return game;
    }

    void awaitPhase(BaseGamePlayingActivity game, int phase) {
        assertTrue("phase " + phase + ", on " + game.mCurPhase,
                device.waitFor(() -> game.mCurPhase == phase && game.mFragmentMap.get(phase) != null, WAIT_MS));
        device.settle(300, WAIT_MS);
    }

    /** The ready button (in the speaking phases: done speaking; in the vote: vote). */
    void tapReady() {
        device.waitMs(1600); // the button takes one tap in 1.5 s
        device.tap("id:room_normal_bottom_right_ll");
    }

    /** Readies through the phases before the vote, votes for the one tapped and waits for the result. */
    void voteToTheResult(BaseGamePlayingActivity game, String vote) {
        for (int phase = RoomUtils.GAME_ROLE_SCRIPT_PHASE; phase < RoomUtils.GAME_VOTE_PHASE; phase++) {
            tapReady();
            awaitPhase(game, phase + 1);
        }
        device.tap(vote);
        tapReady();
        awaitPhase(game, RoomUtils.GAME_SHOW_RESULT_PHASE);
    }

    @Test
    public void aGameGoesThroughItsPhasesToTheResultWhereARoleIsLikedAndTheScriptRated() {
        BaseGamePlayingActivity game = openGame();
        // two seats not online like the painter at the result: this player's like is the third, the MVP's
        GameArea.likesAtResult(server, ROOM_ID, 10002, 1013);
        GameArea.likesAtResult(server, ROOM_ID, 30002, 1013);

        voteToTheResult(game, "text:画家林默"); // the vote: the painter
        assertTrue(game.mFragmentMap.get(RoomUtils.GAME_SHOW_RESULT_PHASE) instanceof ShowResultPhaseFragment);
        assertTrue(device.waitFor(() -> device.texts().contains("4票"), WAIT_MS)); // the painter: this vote and the three seats not online

        // a like for the painter's play (the row with the painter's votes)
        device.waitMs(1100);
        inRow("4票", com.milelia.murdermystery.R.id.ll_zan_layout).performClick();
        assertTrue(device.waitFor(() -> device.texts().contains("+3"), WAIT_MS)); // two seats' likes and this one
        // the MVP notice (3016): the painter's head grows and the badge shows
        assertTrue(device.waitFor(() -> inRow("4票", com.milelia.murdermystery.R.id.iv_head).getAnimation() != null
                && inRow("4票", com.milelia.murdermystery.R.id.iv_mvp).getVisibility() == View.VISIBLE, WAIT_MS));
        // on the details tab, the painter's player is no friend yet: the add-friend button shows and asks
        device.tap("text:结果详情");
        device.settle(300, WAIT_MS);
        View addFriend = inRow("4票", com.milelia.murdermystery.R.id.iv_add_friend);
        assertEquals(View.VISIBLE, addFriend.getVisibility());
        addFriend.performClick();
        assertTrue(device.waitFor(() -> server.calls("POST", "/api/user/applyAddFriend").size() == 1, WAIT_MS));

        // leaving asks for the script's rating: words without stars are refused, three stars are kept
        device.tap("id:room_normal_bottom_right_ll");
        device.settle(500, WAIT_MS);
        device.type("id:et_comment_script", "雨夜的气氛很好");
        device.tap("id:btn_commit_and_quit");
        assertTrue(device.newToasts().contains(RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.please_input_score)));
        View stars = device.find("id:starview");
        long now = android.os.SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.6f, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, stars.getWidth() * 0.6f, 5, 0));
        device.tap("id:btn_commit_and_quit");
        // the coins for rating; the game closes with them
        assertTrue(device.waitFor(() -> device.texts().contains("+30"), WAIT_MS));
        device.popups().get(0).dismiss();
        assertTrue(device.waitFor(game::isFinishing, WAIT_MS));
        List<JsonObject> ratings = GameArea.evaluations(server.state());
        assertEquals(1, ratings.size());
        assertEquals(3 * 2, ratings.get(0).get("score").getAsInt()); // three stars, sent out of ten
        assertEquals("雨夜的气氛很好", ratings.get(0).get("evaluation").getAsString());
    }

    /** The view of this id in the list row that shows the text. */
    View inRow(String text, int id) {
        View row = device.find("text:" + text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Taps the button at the right of the clue manager's row that shows this clue (it must show). */
    void tapClueRowButton(String clueName) {
        android.view.View row = device.find("text:" + clueName);
        while (row.getId() != com.milelia.murdermystery.R.id.rl_container) {
            row = (android.view.View) row.getParent();
        }
        android.view.View button = row.findViewById(com.milelia.murdermystery.R.id.manager_clue_fragment_right_button);
        assertEquals(clueName, View.VISIBLE, button.getVisibility());
        button.performClick();
        device.settle(500, WAIT_MS);
    }

    @Test
    public void cluesAreLookedAtWithActionPointsOpenedToAllAndGiven() {
        BaseGamePlayingActivity game = openGame();
        tapReady();
        awaitPhase(game, RoomUtils.GAME_INTRODUCE_PHASE);
        tapReady();
        awaitPhase(game, RoomUtils.GAME_FIRST_SEARCH_PHASE);

        // the study's first clue, looked at for one of the script's two action points
        device.tap("text:书房");
        device.settle(300, WAIT_MS);
        device.tap("id:item_iv_clue_icon");
        assertTrue(device.waitFor(() -> device.texts().contains("茶已经凉了，杯底有白色粉末。"), WAIT_MS));
        assertEquals(1, game.action_point);
        device.tap("id:rl_clue_details_close");
        device.tap("id:btn_clue_close");
        device.settle(300, WAIT_MS);

        // my clues: open the cup to all, offer the pocket watch to the second daughter
        device.tap("id:ll_bottom_fourth");
        assertTrue(device.waitFor(() -> device.texts().contains("打翻的茶杯"), WAIT_MS));
        tapClueRowButton("打翻的茶杯");
        RoomPlayDataPresenter clues = RoomPlayDataPresenter.getInstance();
        assertTrue(device.waitFor(() -> clues.getClueModelById(10501).is_public == 1, WAIT_MS));
        tapClueRowButton("庄园的怀表");
        device.tap("text:二小姐..."); // the role picker shows names cut to three characters
        device.tap("id:btn_sure");
        String offered = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.wait_for_other_receive);
        assertTrue(device.waitFor(() -> device.newToasts().contains(offered), WAIT_MS));
        // the second daughter's seat (not online) takes it a moment later
        String taken = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.other_receive);
        assertTrue(device.waitFor(() -> device.newToasts().contains(taken), WAIT_MS));
    }

    @Test
    public void aOnePlayerScriptIsPlayedAloneFromItsPageToTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptInfoActivity.class);
        intent.putExtra("script_id", 103); // 孤岛来信: one role
        device.open(intent);
        device.settle(500, WAIT_MS);
        device.tap("id:rl_start_game");
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextGameRoomPlayingActivity, WAIT_MS));
        BaseGamePlayingActivity game = (BaseGamePlayingActivity) device.current();
        awaitPhase(game, RoomUtils.GAME_ROLE_SCRIPT_PHASE);
        voteToTheResult(game, "text:邮差老吴"); // the vote: the postman, the seeded murderer
        assertEquals(1, server.calls("POST", "/api/v2/room/applyCreateRoom").size());
        assertTrue(device.waitFor(() -> !server.calls("GET", "/api/game/getSettlementInfo").isEmpty(), WAIT_MS));
        assertTrue(device.waitFor(() -> device.texts().contains("我的积分+10"), WAIT_MS)); // the right vote wins
    }

    @Test
    public void aVoteToDissolveAskedByAnotherMemberDisbandsTheRoomWhenAgreed() throws Exception {
        GameArea.seatRoom(server, ROOM_ID, SCRIPT_ID, 10001, 10002, 30001, 30002);
        RoomClient other = new RoomClient(server.socketUrl(), 10002, "seed-token-10002");
        try {
            BaseGamePlayingActivity game = openSeated();
            other.send(1005, VoteDelGroupReq.newBuilder().setRoomId(ROOM_ID).setDel(true).build());
            assertTrue(device.waitFor(() -> device.find("id:btn_dr_agree") != null, WAIT_MS));
            device.tap("id:btn_dr_agree");
            other.await(3007);
            String deleted = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.room_is_delete);
            assertTrue(device.waitFor(() -> device.texts().contains(deleted), WAIT_MS));
            device.tap("text:" + RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.dialog_exit));
            assertTrue(device.waitFor(game::isFinishing, WAIT_MS));
        } finally {
            other.close();
        }
    }

    @Test
    public void aPlayerIdleForThreeHundredSecondsIsAskedAndCountsAsReadyAfterTheCountdown() {
        BaseGamePlayingActivity game = openGame();
        // the reading phase's idle watch ticks once a second, on the app's clock
        for (int s = 0; s < 320 && device.find("id:btn_cr_cancel") == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(device.find("id:btn_cr_confirm") != null);
        assertEquals(RoomUtils.GAME_ROLE_SCRIPT_PHASE, game.mCurPhase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitPhase(game, RoomUtils.GAME_INTRODUCE_PHASE);
    }

    @Test
    public void aSpeakerSilentForFifteenSecondsIsAskedAndMayGoOnSpeaking() {
        BaseGamePlayingActivity game = openGame();
        tapReady();
        awaitPhase(game, RoomUtils.GAME_INTRODUCE_PHASE); // the introductions: the butler speaks first
        for (int s = 0; s < 30 && device.find("id:btn_cr_cancel") == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        String done = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.completed);
        assertTrue(((android.widget.TextView) device.find("id:btn_cr_confirm")).getText().toString().startsWith(done));
        device.tap("id:btn_cr_cancel");
        device.settle(500, WAIT_MS);
        assertTrue(device.find("id:btn_cr_cancel") == null);
        assertEquals(RoomUtils.GAME_INTRODUCE_PHASE, game.mCurPhase); // still this player's turn
    }

    @Test
    public void aRestartRefusedByThisPlayerFailsForAll() throws Exception {
        GameArea.seatRoom(server, ROOM_ID, SCRIPT_ID, 10001, 10002, 30001, 30002);
        RoomClient other = new RoomClient(server.socketUrl(), 10002, "seed-token-10002");
        try {
            openSeated();
            other.send(1018, PlayAgainReq.newBuilder().setRoomId(ROOM_ID).setAgain(true).build());
            assertTrue(device.waitFor(() -> device.find("id:btn_dr_disagree") != null, WAIT_MS));
            device.tap("id:btn_dr_disagree");
            assertTrue(!RestartResNtf.parseFrom(other.await(3022)).isSuccess());
            String failed = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.restart_failed_content);
            assertTrue(device.waitFor(() -> device.texts().contains(failed), WAIT_MS));
        } finally {
            other.close();
        }
    }

    @Test
    public void anotherPlayersCardAsksForFriendshipAndBlacklists() {
        BaseGamePlayingActivity game = openGame();
        tapReady();
        awaitPhase(game, RoomUtils.GAME_INTRODUCE_PHASE); // the member row shows from the second phase
        device.waitMs(1100); // a card opens one tap in a second
        device.tap("text:二小姐...");
        assertTrue(device.waitFor(() -> device.texts().contains("Doctor Wen"), WAIT_MS));
        device.tap("id:btn_user_info_bottom");
        String waiting = RuntimeEnvironment.getApplication().getString(com.milelia.murdermystery.R.string.wait_for_friend);
        assertTrue(device.waitFor(() -> device.newToasts().contains(waiting), WAIT_MS));
        assertEquals(1, server.calls("POST", "/api/user/applyAddFriend").size());
        device.tap("id:btn_add_black_list");
        assertTrue(device.waitFor(() -> device.find("id:btn_add_black_list") == null, WAIT_MS)); // hidden once done
        assertEquals(1, server.calls("POST", "/api/user/blacklist").size());
    }

    @Test
    public void afterTheResultTheGroupPlaysAgainInANewRoom() {
        BaseGamePlayingActivity game = openGame();
        voteToTheResult(game, "text:画家林默");

        device.tap("id:iv_play_again");
        device.tap("id:btn_common_positive");
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextWaitRoomActivity, WAIT_MS));
        int newRoom = device.current().getIntent().getIntExtra("room_id", 0);
        assertTrue(newRoom != ROOM_ID);
        assertEquals(1, server.calls("POST", "/api/v2/room/applyJoinRoom").size());
        // the players who are not online came along with their roles
        assertTrue(device.waitFor(() -> device.texts().contains("Doctor Wen"), WAIT_MS));
    }

    @Test
    public void membersTalkInTheDeskPhasesChat() throws Exception {
        GameArea.seatRoom(server, ROOM_ID, SCRIPT_ID, 10001, 10002, 30001, 30002);
        RoomClient other = new RoomClient(server.socketUrl(), 10002, "seed-token-10002");
        try {
            BaseGamePlayingActivity game = openSeated();
            for (int phase = RoomUtils.GAME_ROLE_SCRIPT_PHASE; phase <= RoomUtils.GAME_FIRST_SEARCH_PHASE; phase++) {
                tapReady();
                while (phase == RoomUtils.GAME_INTRODUCE_PHASE && RoleSpeakNtf.parseFrom(other.await(3006)).getRoleId() != 1012) {
                    // the second daughter speaks after the butler
                }
                other.send(1004, ReadyReq.newBuilder().setRoomId(ROOM_ID).setState(ReadyState.READY)
                        .setPhase(GamePhase.forNumber(phase)).build());
                awaitPhase(game, phase + 1);
            }
            device.type("id:et_input", "茶杯底有白色粉末，谁碰过？");
            device.tap("id:btn_send_comment");
            assertEquals("茶杯底有白色粉末，谁碰过？", ChatMessageNtf.parseFrom(other.await(3009)).getMsg());
            other.send(1007, SendMsgReq.newBuilder().setRoomId(ROOM_ID).setMsg("不是我").build());
            assertTrue(device.waitFor(() -> device.texts().stream().anyMatch(t -> t.contains("不是我")), WAIT_MS));
        } finally {
            other.close();
        }
    }
}
