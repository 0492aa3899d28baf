package com.milelia.murdermystery.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.seen;
import static standin.AppFlow.tapSlowly;

import android.view.View;

import com.google.gson.JsonPrimitive;
import com.milelia.murdermystery.module.room.activity.SingleSloveGamePlayingActivity;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.activity.ScriptRepositoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.ScriptsArea;
import standin.SoloArea;

/** The solo riddle: its stages in order, keyword search, area search with action points, the vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoloRiddleTest {
    static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    private SoloArea.Room room() {
        return SoloArea.of(server.state()).byUser.get("10002");
    }

    /** Taps "ready" and waits for the next stage (stage types follow one another). */
    private void ready(int nextType) {
        tapSlowly(device, "id:room_normal_bottom_right_ll");
        assertTrue("stage " + room().stageType(), device.waitFor(() -> room().stageType() == nextType, WAIT_MS));
        device.settle();
    }

    /** Explores one clue as the area screen does, and waits for the answer. */
    private void explore(RoomPresenter presenter, int roomId, int clueId) {
        int sent = server.calls("POST", "/api/single/explodeClue").size();
        presenter.singleExplodeClue(roomId, clueId);
        assertTrue(device.waitFor(() -> server.calls("POST", "/api/single/explodeClue").size() == sent + 1, WAIT_MS));
        device.settle();
    }

    @Test
    public void aSoloRiddleRunsFromReadingToTheTruth() {
        AppFlow.logInAgreeing(device, "13800000002", "secret2"); // 500 M-coins
        device.tap("id:rl_single_mode");
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptRepositoryActivity, WAIT_MS));
        seen(device, "密室里的钟声");
        tapSlowly(device, "text:密室里的钟声");
        assertTrue(device.waitFor(() -> device.current() instanceof ScriptInfoActivity, WAIT_MS));
        seen(device, "侦探");
        device.tap("id:rl_pay_m_bi");
        assertTrue(device.waitFor(() -> device.find("id:rl_start_game") != null, WAIT_MS));
        tapSlowly(device, "id:rl_start_game");
        assertTrue(device.waitFor(() -> device.current() instanceof SingleSloveGamePlayingActivity, WAIT_MS));
        SingleSloveGamePlayingActivity game = (SingleSloveGamePlayingActivity) device.current();
        seen(device, "阅读剧本");
        assertEquals(RoomUtils.SLOVE_ROLE_SCRIPT_PHASE, room().stageType());

        ready(RoomUtils.SLOVE_GAME_DESK_PHASE);
        ready(SoloArea.STAGE_KEYWORD);
        // A keyword that names no clue finds none; it is kept among the wrong ones.
        device.type("id:ed_key", "花园");
        device.tap("id:btn_commit");
        assertTrue(device.waitFor(() -> room().wrongKeywords.contains(new JsonPrimitive("花园")), WAIT_MS));
        assertTrue(room().keywordsFound.isEmpty());
        device.type("id:ed_key", "铜扳手");
        device.tap("id:btn_commit");
        seen(device, "在钟楼找到的铜扳手，上面有新鲜的划痕。");
        assertEquals(1, room().keywordsFound.size());

        ready(SoloArea.STAGE_AREA);
        assertEquals(3, room().ap);
        // Three explorations spend the three action points; a deep clue needs its clue explored
        // first, and with no action point left nothing more is explored.
        RoomPresenter presenter = new RoomPresenter(game);
        int roomId = room().id;
        explore(presenter, roomId, 104003); // the pendulum's back, before the pendulum
        assertTrue(room().cluesExplored.isEmpty());
        explore(presenter, roomId, 104002);
        explore(presenter, roomId, 104001);
        explore(presenter, roomId, 104004);
        explore(presenter, roomId, 104003);
        assertEquals(0, room().ap);
        assertEquals(3, room().cluesExplored.size());
        assertFalse(room().cluesExplored.contains(104003));
        device.back(); // the clue's dialog
        device.settle();

        ready(SoloArea.STAGE_VOTE);
        // The vote needs its answers: "ready" with none chosen is refused by the screen.
        tapSlowly(device, "id:room_normal_bottom_right_ll");
        assertEquals(SoloArea.STAGE_VOTE, room().stageType());
        tapSlowly(device, "text:学徒阿明");
        tapSlowly(device, "text:铜扳手");
        ready(RoomUtils.SLOVE_SHOW_RESULT_PHASE);
        assertEquals(100, room().score);
        assertTrue(room().success);
        assertNotNull(ScriptsArea.of(server.state()).record(roomId));
        assertTrue(ScriptsArea.of(server.state()).played("10002", 104));
    }
}
