/*
 * Drives the app through the game hall, the join-by-number dialog, quick match and room search
 * against the shared GameServer, then checks both the screen reached and the server's room state.
 * Each test starts a new Device, logs in with the same phone number (user 10001) and walks the UI
 * with taps, typing and waits. Assertions read the current activity's room_id extra, the server's
 * recorded calls and RoomArea's member lists. awaitList blocks until the hall's list has drawn,
 * and title reads the room dialog's heading during the password steps.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.lastToast;
import static standin.AppFlow.string;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;
import standin.RoomArea;

/**
 * The game hall lists the rooms of each kind and joins one; joining by number asks for a room's password;
 * quick match and search find rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomHallTest {
    /**
     * Upper bound for each waitFor and settle; a condition still unmet by then makes waitFor
     * return false and the assertion fail.
     */
    private static final long WAIT_MS = 15000;
    /**
     * The user id the logged-in phone number maps to on the server, looked for in room member
     * lists.
     */
    private static final int USER = 10001;
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void theHallListsVoiceRoomsAndJoinsTheOneTapped() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:ll_game_hall");
        RecyclerView list = awaitList();

        // The first tab lists two rooms, 1001 among them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(device.texts().contains("1001"));
        device.waitMs(600); // a room takes one tap in 0.5 s
        device.tap("id:script_position_item_ll");
        // The script's difficulty is above a new player's score: the tip asks first.
        device.settle(300, WAIT_MS);
        // Dismissing the difficulty tip with its negative button goes on into the room.
        device.tap("id:btn_common_negative");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity, WAIT_MS));

        // The tapped room is id 201, and the server now counts the user among its members.
        assertEquals(201, device.current().getIntent().getIntExtra("room_id", 0));
        assertTrue(RoomArea.members(server.state(), 201).contains(USER));
    }

    @Test
    public void theTextRoomsFitOnOnePageSoPullingUpAsksForNoMore() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:ll_game_hall");
        awaitList();
        // Switches to the text-room tab; both 1003 and 1004 must show before the swipe.
        device.tap("text:文字房");
        assertTrue(device.waitFor(() -> device.texts().contains("1003") && device.texts().contains("1004"), WAIT_MS));
        device.settle(300, WAIT_MS); // the pager turns to the text rooms
        // Pulling up is what would ask for a further page if the list had more.
        device.swipe("id:recycle_view", "up");
        device.settle(300, WAIT_MS);
        // Any room_type 1 list call with a page other than 1 fails the test. A call with no page
        // query also fails it, because "1".equals(null) is false.
        assertTrue(server.calls("GET", "/api/v2/room/getGameRoomList").stream()
                .noneMatch(call -> "1".equals(call.query("room_type")) && !"1".equals(call.query("page"))));
    }

    @Test
    public void joiningByNumberTakesFourDigitsAndTheRoomsPassword() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:rl_find_room");
        device.settle();
        // Three digits are refused on the phone with a toast, and no applyJoinRoom request is
        // made.
        device.type("id:et_cr_room_number", "102");
        device.tap("id:btn_cr_confirm");
        assertEquals(string(R.string.room_number_is_not_four_number), lastToast());
        assertTrue(server.calls("POST", "/api/v2/room/applyJoinRoom").isEmpty());

        device.type("id:et_cr_room_number", "1002");
        device.tap("id:btn_cr_confirm");
        // Room 1002 has a password, so the same dialog comes back titled for a password and its
        // number field takes the password.
        assertTrue(device.waitFor(() -> title().equals(string(R.string.dialog_input_password)), WAIT_MS));
        // A wrong password gives the error toast, and the user is not added to room 202.
        device.type("id:et_cr_room_number", "1111");
        device.tap("id:btn_cr_confirm");
        assertTrue(device.waitFor(() -> string(R.string.pwd_is_error_to_add_room).equals(lastToast()), WAIT_MS));
        assertFalse(RoomArea.members(server.state(), 202).contains(USER));

        // After the error the password dialog shows again, so the second try uses the same field.
        assertTrue(device.waitFor(() -> title().equals(string(R.string.dialog_input_password)), WAIT_MS));
        // The right password joins room 202 and opens the voice waiting room.
        device.type("id:et_cr_room_number", "2468");
        device.tap("id:btn_cr_confirm");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity, WAIT_MS));
        assertEquals(202, device.current().getIntent().getIntExtra("room_id", 0));
        assertTrue(RoomArea.members(server.state(), 202).contains(USER));
    }

    @Test
    public void quickMatchJoinsARoomOfTheKindAskedOrSaysNoneFits() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:ll_game_hall");
        awaitList();

        // A text room without a time limit: none waits with a free seat.
        device.tap("id:ll_quick_start");
        device.settle(300, WAIT_MS);
        // With both the no-time-limit and text boxes checked, no room fits, so only the toast
        // comes.
        device.tap("id:cb_no_time");
        device.tap("id:cb_text");
        device.tap("id:btn_sure");
        assertTrue(device.waitFor(() -> "暂时没有合适的房间，去创建一个吧".equals(lastToast()), WAIT_MS));

        // Waits past the quick-start button's tap guard before tapping it again.
        device.waitMs(600);
        device.tap("id:ll_quick_start");
        device.settle(300, WAIT_MS);
        // With only the text box checked, room 203 fits and the text waiting room opens.
        device.tap("id:cb_text");
        device.tap("id:btn_sure");
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextWaitRoomActivity, WAIT_MS));
        assertEquals(203, device.current().getIntent().getIntExtra("room_id", 0));
        assertTrue(RoomArea.members(server.state(), 203).contains(USER));
    }

    @Test
    public void searchFindsTheRoomsOfAScriptsNameAndATextRoomOpensTheTextWaitingRoom() {
        AppFlow.logIn(device, "13800000001", "secret1");
        device.tap("id:ll_game_hall");
        awaitList();
        device.waitMs(600); // the search icon takes one tap in 0.5 s
        device.tap("id:title_bar_right_layout");
        assertTrue(device.waitFor(() -> device.current() instanceof SearchRoomActivity, WAIT_MS));

        // A name that matches no script leaves the result list empty once the search settles.
        device.type("id:et_inputSearch", "火星");
        device.tap("id:tv_search");
        device.settle(300, WAIT_MS);
        assertEquals(0, ((RecyclerView) device.current().findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        // This name matches two rooms, 1002 among them.
        device.type("id:et_inputSearch", "古宅");
        device.tap("id:tv_search");
        assertTrue(device.waitFor(() -> ((RecyclerView) device.current().findViewById(R.id.recycle_view))
                .getAdapter().getItemCount() == 2, WAIT_MS));
        assertTrue(device.texts().contains("1002"));

        // a locked room found asks for its password, and the join's progress is gone
        device.waitMs(600); // a room takes one tap in 0.5 s
        device.tap("text:1002");
        device.settle(300, WAIT_MS);
        device.tap("id:btn_common_negative"); // the script's difficulty tip
        assertTrue(device.waitFor(() -> device.dialogs().stream()
                .anyMatch(d -> d instanceof com.milelia.murdermystery.module.room.view.CommonRoomDialog), WAIT_MS));
        // No dialog may still hold the join's progress view (id img) while the password dialog is
        // up.
        assertTrue(device.dialogs().stream().noneMatch(d -> d.findViewById(R.id.img) != null));
        // Closes the password dialog without joining.
        device.back();

        // a text room found opens the text waiting room, as the hall's rooms do
        device.waitMs(600); // a room takes one tap in 0.5 s
        device.tap("text:1003");
        device.settle(300, WAIT_MS);
        device.tap("id:btn_common_negative"); // the script's difficulty tip
        assertTrue(device.waitFor(() -> device.current() instanceof OnlyTextWaitRoomActivity, WAIT_MS));
        assertEquals(203, device.current().getIntent().getIntExtra("room_id", 0));
    }

    /**
     * Waits until the hall is current and its list has at least one child drawn, then settles 300
     * ms so later counts and taps see the full list. The list is looked up again after settling.
     */
    private RecyclerView awaitList() {
        assertTrue(device.waitFor(() -> device.current() instanceof GameCenterActivity
                && device.findById("recycle_view") != null
                && ((RecyclerView) device.findById("recycle_view")).getChildCount() > 0, WAIT_MS));
        device.settle(300, WAIT_MS);
        return (RecyclerView) device.findById("recycle_view");
    }

    /** The title of the room dialog showing, or "". */
    private String title() {
        TextView title = (TextView) device.findById("tv_cr_title");
        // Returns "" when no dialog shows or the title view is absent, so waitFor can compare
        // strings without null checks.
        return device.dialogs().isEmpty() || title == null ? "" : String.valueOf(title.getText());
    }
}
