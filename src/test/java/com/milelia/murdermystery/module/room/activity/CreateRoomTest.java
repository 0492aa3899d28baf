/*
 * Drives the app's room-creation screens through the Device helper, while checking the outcome on
 * the server's state and over a second member's connection. Each test logs in as the same account,
 * opens script 101's page, creates the room through createRoom, then has the wen member join over
 * the server. One test kicks that member; the other changes the room's script through the library.
 * The room the tests look up is always id 205.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.lastToast;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;

/**
 * A room created for a script: its password must be 4 digits; its owner kicks a member and changes the
 * script, which the others are told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CreateRoomTest {
    /**
     * Upper bound in milliseconds for every waitFor and settle call here, so a step that never
     * happens fails after 15 s instead of hanging.
     */
    private static final long WAIT_MS = 15000;
    /**
     * JUnit builds a new instance for each test, so each test starts its own device through
     * AppFlow.start().
     */
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();
    /**
     * As a JUnit rule, the member is set up and torn down around each test; it uses the second
     * seeded token, so it acts as another account on the same server.
     */
    @Rule
    public final RoomMember wen = new RoomMember(server, "seed-token-10002");

    @Test
    public void theCreatorOwnsTheNewRoomAndKicksAMember() throws Exception {
        // The owner_id asserted as 10001 further down is the account this login gives.
        AppFlow.logIn(device, "13800000001", "secret1");
        // The script's page, as the library opens it.
        device.open(new Intent(RuntimeEnvironment.getApplication(), ScriptInfoActivity.class).putExtra("script_id", 101));
        // The create-room entry must exist before createRoom taps it.
        assertTrue(device.waitFor(() -> device.findById("ll_create_room") != null, WAIT_MS));
        device.settle(300, WAIT_MS);

        // A two-digit password is refused on the phone, so the room with id 205 must still be
        // absent from the server's state.
        createRoom("12");
        assertTrue(device.waitFor(() -> "房间密码须为4位数字".equals(lastToast()), WAIT_MS));
        assertNull(RoomArea.info(server.state(), 205));

        // Lets the confirm button accept a tap again after the refused attempt.
        device.waitMs(600);
        createRoom("1234");
        // Both the waiting room and a role name of the script must show before the server is asked
        // for the room.
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && device.findByText("医生周启") != null, WAIT_MS));
        JsonObject room = RoomArea.info(server.state(), 205);
        assertEquals("10001", room.get("owner_id").getAsString());
        assertEquals("周五推理夜", room.get("room_name").getAsString());

        // Another phone joins with the password; the owner sees the member come in.
        assertTrue(wen.post("/api/v2/room/applyJoinRoom", "room_no", "2001", "room_password", "1234").contains("\"code\":0"));
        // Enters the room's socket as user 10002 so the owner's member bar gets the new member.
        wen.enter(10002, 205);
        // The member bar shortens names: "Doc...".
        assertTrue(device.waitFor(() -> device.findByText("Doc") != null, WAIT_MS));

        // Opens the member's card; the kick button lives on it, and btn_common_positive confirms
        // the kick.
        AppFlow.tapCard(device, "Doc");
        assertTrue(device.waitFor(() -> device.findById("btn_kick_out_of_room") != null, WAIT_MS));
        device.tap("id:btn_kick_out_of_room");
        device.settle(300, WAIT_MS);
        device.tap("id:btn_common_positive");
        // Checks three outcomes in turn: the server drops 10002, op 3010 reaches the member's
        // connection, and the owner's bar no longer shows the name.
        assertTrue(device.waitFor(() -> !RoomArea.members(server.state(), 205).contains(10002), WAIT_MS));
        assertTrue(device.waitFor(() -> wen.ops.contains(3010), WAIT_MS));
        assertTrue(device.waitFor(() -> device.findByText("Doc") == null, WAIT_MS));
    }

    @Test
    public void theOwnerChangesTheScriptAndTheOthersAreTold() throws Exception {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.open(new Intent(RuntimeEnvironment.getApplication(), ScriptInfoActivity.class).putExtra("script_id", 101));
        assertTrue(device.waitFor(() -> device.findById("ll_create_room") != null, WAIT_MS));
        device.settle(300, WAIT_MS);
        // An empty password is accepted, unlike "12", so the member at the next join sends only
        // the room number.
        createRoom("");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && device.findByText("医生周启") != null, WAIT_MS));
        assertTrue(wen.post("/api/v2/room/applyJoinRoom", "room_no", "2001").contains("\"code\":0"));
        wen.enter(10002, 205);
        assertTrue(device.waitFor(() -> device.findByText("Doc") != null, WAIT_MS));

        // The owner picks another script of the room's size in the library and confirms.
        device.waitMs(600);
        // Opens the owner's script change and confirms it, which leaves the waiting room for the
        // library.
        device.tap("id:tv_is_owner");
        device.settle(300, WAIT_MS);
        device.tap("id:btn_cr_confirm");
        assertTrue(device.waitFor(() -> device.findByText("雪山旅馆") != null
                && !(device.current() instanceof WaitRoomActivity), WAIT_MS));
        // The last library query must ask for scripts with four roles, the size of the room's
        // current script.
        assertEquals("4", server.calls("GET", "/api/script").get(server.calls("GET", "/api/script").size() - 1).query("role_num"));
        device.settle(300, WAIT_MS);
        AppFlow.tapCard(device, "雪山旅馆");
        device.waitMs(600); // the confirm takes one tap in 0.5 s
        device.tap("id:btn_cr_confirm");
        // The member learns of the change through op 3013, and the server's room now holds script
        // 107.
        assertTrue(device.waitFor(() -> wen.ops.contains(3013), WAIT_MS));
        assertEquals(107, RoomArea.info(server.state(), 205).get("script_id").getAsInt());
        // The library's result takes the owner back to the room, which shows the new script's roles.
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && device.findByText("登山向导赵峰") != null, WAIT_MS));
    }

    /**
     * Order matters: the difficulty tip must be dismissed before the name and password fields are
     * reachable; an empty password types nothing into its field.
     */
    private void createRoom(String password) {
        device.tap("id:ll_create_room");
        device.settle(300, WAIT_MS);
        device.tap("id:btn_common_negative"); // the difficulty tip: go on
        device.settle(300, WAIT_MS);
        device.type("id:et_cr_room_name", "周五推理夜");
        device.type("id:et_cr_room_password", password);
        device.tap("id:btn_cr_confirm");
        device.settle(300, WAIT_MS);
    }
}
