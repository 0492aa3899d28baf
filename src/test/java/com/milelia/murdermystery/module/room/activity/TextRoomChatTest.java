/*
 * Builds a text room with history before the phone arrives, then checks that the phone's chat both
 * shows and sends. The `wen` member joins room 1004 (id 204) over HTTP, logs in to the socket and
 * sends one op 1007 message, waiting for op 3009 to come back. The phone then logs in, enters the
 * same room and opens the chat. The @Rule closes wen's socket when the test ends.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milelia.murdermystery.SendMsgReq;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;

/** A text room's chat: what was said before the user came is shown, what the user says reaches the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TextRoomChatTest {
    private static final long WAIT_MS = 15000;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();
    @Rule
    public final RoomMember wen = new RoomMember(server, "seed-token-10002");

    @Test
    public void theChatShowsItsHistoryAndSendsToTheRoom() throws Exception {
        assertTrue(wen.post("/api/v2/room/applyJoinRoom", "room_no", "1004", "room_password", "1357").contains("\"code\":0"));
        wen.enter(10002, 204);
        // The result is not asserted: if op 8 never comes, the wait for 3009 that follows fails
        // instead.
        device.waitFor(() -> wen.ops.contains(8), WAIT_MS);
        wen.send(1007, SendMsgReq.newBuilder().setRoomId(204).setUserId(10002).setMsg("有人在吗？").build());
        // Op 3009 reaching wen marks the message as spread to the room.
        assertTrue(device.waitFor(() -> wen.ops.contains(3009), WAIT_MS));

        AppFlow.logIn(device, "13800000001", "secret1");
        AppFlow.enterRoom(device, "1004", "1357");
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextWaitRoomActivity
                && device.findById("rl_chat") != null, WAIT_MS));
        device.settle(500, WAIT_MS);

        device.tap("id:rl_chat");
        assertTrue(device.waitFor(() -> device.findByText("有人在吗？") != null, WAIT_MS));
        // Counts the 3009 ops already heard, so the next wait needs a new one and not the earlier
        // one.
        int heard = count(wen, 3009);
        device.type("id:et_input", "我来了");
        device.tap("id:btn_send_comment");
        assertTrue(device.waitFor(() -> count(wen, 3009) > heard, WAIT_MS));
        // The server's chat for room 204 holds four lines after the send, and the phone's is the
        // last (index 3).
        assertEquals(4, RoomArea.chat(server.state(), 204).size());
        assertEquals("我来了", RoomArea.chat(server.state(), 204).get(3));
    }

    /**
     * Counts how often op occurs in what the member has received; 0 if it never did.
     */
    private static int count(RoomMember member, int op) {
        int n = 0;
        for (int o : member.ops) {
            n += o == op ? 1 : 0;
        }
        return n;
    }
}
