/*
 * Exercises the waiting room against the shared GameServer, reading results from the server's
 * state as well as from the screen. Tests reach a room in one of two ways. enterRoom types a
 * number into the find-room dialog. enterOwnRoom has user 10001's token create room 2001 over HTTP
 * and joins the `wen` member to it before the phone goes in. The @Rule on wen closes its socket
 * after each test, and role reads a member's role from RoomArea.info.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.lastToast;
import static standin.AppFlow.string;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milelia.murdermystery.KickMemberReq;
import com.milelia.murdermystery.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.CircleArea;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;
import standin.RoomSocket;

/**
 * The waiting room: a role is picked, a role someone holds is refused, and the game starts once all are ready;
 * a player is reported; an idle room asks its owner, and only the owner kicks; a player moves to another room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WaitRoomTest {
    private static final long WAIT_MS = 15000;
    /**
     * A String because role compares it with each member's user_id read as a string.
     */
    private static final String USER = "10001";
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();
    @Rule
    public final RoomMember wen = new RoomMember(server, "seed-token-10002");

    @Test
    public void theLastPlayerToPickARoleAndGetReadyStartsTheGame() {
        // Room 1001 (id 201) takes no password, so the number alone gets in.
        enterRoom("1001");

        // 管家老陈 is 管家迷's: the tap is refused and the role stays.
        AppFlow.tapCard(device, "管家老陈");
        // Tapping a held role gives role_is_selected; ready without a role then gives
        // please_select_role, and the server still has role 0 for 10001.
        assertEquals(string(R.string.role_is_selected), lastToast());
        device.tap("id:btn_ready");
        assertEquals(string(R.string.please_select_role), lastToast());
        assertEquals(0, role(201, USER));

        device.waitMs(600);
        AppFlow.tapCard(device, "医生周启");
        // The pick lands as role 1014 for 10001, while member 20001 keeps 1011.
        assertTrue(device.waitFor(() -> role(201, USER) == 1014, WAIT_MS));
        assertEquals(1011, role(201, "20001"));

        // Waits past the ready button's guard before tapping it.
        device.waitMs(1600);
        device.tap("id:btn_ready");
        // The last player to get ready starts the game: GameRoomPlayingActivity opens and room 201
        // moves to stage 1.
        assertTrue(device.waitFor(() -> device.current() instanceof GameRoomPlayingActivity, WAIT_MS));
        assertEquals(1, RoomArea.info(server.state(), 201).get("current_stage").getAsInt());
    }

    @Test
    public void aPlayerNotReadyMovesToAnotherRoomWhileOneIsFree() {
        AppFlow.logIn(device, "13800000001", "secret1");
        AppFlow.enterRoom(device, "1002", "2468");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && RoomArea.members(server.state(), 202).contains(10001), WAIT_MS));
        device.settle(500, WAIT_MS);

        // Room 1001 is the voice room with a free seat and no password: the player moves there.
        device.waitMs(600);
        device.tap("id:btn_change_room");
        // Changing rooms moves the membership on the server into 201 and out of 202; the screen
        // then shows 201's role card.
        assertTrue(device.waitFor(() -> RoomArea.members(server.state(), 201).contains(10001), WAIT_MS));
        assertTrue(!RoomArea.members(server.state(), 202).contains(10001));
        assertTrue(device.waitFor(() -> device.findByText("医生周启") != null, WAIT_MS));

        // From there no other room is free: refused, the player stays.
        device.waitMs(600);
        device.tap("id:btn_change_room");
        assertTrue(device.waitFor(() -> "暂时没有可换的房间".equals(lastToast()), WAIT_MS));
        // A refused change keeps the user in room 201.
        assertTrue(RoomArea.members(server.state(), 201).contains(10001));
    }

    @Test
    public void aPlayerIsReportedWithAReason() throws Exception {
        enterOwnRoom();
        // Tapping the other member's shortened name opens a card with a report button.
        device.tap("text:Doc...");
        assertTrue(device.waitFor(() -> device.findById("btn_report") != null, WAIT_MS));
        device.tap("id:btn_report");
        device.settle(300, WAIT_MS);

        // No reason picked: the panel refuses.
        device.tap("id:btn_report");
        assertEquals(string(R.string.please_check_report_reason), lastToast());
        device.tap("text:广告骚扰");
        device.tap("id:btn_report");
        // The first stored report must carry target_type "1", target_id 10002 and the reason
        // picked.
        assertTrue(device.waitFor(() -> !CircleArea.of(server.state()).reports.isEmpty(), WAIT_MS));
        JsonObject report = CircleArea.of(server.state()).reports.get(0);
        assertEquals("1", report.get("target_type").getAsString());
        assertEquals("10002", report.get("target_id").getAsString());
        assertEquals("广告骚扰", report.get("reason").getAsString());
    }

    @Test
    public void anIdleRoomAsksItsOwnerAndOnlyTheOwnerKicks() {
        enterOwnRoom();
        // wen is not the owner, so its op 1008 kick of 10001 gets op 2008 back, no op 3010 reaches
        // it, and 10001 stays in room 205.
        wen.send(1008, KickMemberReq.newBuilder().setRoomId(205).setUserId(10002).setKickUserId(10001).build());
        assertTrue(device.waitFor(() -> wen.ops.contains(2008), WAIT_MS));
        assertFalse(wen.ops.contains(3010));
        assertTrue(RoomArea.members(server.state(), 205).contains(10001));

        // Lowers the seed's idle limit to 2 s, so the room soon prompts its owner with btn_online.
        server.state().seed.addProperty("room_idle_seconds", 2);
        assertTrue(device.waitFor(() -> device.findById("btn_online") != null, WAIT_MS));
        // The server marks the room as asking its owner, and tapping btn_online must clear that
        // mark.
        assertTrue(RoomSocket.askingOwner(server.state(), 205));
        device.tap("id:btn_online");
        assertTrue(device.waitFor(() -> !RoomSocket.askingOwner(server.state(), 205), WAIT_MS));
    }

    /** Inspector Lin owns room 2001 (made over HTTP), Doctor Wen is in it; the phone logs in and goes in. */
    private void enterOwnRoom() {
        // post throws checked exceptions; they become AssertionError so the callers need no throws
        // clause.
        try {
            RoomMember lin = new RoomMember(server, "seed-token-10001");
            // Creates room 2001 with an empty password; the server gives it id 205, which
            // wen.enter and the asserts use.
            assertTrue(lin.post("/api/v2/room/applyCreateRoom", "script_id", "101", "room_name", "林探长的局",
                    "room_type", "0", "no_time_limit", "0", "room_password", "").contains("\"code\":0"));
            // No password field: the room was made without one.
            assertTrue(wen.post("/api/v2/room/applyJoinRoom", "room_no", "2001").contains("\"code\":0"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The socket login follows the HTTP join, so the phone finds wen in the room.
        wen.enter(10002, 205);
        enterRoom("2001");
        assertTrue(device.waitFor(() -> device.findByText("Doc...") != null, WAIT_MS));
    }

    /**
     * Logs in, opens find-room, types the number and waits for a waiting room of either kind
     * (BaseWaitRoomActivity) that shows the role card used in these tests. A room that asks for a
     * password stops at the dialog, so this wait times out.
     */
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
        // Returns the id of the member's role object, 0 if the member holds none, and -1 if the
        // user is not in the room at all.
        for (JsonElement e : RoomArea.info(server.state(), roomId).getAsJsonArray("room_member")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("user_id").getAsString().equals(userId)) {
                return member.has("role") ? member.getAsJsonObject("role").get("id").getAsInt() : 0;
            }
        }
        return -1;
    }
}
