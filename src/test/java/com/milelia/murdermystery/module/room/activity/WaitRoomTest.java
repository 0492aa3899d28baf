package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.lastToast;
import static standin.AppFlow.string;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;

/**
 * The waiting room: a role is picked, a role someone holds is refused, and the game starts once all are ready;
 * a player moves to another room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WaitRoomTest {
    private static final long WAIT_MS = 15000;
    private static final String USER = "10001";
    private GameServer server;
    private Device device;

    @Before
    public void setUp() {
        server = GameServer.shared().reset();
        device = new Device();
        CommonUtil.debugEnabled = false;
        EMClient.getInstance().logout(true);
    }

    @Test
    public void theLastPlayerToPickARoleAndGetReadyStartsTheGame() {
        enterRoom("1001");

        // 管家老陈 is 管家迷's: the tap is refused and the role stays.
        tapText("管家老陈");
        assertEquals(string(R.string.role_is_selected), lastToast());
        device.tap("id:btn_ready");
        assertEquals(string(R.string.please_select_role), lastToast());
        assertEquals(0, role(201, USER));

        device.waitMs(600);
        tapText("医生周启");
        assertTrue(device.waitFor(() -> role(201, USER) == 1014, WAIT_MS));
        assertEquals(1011, role(201, "20001"));

        device.waitMs(1600);
        device.tap("id:btn_ready");
        assertTrue(device.waitFor(() -> device.current() instanceof GameRoomPlayingActivity, WAIT_MS));
        assertEquals(1, RoomArea.info(server.state(), 201).get("current_stage").getAsInt());
    }

    @Test
    public void aPlayerNotReadyMovesToAnotherRoomWhileOneIsFree() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:rl_find_room");
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_number", "1002");
        device.tap("id:btn_cr_confirm");
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_number", "2468");
        device.tap("id:btn_cr_confirm");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && RoomArea.members(server.state(), 202).contains(10001), WAIT_MS));
        device.settle(500, WAIT_MS);

        // Room 1001 is the voice room with a free seat and no password: the player moves there.
        device.waitMs(600);
        device.tap("id:btn_change_room");
        assertTrue(device.waitFor(() -> RoomArea.members(server.state(), 201).contains(10001), WAIT_MS));
        assertTrue(!RoomArea.members(server.state(), 202).contains(10001));
        assertTrue(device.waitFor(() -> device.findByText("医生周启") != null, WAIT_MS));

        // From there no other room is free: refused, the player stays.
        device.waitMs(600);
        device.tap("id:btn_change_room");
        assertTrue(device.waitFor(() -> "暂时没有可换的房间".equals(lastToast()), WAIT_MS));
        assertTrue(RoomArea.members(server.state(), 201).contains(10001));
    }

    private void enterRoom(String number) {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:rl_find_room");
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_number", number);
        device.tap("id:btn_cr_confirm");
        assertTrue(device.waitFor(() -> device.current() instanceof BaseWaitRoomActivity
                && device.findByText("医生周启") != null, WAIT_MS));
        device.settle(500, WAIT_MS);
    }

    /** The role a member holds on the server (0: none). */
    private int role(int roomId, String userId) {
        for (JsonElement e : RoomArea.info(server.state(), roomId).getAsJsonArray("room_member")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("user_id").getAsString().equals(userId)) {
                return member.has("role") ? member.getAsJsonObject("role").get("id").getAsInt() : 0;
            }
        }
        return -1;
    }

    /** Taps the card that shows the text (the card takes the tap, not its text). */
    private void tapText(String text) {
        View v = device.findByText(text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
        device.settle(300, WAIT_MS);
    }
}
