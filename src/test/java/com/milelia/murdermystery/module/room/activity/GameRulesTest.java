/*
 * Checks the game rules the room socket enforces, using plain JUnit with no Android runtime.
 * Seated members talk to the server through RoomClient websockets, and the rules are read back
 * over authenticated HTTP GETs parsed with Gson. seat fills the room and opens a connection for
 * the first seats, and playTo sends ready messages until a phase is reached; both share the
 * clients list, which tearDown closes. Each test resets the shared server first, so seats and
 * clues from an earlier test do not carry over.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milelia.murdermystery.ActionPointReq;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.GameVoteReq;
import com.milelia.murdermystery.LookClueReq;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.OpenClueReq;
import com.milelia.murdermystery.PhaseInfo;
import com.milelia.murdermystery.ReadyReq;
import com.milelia.murdermystery.ReadyState;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.UserActionRep;
import com.milelia.murdermystery.ViewClueRep;
import com.milelia.murdermystery.VoteDelGroupReq;
import com.milelia.murdermystery.VoteMurderRep;
import com.milelia.murdermystery.VoteResNtf;
import com.milelia.murdermystery.VoteType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.GameArea;
import standin.GameServer;

/**
 * The rules a game rests on, as the stand-in's room socket keeps them for its members (plain websocket
 * clients here): action points, the vote, the result, the vote to dissolve.
 */
public class GameRulesTest {
    /**
     * Room id that seat creates and that every request and query below names.
     */
    private static final int ROOM_ID = 5002;
    private GameServer server;
    /**
     * Filled by seat in seat order, so index 0 is always the first user passed in; emptied only by
     * a new test instance.
     */
    private final List<RoomClient> clients = new ArrayList<>();

    @Before
    public void setUp() {
        // reset returns the server, so the field holds the shared server for the whole test.
        server = GameServer.shared().reset();
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so no websocket stays open into the next test.
        for (RoomClient client : clients) {
            client.close();
        }
    }

    /** The room of 雨夜庄园 with these users in its seats (in role order 1011..1014); the first ones online. */
    private void seat(int online, int... userIds) {
        GameArea.seatRoom(server, ROOM_ID, 101, userIds);
        // Only the first online users get a connection; for seat(2, 10001, 10002, 30001, 30002),
        // 10001 and 10002 connect and the last two stay seated without one.
        for (int i = 0; i < online; i++) {
            clients.add(new RoomClient(server.socketUrl(), userIds[i], "seed-token-" + userIds[i]));
        }
    }

    /** Every member online says ready, in role order, until the room reaches the phase. */
    private void playTo(int phase) throws Exception {
        // One loop per phase below the target, each readying the current phase p.
        for (int p = GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE; p < phase; p++) {
            for (RoomClient client : clients) {
                client.send(1004, ReadyReq.newBuilder().setRoomId(ROOM_ID).setState(ReadyState.READY)
                        .setPhase(GamePhase.forNumber(p)).build());
                // Waiting for the reply before the next client sends keeps the readies in seat
                // order.
                client.await(2004);
            }
            // Once every online client is ready, the first client must be told the room moved
            // exactly one phase on.
            assertEquals(p + 1, PhaseInfo.fromBytes(clients.get(0).await(3005)).getPhase().getNumber());
        }
    }

    private JsonObject get(String path) throws Exception {
        return get(path, 10001);
    }

    private JsonObject get(String path, int userId) throws Exception {
        // The bearer token follows the same seed-token pattern as the websocket clients, so the
        // HTTP side sees the same user.
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "bearer seed-token-" + userId).build();
        // try-with-resources closes the response body even when parsing fails; a reply that is not
        // a JSON object throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void eachSearchStartsFromTheScriptsActionPointsAndNoClueIsLookedAtWithoutThem() throws Exception {
        // Only 10001 is online, so playTo advances on this one client's readies.
        seat(1, 10001, 10002, 30001, 30002);
        playTo(GamePhase.GAME_FIRST_SEARCH_PHASE_VALUE);
        RoomClient me = clients.get(0);
        // 雨夜庄园 gives two action points in each search phase (init_ap_1, init_ap_2)
        int[] clues = {10501, 10602, 10401};
        for (int i = 0; i < clues.length; i++) {
            me.send(1010, LookClueReq.newBuilder().setRoomId(ROOM_ID).setClueId(clues[i]).setRoleId(1011).build());
            ViewClueRep rep = ViewClueRep.parseFrom(me.await(2010));
            if (i < 2) {
                assertEquals(ResultCode.SUCCESS, rep.getResult());
                assertEquals(1 - i, rep.getActionPoint());
            } else {
                assertEquals(ResultCode.CODE, rep.getResult());
                assertEquals("行动点不足", rep.getInfo());
            }
        }
        // The second clue was kept, and the refused third one never reached this player's clues.
        JsonArray mine = get("/api/v2/room/getMyClue?room_id=" + ROOM_ID).getAsJsonArray("data");
        assertTrue(mine.toString().contains("10602"));
        assertTrue(!mine.toString().contains("10401"));
        // Readies through to the second search; with one client online, each ready is answered
        // with the next phase.
        for (int p = GamePhase.GAME_FIRST_SEARCH_PHASE_VALUE; p < GamePhase.GAME_SECODN_SEARCH_PHASE_VALUE; p++) {
            me.send(1004, ReadyReq.newBuilder().setRoomId(ROOM_ID).setState(ReadyState.READY).setPhase(GamePhase.forNumber(p)).build());
            me.await(3005);
        }
        me.send(1011, ActionPointReq.newBuilder().setRoomId(ROOM_ID).build());
        // The new search starts again from two points, however many the first search used.
        assertEquals(2, UserActionRep.parseFrom(me.await(2011)).getActionPoint());
    }

    @Test
    public void aClueFoundAndOpenedToAllReachesEveryMembersPublicClues() throws Exception {
        seat(2, 10001, 10002, 30001, 30002);
        playTo(GamePhase.GAME_FIRST_SEARCH_PHASE_VALUE);
        RoomClient me = clients.get(0);
        me.send(1010, LookClueReq.newBuilder().setRoomId(ROOM_ID).setClueId(10501).setRoleId(1011).build());
        me.await(2010);
        // the study's cup is found, not the butler's own: it says where from and may be opened
        JsonObject cup = clue(get("/api/v2/room/getMyClue?room_id=" + ROOM_ID, 10001), 10501);
        assertEquals(0, cup.get("is_my").getAsInt());
        assertEquals("书房", cup.get("related_name").getAsString());
        assertEquals(1, clue(get("/api/v2/room/getMyClue?room_id=" + ROOM_ID, 10001), 10101).get("is_my").getAsInt());

        me.send(1009, OpenClueReq.newBuilder().setRoomId(ROOM_ID).setClueId(10501).setRoleId(1011).build());
        me.await(2009);
        // Opening the clue notifies the other online member with the clue's id.
        assertEquals(10501, OpenClueNtf.parseFrom(clients.get(1).await(3011)).getClueInfo().getClueId());
        // Both members' public clues must list it as public, read through each member's own token.
        for (int member : new int[]{10001, 10002}) {
            assertEquals(1, clue(get("/api/v2/room/getPublicClue?room_id=" + ROOM_ID, member), 10501).get("is_public").getAsInt());
        }
    }

    /**
     * Scans the reply's data array for the id and fails with the whole reply when the clue is
     * absent.
     */
    private static JsonObject clue(JsonObject reply, int id) {
        for (JsonElement e : reply.getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no clue " + id + " in " + reply);
    }

    @Test
    public void aVoteCountsOnceAndTheResultNamesTheRoleWithMostVotes() throws Exception {
        // the doctor's seat (30002) is not online: it counts as a vote for the murderer (1013)
        seat(3, 10001, 10002, 30001, 30002);
        playTo(GamePhase.GAME_VOTE_PHASE_VALUE);
        RoomClient me = clients.get(0);
        // The first vote succeeds and the second, for another role, is refused, so each member
        // votes once.
        me.send(1006, GameVoteReq.newBuilder().setRoomId(ROOM_ID).setRoleId(1014).setPhase(GamePhase.GAME_VOTE_PHASE).build());
        assertEquals(ResultCode.SUCCESS, VoteMurderRep.parseFrom(me.await(2006)).getResult());
        me.send(1006, GameVoteReq.newBuilder().setRoomId(ROOM_ID).setRoleId(1012).setPhase(GamePhase.GAME_VOTE_PHASE).build());
        assertEquals(ResultCode.CODE, VoteMurderRep.parseFrom(me.await(2006)).getResult());
        // The other two online members also vote 1014, so 1014 gets three votes and the offline
        // seat's vote goes to 1013.
        for (RoomClient other : clients.subList(1, 3)) {
            other.send(1006, GameVoteReq.newBuilder().setRoomId(ROOM_ID).setRoleId(1014).setPhase(GamePhase.GAME_VOTE_PHASE).build());
            other.await(2006);
        }
        // The last vote moves the room straight to the result phase.
        assertEquals(GamePhase.GAME_SHOW_RESULT_PHASE, PhaseInfo.fromBytes(me.await(3005)).getPhase());

        JsonObject result = get("/api/game/getSettlementInfo?room_id=" + ROOM_ID + "&role_id=1011").getAsJsonObject("data");
        assertEquals(0, result.get("is_success").getAsInt()); // the doctor, not the painter, was voted out
        for (JsonElement e : result.getAsJsonArray("result_detail")) {
            JsonObject role = e.getAsJsonObject();
            int votes = role.getAsJsonArray("vote_info").size();
            // Expected per role: 3 for 1014, 1 for 1013, 0 for the rest; the role's JSON labels
            // any failure.
            assertEquals(role.toString(), role.get("role_id").getAsInt() == 1014 ? 3
                    : role.get("role_id").getAsInt() == 1013 ? 1 : 0, votes);
        }
    }

    @Test
    public void aDissolvePassesOnlyWhenTheMembersAgree() throws Exception {
        seat(2, 10001, 10002, 30001, 30002);
        RoomClient me = clients.get(0);
        RoomClient other = clients.get(1);
        // Starting a vote tells the other member with a STARTVOTE notice.
        me.send(1005, VoteDelGroupReq.newBuilder().setRoomId(ROOM_ID).setDel(true).build());
        me.await(2005);
        assertEquals(VoteType.STARTVOTE, VoteResNtf.parseFrom(other.await(3008)).getVoteType());
        other.send(1005, VoteDelGroupReq.newBuilder().setRoomId(ROOM_ID).setDel(false).build());
        // One refusal ends the vote with a RESULT notice, and the room still answers with code 0.
        assertEquals(VoteType.RESULT, VoteResNtf.parseFrom(me.await(3008)).getVoteType());
        assertEquals(0, get("/api/v2/room/getRoomStatus/" + ROOM_ID).get("code").getAsInt());

        // In the second round both members agree, both receive 3007, and the room's status code
        // changes to 10001.
        me.send(1005, VoteDelGroupReq.newBuilder().setRoomId(ROOM_ID).setDel(true).build());
        other.await(3008);
        other.send(1005, VoteDelGroupReq.newBuilder().setRoomId(ROOM_ID).setDel(true).build());
        me.await(3007);
        other.await(3007);
        assertEquals(10001, get("/api/v2/room/getRoomStatus/" + ROOM_ID).get("code").getAsInt());
    }
}
