/*
 * Checks that a room invitation from another account reaches the phone, both while the app is open
 * and when it was sent before login. A RoomMember holding a second account's token joins room 1004
 * (id 204) with its password over HTTP, then posts inviteFriend for user 10001. The phone must
 * show a ReceiveInvitationDialog. Agreeing must open the text waiting room for 204 and add 10001
 * to its members on the server; refusing must close the dialog, leave MainActivity current and add
 * nobody.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milelia.murdermystery.module.room.view.ReceiveInvitationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;

/**
 * A friend in a room invites the user: the main window shows the invitation, and agreeing joins the room (its
 * password comes with the invitation); one sent before the login shows once the main window is up.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInvitationTest {
    private static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void anInvitationFromAFriendJoinsTheRoom() throws Exception {
        AppFlow.logIn(device, "13800000001", "secret1");
        RoomMember zhou = new RoomMember(server, "seed-token-10003");
        // The inviter joins the room first, and both requests must reply with code 0.
        assertTrue(zhou.post("/api/v2/room/applyJoinRoom", "room_no", "1004", "room_password", "1357").contains("\"code\":0"));
        assertTrue(zhou.post("/api/room/inviteFriend", "room_id", "204", "user_id", "10001").contains("\"code\":0"));

        // Only the topmost dialog counts, so the invitation must sit above any other dialog the
        // main window shows.
        assertTrue(device.waitFor(() -> !device.dialogs().isEmpty()
                && device.dialogs().get(device.dialogs().size() - 1) instanceof ReceiveInvitationDialog, WAIT_MS));
        assertTrue(device.texts().contains("侦探小周"));
        device.tap("id:btn_receive_invitation_agree");
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextWaitRoomActivity, WAIT_MS));
        assertEquals(204, device.current().getIntent().getIntExtra("room_id", 0));
        assertTrue(RoomArea.members(server.state(), 204).contains(10001));
    }

    @Test
    public void anInvitationSentBeforeTheLoginShowsOnTheMainWindowAndCanBeRefused() throws Exception {
        RoomMember zhou = new RoomMember(server, "seed-token-10003");
        assertTrue(zhou.post("/api/v2/room/applyJoinRoom", "room_no", "1004", "room_password", "1357").contains("\"code\":0"));
        assertTrue(zhou.post("/api/room/inviteFriend", "room_id", "204", "user_id", "10001").contains("\"code\":0"));

        // Login comes after the invitation, yet the dialog must still appear once the main window
        // is up.
        AppFlow.logIn(device, "13800000001", "secret1");
        assertTrue(device.waitFor(() -> device.dialogs().stream().anyMatch(d -> d instanceof ReceiveInvitationDialog), WAIT_MS));
        device.tap("id:btn_receive_invitation_refuse");
        device.settle(300, WAIT_MS);
        assertTrue(device.dialogs().stream().noneMatch(d -> d instanceof ReceiveInvitationDialog));
        assertTrue(device.current() instanceof com.milelia.murdermystery.activity.MainActivity);
        // Refusing leaves 10001 out of room 204 on the server.
        assertTrue(!RoomArea.members(server.state(), 204).contains(10001));
    }
}
