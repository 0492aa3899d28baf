/*
 * Plain stand-in for the game server's room websocket (not a rebuild of the real server). One binary
 * frame carries one packet: a 16-byte big-endian header [u32 size][u16 head 16][u16 ver 1][u32 op][u32 seq]
 * and a protobuf-lite body. It answers login (op 7 → 8), heartbeat (op 2 → 3) and the room exchange
 * (requests 10xx → replies 20xx, notifications 30xx to the room, 4001/4002 online/offline) from the state
 * in Rooms. A waiting room idle for the data file's "room_idle_seconds" asks its owner whether they are still
 * there (3014; the owner answers 1012). The stand-in server's dispatcher hands the websocket path to upgrade().
 */
package standin;

import com.google.protobuf.MessageLite;
import com.milelia.murdermystery.ActionPointReq;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.ClueInfo;
import com.milelia.murdermystery.DealReceiveClueNtf;
import com.milelia.murdermystery.DealReceiveClueRep;
import com.milelia.murdermystery.DealReceiveClueReq;
import com.milelia.murdermystery.GetTaskClueNtf;
import com.milelia.murdermystery.GetTaskClueRep;
import com.milelia.murdermystery.GiveClueNtf;
import com.milelia.murdermystery.GiveClueRep;
import com.milelia.murdermystery.GroupSelectNtf;
import com.milelia.murdermystery.GroupSelectRep;
import com.milelia.murdermystery.GroupSelectReq;
import com.milelia.murdermystery.IntValueMessage;
import com.milelia.murdermystery.LikeRoleNtf;
import com.milelia.murdermystery.LikeRoleRep;
import com.milelia.murdermystery.LikeRoleReq;
import com.milelia.murdermystery.PlayAgainNtf;
import com.milelia.murdermystery.PlayAgainRep;
import com.milelia.murdermystery.PlayAgainReq;
import com.milelia.murdermystery.PlayAgainResNtf;
import com.milelia.murdermystery.ReStartNtf;
import com.milelia.murdermystery.RestartRep;
import com.milelia.murdermystery.RestartResNtf;
import com.milelia.murdermystery.SpecialTaskToolReq;
import com.milelia.murdermystery.TranSendModelReq;
import com.milelia.murdermystery.VoteDelGroupReq;
import com.milelia.murdermystery.VoteDisbandRep;
import com.milelia.murdermystery.VoteResNtf;
import com.milelia.murdermystery.VoteType;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.ExitRoomReq;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.GameVoteReq;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.KickMemberNotify;
import com.milelia.murdermystery.KickMemberReq;
import com.milelia.murdermystery.KickMemberResponse;
import com.milelia.murdermystery.LoginRequestData;
import com.milelia.murdermystery.LoginResponse;
import com.milelia.murdermystery.LookClueReq;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.OpenClueRep;
import com.milelia.murdermystery.OpenClueReq;
import com.milelia.murdermystery.OwnerOnlineResponse;
import com.milelia.murdermystery.PairMessage;
import com.milelia.murdermystery.PairValueMessage;
import com.milelia.murdermystery.PhaseInfo;
import com.milelia.murdermystery.ReadyReq;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.RoleSelectInfo;
import com.milelia.murdermystery.RoleSelectNotify;
import com.milelia.murdermystery.RoleSelectReq;
import com.milelia.murdermystery.RoleSelectResponse;
import com.milelia.murdermystery.RoleSpeakNtf;
import com.milelia.murdermystery.SendMessageResponse;
import com.milelia.murdermystery.SendMsgReq;
import com.milelia.murdermystery.UserActionRep;
import com.milelia.murdermystery.UserProfile;
import com.milelia.murdermystery.UserReadyNotify;
import com.milelia.murdermystery.UserReadyResponse;
import com.milelia.murdermystery.ViewClueNtf;
import com.milelia.murdermystery.ViewClueRep;
import com.milelia.murdermystery.VoteMurderRep;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class RoomSocket {
    /** The client looks for these words in a reply's info. */
    static final String NO_ROOM = "房间不存在";
    static final String WRONG_PHASE = "准备阶段和现阶段不符";
    private static final ResultCode FAIL = ResultCode.CODE;
    /** A role with this many likes is the game's MVP (the result's badge shows from three likes). */
    static final int MVP_LIKES = 3;
    /** A member not online answers a vote to dissolve this long after the one before; a seeded ask comes this long after a login in the game. */
    static final long SEEDED_VOTE_MS = 1500;
    static final long SEEDED_ASK_MS = 4000;
    static final long MVP_MS = 2000;
    /** A refused restart's notice (3022): success false written out, since an empty body is dropped by the client. */
    private static final byte[] RESTART_REFUSED = {8, 0};

    final Rooms rooms;
    /** user id → the socket that user logged in on last. */
    private final Map<Integer, WebSocket> sessions = new HashMap<>();
    /** What members who are not online do a little later (their answers to a vote to dissolve); one thread for all. */
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room socket: seeded members");
        t.setDaemon(true);
        return t;
    });

    public RoomSocket() {
        this(new Rooms());
    }

    RoomSocket(Rooms rooms) {
        this.rooms = rooms;
        watchIdleRooms(new java.lang.ref.WeakReference<>(this));
    }

    /** Once a second, while the socket is in use: a waiting room where nothing happens for a while asks its owner. */
    private static void watchIdleRooms(java.lang.ref.WeakReference<RoomSocket> socket) {
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                RoomSocket live = socket.get();
                if (live == null) {
                    cancel();
                } else {
                    live.askIdleOwners();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Tells each waiting room that has been idle for the data file's "room_idle_seconds" (none: never)
     * while its owner is online that it is dying (3014, empty body); the owner answers with 1012.
     */
    private void askIdleOwners() {
        synchronized (rooms) {
            com.google.gson.JsonElement idle = rooms.seed == null ? null : rooms.seed.get("room_idle_seconds");
            if (idle == null) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Rooms.Room room : new ArrayList<>(rooms.rooms.values())) {
                if (room.phase == 0 && !room.askingOwner && sessions.containsKey(room.ownerId)
                        && now - room.lastActive >= idle.getAsLong() * 1000) {
                    room.askingOwner = true;
                    all(room, 3014, null);
                }
            }
        }
    }

    /** Whether the room waits for its owner to say they are still there (3014 sent, no 1012 yet). */
    public static boolean askingOwner(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            Rooms.Room room = rooms.rooms.get(roomId);
            return room != null && room.askingOwner;
        }
    }

    public MockResponse upgrade(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new Connection());
    }

    /** One client's socket; userId is known after its login. */
    private class Connection extends WebSocketListener {
        private int userId;

        @Override
        public void onMessage(WebSocket socket, ByteString frame) {
            ByteBuffer in = ByteBuffer.wrap(frame.toByteArray());
            if (in.remaining() < 16) {
                return;
            }
            int size = in.getInt();
            in.getShort();
            in.getShort();
            int op = in.getInt();
            in.getInt();
            byte[] body = new byte[Math.max(0, Math.min(size, frame.size()) - 16)];
            in.get(body);
            try {
                synchronized (rooms) {
                    handle(socket, op, body);
                }
            } catch (Exception e) {
                System.err.println("room socket: op " + op + " failed: " + e);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            closed(socket);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            closed(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            closed(socket);
        }

        private void closed(WebSocket socket) {
            synchronized (rooms) {
                if (userId == 0 || sessions.get(userId) != socket) {
                    return;
                }
                sessions.remove(userId);
                Rooms.Room room = rooms.roomOf(userId);
                if (room != null) {
                    others(room, userId, 4002, PairMessage.newBuilder()
                            .setFirstValue(room.id).setSecondValue(userId).build());
                }
            }
        }

        private void handle(WebSocket socket, int op, byte[] body) throws Exception {
            if (op == 7) {
                login(socket, LoginRequestData.parseFrom(body));
                return;
            }
            if (userId == 0) {
                return;
            }
            if (op == 2) {
                send(socket, 3, new byte[0]);
                return;
            }
            Rooms.Room room = rooms.roomOf(userId);
            if (room != null) {
                room.lastActive = System.currentTimeMillis();
            }
            switch (op) {
                case 1002:
                    roleSelect(socket, room, RoleSelectReq.parseFrom(body));
                    break;
                case 1003:
                    ExitRoomReq.parseFrom(body);
                    exit(socket, room);
                    break;
                case 1004:
                    ready(socket, room, ReadyReq.parseFrom(body));
                    break;
                case 1006:
                    vote(socket, room, GameVoteReq.parseFrom(body));
                    break;
                case 1007:
                    chat(socket, room, SendMsgReq.parseFrom(body));
                    break;
                case 1008:
                    kick(socket, room, KickMemberReq.parseFrom(body));
                    break;
                case 1012:
                    ownerOnline(socket, room);
                    break;
                case 1009:
                    openClue(socket, room, OpenClueReq.parseFrom(body));
                    break;
                case 1010:
                    lookClue(socket, room, LookClueReq.parseFrom(body));
                    break;
                case 1011:
                    ActionPointReq.parseFrom(body);
                    actionPoints(socket, room);
                    break;
                case 1005:
                    dissolve(socket, room, VoteDelGroupReq.parseFrom(body));
                    break;
                case 1013:
                    likeRole(socket, room, LikeRoleReq.parseFrom(body));
                    break;
                case 1014:
                    groupSelect(socket, room, GroupSelectReq.parseFrom(body));
                    break;
                case 1015:
                    giveClue(socket, room, TranSendModelReq.parseFrom(body));
                    break;
                case 1016:
                    dealClue(socket, room, DealReceiveClueReq.parseFrom(body));
                    break;
                case 1017:
                    taskTool(socket, room, SpecialTaskToolReq.parseFrom(body));
                    break;
                case 1018:
                case 1019:
                    again(socket, room, op, PlayAgainReq.parseFrom(body));
                    break;
                default:
                    break;
            }
        }

        private void login(WebSocket socket, LoginRequestData request) {
            userId = request.getUserId();
            boolean wasOnline = sessions.containsKey(userId);
            sessions.put(userId, socket);
            Rooms.Room room = rooms.roomOf(userId);
            boolean joined = false;
            if (request.getRoomId() != 0 && (room == null || room.id != request.getRoomId())) {
                if (room != null) {
                    leave(room);
                }
                room = rooms.room(request.getRoomId());
                joined = rooms.join(room.id, userId, "玩家" + userId) != null;
            }
            send(socket, 8, LoginResponse.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            if (room == null) {
                return;
            }
            room.lastActive = System.currentTimeMillis();
            // A member who joined over HTTP is told to the room on the first login.
            Rooms.Member me = room.members.get(userId);
            joined |= me != null && !me.announced;
            if (me != null) {
                me.announced = true;
            }
            if (joined) {
                others(room, userId, 3002, JoinRoomNotify.newBuilder().setUser(profile(room.members.get(userId))).build());
            } else if (!wasOnline) {
                others(room, userId, 4001, PairValueMessage.newBuilder()
                        .setFirstValue(room.id).setSecondValue(userId).build());
            }
            if (room.phase >= GamePhase.GAME_ROLE_SCRIPT_PHASE_VALUE && room.phase < GamePhase.GAME_SHOW_RESULT_PHASE_VALUE) {
                for (Rooms.Member member : room.members.values()) {
                    if (member.asksToDissolve && !sessions.containsKey(member.userId)) {
                        member.asksToDissolve = false;
                        Rooms.Room asked = room;
                        inRoom(asked, member.userId, SEEDED_ASK_MS, () -> {
                            if (asked.dissolveVotes.isEmpty()) {
                                dissolveVote(asked, member.userId, true);
                            }
                        });
                    }
                }
            }
        }

        private void roleSelect(WebSocket socket, Rooms.Room room, RoleSelectReq request) {
            if (room == null) {
                send(socket, 2002, RoleSelectResponse.newBuilder().setResult(FAIL).setInfo(NO_ROOM).build());
                return;
            }
            Rooms.Member me = room.members.get(userId);
            int roleId = request.getRoleId();
            if (request.getSelectInfo() == RoleSelectInfo.SELECTED) {
                Rooms.Member holder = room.roleHolder(roleId);
                if (holder != null && holder != me) {
                    send(socket, 2002, RoleSelectResponse.newBuilder().setResult(FAIL).setInfo("该角色已被选择").build());
                    return;
                }
                me.roleId = roleId;
                send(socket, 2002, RoleSelectResponse.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
                all(room, 3000, RoleSelectNotify.newBuilder().setUserId(userId).setRoleId(roleId)
                        .setName(me.nickname).setHeadurl(me.avatar).build());
            } else {
                if (me.roleId == roleId) {
                    me.roleId = 0;
                    room.ready.remove(userId);
                }
                send(socket, 2002, RoleSelectResponse.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
                all(room, 3001, CancelRoleSelectNotify.newBuilder().setUserId(userId).build());
            }
        }

        private void ready(WebSocket socket, Rooms.Room room, ReadyReq request) {
            if (room == null) {
                send(socket, 2004, UserReadyResponse.newBuilder().setResult(FAIL).setInfo(NO_ROOM).build());
                return;
            }
            int phase = request.getPhase() == GamePhase.UNRECOGNIZED ? -1 : request.getPhase().getNumber();
            if (phase != room.phase) {
                send(socket, 2004, UserReadyResponse.newBuilder().setResult(FAIL).setInfo(WRONG_PHASE).build());
                return;
            }
            send(socket, 2004, UserReadyResponse.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setStage(phase).build());
            if (phase == GamePhase.GAME_INTRODUCE_PHASE_VALUE || phase == GamePhase.GAME_LAST_TALK_PHASE_VALUE) {
                Rooms.Member me = room.members.get(userId);
                if (room.speaker < room.speakers.size() && room.speakers.get(room.speaker) == me.roleId) {
                    room.speaker++;
                    nextSpeaker(room);
                }
                return;
            }
            if (phase == GamePhase.GAME_VOTE_PHASE_VALUE || phase == GamePhase.GAME_SHOW_RESULT_PHASE_VALUE) {
                return;
            }
            room.ready.add(userId);
            all(room, 3004, UserReadyNotify.newBuilder().setUserId(userId).setStage(phase).build());
            if (phase == 0 ? room.allReady() : allPresent(room, room.ready)) {
                enterPhase(room, phase + 1);
            }
        }

        private void vote(WebSocket socket, Rooms.Room room, GameVoteReq request) {
            if (room == null || room.phase != GamePhase.GAME_VOTE_PHASE_VALUE) {
                send(socket, 2006, VoteMurderRep.newBuilder().setResult(FAIL)
                        .setInfo(room == null ? NO_ROOM : "现在不是投票阶段").build());
                return;
            }
            if (!room.voted.add(userId)) {
                send(socket, 2006, VoteMurderRep.newBuilder().setResult(FAIL).setInfo("你已经投过票了").build());
                return;
            }
            room.votes.put(userId, request.getRoleId());
            send(socket, 2006, VoteMurderRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            if (allPresent(room, room.voted)) {
                enterPhase(room, GamePhase.GAME_SHOW_RESULT_PHASE_VALUE);
            }
        }

        private void chat(WebSocket socket, Rooms.Room room, SendMsgReq request) {
            if (room == null) {
                // the reply carries only a result, and a failed one would be an empty body
                return;
            }
            send(socket, 2007, SendMessageResponse.newBuilder().setResult(ResultCode.SUCCESS).build());
            room.chat.add(new Rooms.ChatLine(userId, request.getTargetUserId(), request.getMsg(),
                    new ArrayList<>(request.getClueIdList())));
            ChatMessageNtf ntf = ChatMessageNtf.newBuilder().setUserId(userId)
                    .setTargetUserId(request.getTargetUserId()).setMsg(request.getMsg())
                    .addAllClueId(request.getClueIdList()).build();
            WebSocket target = sessions.get(request.getTargetUserId());
            if (request.getTargetUserId() == 0) {
                all(room, 3009, ntf);
            } else {
                send(socket, 3009, ntf);
                if (target != null && target != socket) {
                    send(target, 3009, ntf);
                }
            }
        }

        /** Only the owner kicks, and only in the waiting room; everyone is told (3010), the kicked one too. */
        private void kick(WebSocket socket, Rooms.Room room, KickMemberReq request) {
            int kicked = request.getKickUserId();
            String refused = room == null ? NO_ROOM
                    : room.ownerId != userId ? "只有房主可以踢人"
                    : room.phase != 0 ? "游戏已开始，不能踢人"
                    : kicked == userId || !room.members.containsKey(kicked) ? "该玩家不在房间里" : null;
            if (refused != null) {
                send(socket, 2008, KickMemberResponse.newBuilder().setResult(FAIL).setInfo(refused).build());
                return;
            }
            send(socket, 2008, KickMemberResponse.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            all(room, 3010, KickMemberNotify.newBuilder().setUserId(kicked).build());
            rooms.leave(room, kicked);
        }

        /** The owner answers the "is the room still wanted" tip (3014); a failed reply would be an empty body. */
        private void ownerOnline(WebSocket socket, Rooms.Room room) {
            if (room != null && room.ownerId == userId) {
                room.askingOwner = false;
                send(socket, 2012, OwnerOnlineResponse.newBuilder().setResult(ResultCode.SUCCESS).build());
            }
        }

        private void actionPoints(WebSocket socket, Rooms.Room room) {
            if (room == null) {
                send(socket, 2011, UserActionRep.newBuilder().setResult(FAIL).setInfo(NO_ROOM).build());
                return;
            }
            send(socket, 2011, UserActionRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setActionPoint(points(room)).build());
        }

        private void lookClue(WebSocket socket, Rooms.Room room, LookClueReq request) {
            String refused = room == null ? NO_ROOM
                    : room.phase != GamePhase.GAME_FIRST_SEARCH_PHASE_VALUE
                            && room.phase != GamePhase.GAME_SECODN_SEARCH_PHASE_VALUE ? "现在不是搜证阶段"
                    : points(room) <= 0 ? "行动点不足" : null;
            if (refused != null) {
                send(socket, 2010, ViewClueRep.newBuilder().setResult(FAIL).setInfo(refused).build());
                return;
            }
            int left = points(room) - 1;
            room.actionPoints.put(userId, left);
            // the first to look at a clue holds it (and may give it away)
            room.lookedClues.putIfAbsent(request.getClueId(), userId);
            send(socket, 2010, ViewClueRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setClueId(request.getClueId()).setActionPoint(left).build());
            others(room, userId, 3012, ViewClueNtf.newBuilder().setClueInfo(ClueInfo.newBuilder()
                    .setUserId(userId).setClueId(request.getClueId()).build()).build());
        }

        private void openClue(WebSocket socket, Rooms.Room room, OpenClueReq request) {
            if (room == null) {
                send(socket, 2009, OpenClueRep.newBuilder().setResult(FAIL).setInfo(NO_ROOM).build());
                return;
            }
            room.openClues.add(request.getClueId());
            send(socket, 2009, OpenClueRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            all(room, 3011, OpenClueNtf.newBuilder().setClueInfo(ClueInfo.newBuilder()
                    .setUserId(userId).setClueId(request.getClueId()).build()).build());
        }

        private void exit(WebSocket socket, Rooms.Room room) {
            if (room == null) {
                send(socket, 2003, CodeMessage.newBuilder().setCode(FAIL).setName(NO_ROOM).build());
                return;
            }
            send(socket, 2003, CodeMessage.newBuilder().setCode(ResultCode.SUCCESS).setName("ok").build());
            leave(room);
        }

        private void leave(Rooms.Room room) {
            int newOwner = rooms.leave(room, userId);
            others(room, userId, 3003, IntPairMessage.newBuilder().setId(userId).setValue(newOwner).build());
            if (room.phase == GamePhase.GAME_VOTE_PHASE_VALUE && allPresent(room, room.voted)) {
                enterPhase(room, GamePhase.GAME_SHOW_RESULT_PHASE_VALUE);
            } else if (room.phase != GamePhase.GAME_VOTE_PHASE_VALUE && room.phase != GamePhase.GAME_SHOW_RESULT_PHASE_VALUE
                    && room.phase != GamePhase.GAME_INTRODUCE_PHASE_VALUE && room.phase != GamePhase.GAME_LAST_TALK_PHASE_VALUE
                    && (room.phase == 0 ? room.allReady() : allPresent(room, room.ready))) {
                enterPhase(room, room.phase + 1);
            }
        }

        private void dissolve(WebSocket socket, Rooms.Room room, VoteDelGroupReq request) {
            if (room == null) {
                send(socket, 2005, VoteDisbandRep.newBuilder().setResult(FAIL).setInfo(NO_ROOM).build());
                return;
            }
            if (!request.getDel() && room.dissolveVotes.isEmpty()) {
                send(socket, 2005, VoteDisbandRep.newBuilder().setResult(FAIL).setInfo("没有进行中的解散投票").build());
                return;
            }
            send(socket, 2005, VoteDisbandRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            dissolveVote(room, userId, request.getDel());
        }

        /** One like a player in the result; everyone is told (3015). */
        private void likeRole(WebSocket socket, Rooms.Room room, LikeRoleReq request) {
            String refused = room == null ? NO_ROOM : room.phase != GamePhase.GAME_SHOW_RESULT_PHASE_VALUE ? "游戏还没有结束"
                    : room.likedRole.containsKey(userId) ? "每局只能点赞一次"
                    : room.roleHolder(request.getRoleId()) == null ? "没有这个角色" : null;
            if (refused != null) {
                send(socket, 2013, LikeRoleRep.newBuilder().setResult(FAIL).setInfo(refused).build());
                return;
            }
            send(socket, 2013, LikeRoleRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setRoleId(request.getRoleId()).build());
            all(room, 3015, LikeRoleNtf.newBuilder().setRoleId(request.getRoleId()).setUserId(userId)
                    .setNickname(room.members.get(userId).nickname).build());
            liked(room, userId, request.getRoleId());
        }

        /** A desk phase's table picked; everyone is told (3017). */
        private void groupSelect(WebSocket socket, Rooms.Room room, GroupSelectReq request) {
            if (room == null || (room.phase != GamePhase.GAME_DESK_FISRST_PHASE_VALUE && room.phase != GamePhase.GAME_DESK_SECOND_PHASE_VALUE)) {
                send(socket, 2014, GroupSelectRep.newBuilder().setResult(FAIL)
                        .setInfo(room == null ? NO_ROOM : "现在不是讨论阶段").build());
                return;
            }
            room.groups.put(userId, request.getGroup());
            send(socket, 2014, GroupSelectRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            all(room, 3017, GroupSelectNtf.newBuilder().setGroupId(request.getGroup()).setUserId(userId)
                    .setNickname(room.members.get(userId).nickname).build());
        }

        /** Offers a clue the player holds to another member (3018 to that member). */
        private void giveClue(WebSocket socket, Rooms.Room room, TranSendModelReq request) {
            int clueId = request.getClueId();
            if (room == null || !room.members.containsKey(request.getTargetUserId())
                    || request.getTargetUserId() == userId) {
                send(socket, 2015, GiveClueRep.newBuilder().setResult(FAIL).setClueId(clueId)
                        .setInfo(room == null ? NO_ROOM : "不能交给这位玩家").build());
                return;
            }
            Integer holder = room.lookedClues.get(clueId);
            if (holder != null && holder != userId) {
                send(socket, 2015, GiveClueRep.newBuilder().setResult(ResultCode.NOCLUE).setClueId(clueId)
                        .setInfo("这条线索已不在你手中").build());
                return;
            }
            room.givenClues.put(clueId, request.getTargetUserId());
            send(socket, 2015, GiveClueRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setClueId(clueId).build());
            WebSocket target = sessions.get(request.getTargetUserId());
            if (target != null) {
                send(target, 3018, GiveClueNtf.newBuilder().setClueId(clueId).setUserId(userId).build());
                return;
            }
            // a member not online answers a moment later: takes it, or refuses as the data file's refuses_clues says
            Rooms.Member taker = room.members.get(request.getTargetUserId());
            int giver = userId;
            inRoom(room, taker.userId, SEEDED_VOTE_MS, () -> dealt(room, taker.userId, giver, clueId, !taker.refusesClues));
        }

        /** Takes or refuses a clue offered to the player; the giver is told (3019). */
        private void dealClue(WebSocket socket, Rooms.Room room, DealReceiveClueReq request) {
            int clueId = request.getClueId();
            Integer offeredTo = room == null ? null : room.givenClues.get(clueId);
            if (offeredTo == null || offeredTo != userId) {
                send(socket, 2016, DealReceiveClueRep.newBuilder().setResult(FAIL).setClueId(clueId)
                        .setInfo(room == null ? NO_ROOM : "没有交给你的这条线索").build());
                return;
            }
            send(socket, 2016, DealReceiveClueRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setReceived(request.getFlag()).setClueId(clueId).build());
            dealt(room, userId, request.getTargetUserId(), clueId, request.getFlag());
        }

        /** Uses a special tool clue the player holds, once; the others are told (3020). */
        private void taskTool(WebSocket socket, Rooms.Room room, SpecialTaskToolReq request) {
            int clueId = request.getClueId();
            Integer holder = room == null ? null : room.lookedClues.get(clueId);
            String refused = room == null ? NO_ROOM : holder != null && holder != userId ? "这条线索不在你手中"
                    : !room.usedTools.add(clueId) ? "道具已经用过了" : null;
            if (refused != null) {
                send(socket, 2017, GetTaskClueRep.newBuilder().setResult(FAIL).setClueId(clueId)
                        .setInfo(refused).build());
                return;
            }
            send(socket, 2017, GetTaskClueRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setClueId(clueId).build());
            others(room, userId, 3020, GetTaskClueNtf.newBuilder().setClueId(clueId).build());
        }

        /**
         * Restart (1018) or play again (1019): the first "yes" asks the others (3021 / 3023); one
         * "no" ends it; when every member present agrees, a restart takes the room back to the
         * waiting room (3022) and play again opens a new room of the same script for them (3024).
         */
        private void again(WebSocket socket, Rooms.Room room, int op, PlayAgainReq request) {
            boolean restart = op == 1018;
            String refused = room == null ? NO_ROOM : !restart && room.phase != GamePhase.GAME_SHOW_RESULT_PHASE_VALUE ? "游戏还没有结束"
                    : restart && room.phase == GamePhase.GAME_SHOW_RESULT_PHASE_VALUE ? "游戏已经结束" : null;
            if (refused != null) {
                send(socket, op + 1000, restart ? RestartRep.newBuilder().setResult(FAIL).setInfo(refused).build()
                        : PlayAgainRep.newBuilder().setResult(FAIL).setInfo(refused).build());
                return;
            }
            send(socket, op + 1000, restart ? RestartRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build()
                    : PlayAgainRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok")
                    .setData(request.getAgain()).build());
            if (!request.getAgain()) {
                room.againVotes.clear();
                if (restart) {
                    others(room, 0, 3022, RESTART_REFUSED);
                }
                return;
            }
            boolean first = room.againVotes.isEmpty();
            room.againVotes.add(userId);
            if (first) {
                others(room, userId, restart ? 3021 : 3023, restart
                        ? ReStartNtf.newBuilder().setUserId(userId).build()
                        : PlayAgainNtf.newBuilder().setUserId(userId).build());
            }
            if (!allPresent(room, room.againVotes)) {
                return;
            }
            room.againVotes.clear();
            if (restart) {
                rooms.restart(room);
                all(room, 3022, RestartResNtf.newBuilder().setSuccess(true).build());
                return;
            }
            Rooms.Room next = rooms.playAgain(room, sessions.keySet());
            PlayAgainResNtf.Builder res = PlayAgainResNtf.newBuilder().setNewRoomId(next.id).setInfo("ok");
            for (int member : room.members.keySet()) {
                if (sessions.containsKey(member)) {
                    res.addUserIds(member);
                }
            }
            all(room, 3024, res.build());
        }

        private int points(Rooms.Room room) {
            Integer left = room.actionPoints.get(userId);
            return left == null ? rooms.actionPoints(room) : left;
        }

        private UserProfile profile(Rooms.Member member) {
            return UserProfile.newBuilder().setUserId(member.userId).setNickname(member.nickname)
                    .setAvatar(member.avatar).setPlayed(false).build();
        }
    }

    /**
     * Every member who is online has done it (and one at least is): a member without a socket (a seeded
     * one, or one who dropped) does not hold up the game.
     */
    private boolean allPresent(Rooms.Room room, java.util.Set<Integer> done) {
        boolean anyone = false;
        for (int member : room.members.keySet()) {
            if (sessions.containsKey(member)) {
                anyone = true;
                if (!done.contains(member)) {
                    return false;
                }
            }
        }
        return anyone;
    }

    /**
     * One member's answer to the vote to dissolve the room: the first "yes" starts it and asks the others
     * (3008 STARTVOTE), and each member not online says yes in turn a little later; one "no" ends it
     * (3008 RESULT); when every member has said yes, the room is disbanded (3007) and dropped.
     */
    private void dissolveVote(Rooms.Room room, int voter, boolean yes) {
        if (!yes) {
            room.dissolveVotes.clear();
            room.dissolveRound++;
            all(room, 3008, VoteResNtf.newBuilder().setVoteType(VoteType.RESULT).setUserId(voter).build());
            return;
        }
        boolean first = room.dissolveVotes.isEmpty();
        room.dissolveVotes.add(voter);
        System.out.println("room " + room.roomNo + ": " + room.members.get(voter).nickname + " agrees to dissolve ("
                + room.dissolveVotes.size() + "/" + room.members.size() + ")");
        if (room.dissolveVotes.containsAll(room.members.keySet())) {
            all(room, 3007, null);
            for (int member : new ArrayList<>(room.members.keySet())) {
                rooms.leave(room, member);
            }
            return;
        }
        if (!first) {
            return;
        }
        others(room, voter, 3008, VoteResNtf.newBuilder().setVoteType(VoteType.STARTVOTE).setUserId(voter).build());
        int round = room.dissolveRound;
        long delay = 0;
        for (int member : room.members.keySet()) {
            if (member != voter && !sessions.containsKey(member)) {
                delay += SEEDED_VOTE_MS;
                inRoom(room, member, delay, () -> {
                    if (room.dissolveRound == round) {
                        dissolveVote(room, member, true);
                    }
                });
            }
        }
    }

    /** A clue offered to a member taken (it is theirs now) or refused; the giver is told (3019). */
    private void dealt(Rooms.Room room, int receiver, int giver, int clueId, boolean taken) {
        room.givenClues.remove(clueId);
        if (taken) {
            room.lookedClues.put(clueId, receiver);
        }
        WebSocket socket = sessions.get(giver);
        if (socket != null) {
            send(socket, 3019, DealReceiveClueNtf.newBuilder().setReceived(taken).setClueId(clueId).build());
        }
    }

    /** Runs what a member (0: the room) does after a delay, while the room and the member are still there. */
    private void inRoom(Rooms.Room room, int member, long delayMs, Runnable action) {
        LATER.schedule(() -> {
            synchronized (rooms) {
                if (rooms.rooms.get(room.id) == room && (member == 0 || room.members.containsKey(member))) {
                    action.run();
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * A like counted for a role in the result; the first role to reach MVP_LIKES is the game's MVP, named to
     * all (3016) a moment later, once the screens have drawn the like that decided it.
     */
    private void liked(Rooms.Room room, int userId, int roleId) {
        room.likedRole.put(userId, roleId);
        if (room.mvpRoleId == 0 && Collections.frequency(room.likedRole.values(), roleId) >= MVP_LIKES) {
            room.mvpRoleId = roleId;
            inRoom(room, 0, MVP_MS, () -> all(room, 3016, IntValueMessage.newBuilder().setValue(roleId).build()));
        }
    }

    /** Moves the room on to a phase and tells its members; speaking phases name their first speaker. */
    private void enterPhase(Rooms.Room room, int phase) {
        room.phase = phase;
        room.phaseStart.put(phase, System.currentTimeMillis() / 1000);
        room.ready.clear();
        if (phase == GamePhase.GAME_FIRST_SEARCH_PHASE_VALUE || phase == GamePhase.GAME_SECODN_SEARCH_PHASE_VALUE) {
            room.actionPoints.clear();
        }
        all(room, 3005, PhaseInfo.newBuilder().setPhase(GamePhase.forNumber(phase)).build());
        if (phase == GamePhase.GAME_SHOW_RESULT_PHASE_VALUE) {
            // members not online like as the data seeds them
            for (Rooms.Member member : room.members.values()) {
                if (member.likeRoleId != 0 && !sessions.containsKey(member.userId)) {
                    liked(room, member.userId, member.likeRoleId);
                }
            }
        }
        if (phase == GamePhase.GAME_INTRODUCE_PHASE_VALUE || phase == GamePhase.GAME_LAST_TALK_PHASE_VALUE) {
            room.speakers.clear();
            for (Rooms.Member member : room.members.values()) {
                if (member.roleId != 0) {
                    room.speakers.add(member.roleId);
                }
            }
            Collections.sort(room.speakers);
            room.speaker = 0;
            nextSpeaker(room);
        }
    }

    private void nextSpeaker(Rooms.Room room) {
        // a member who is not online passes their turn
        while (room.speaker < room.speakers.size() && (room.roleHolder(room.speakers.get(room.speaker)) == null
                || !sessions.containsKey(room.roleHolder(room.speakers.get(room.speaker)).userId))) {
            room.speaker++;
        }
        if (room.speaker < room.speakers.size()) {
            all(room, 3006, RoleSpeakNtf.newBuilder().setSpeakOrder(room.speaker + 1)
                    .setRoleId(room.speakers.get(room.speaker)).build());
        } else {
            enterPhase(room, room.phase + 1);
        }
    }

    /** Tells the room's members but one (0: all) over their sockets; for the HTTP areas. */
    void tell(Rooms.Room room, int exceptUserId, int op, MessageLite body) {
        others(room, exceptUserId, op, body);
    }

    private void all(Rooms.Room room, int op, MessageLite body) {
        others(room, 0, op, body);
    }

    private void others(Rooms.Room room, int exceptUserId, int op, MessageLite body) {
        others(room, exceptUserId, op, body == null ? new byte[0] : body.toByteArray());
    }

    private void others(Rooms.Room room, int exceptUserId, int op, byte[] body) {
        List<Integer> members = new ArrayList<>(room.members.keySet());
        for (int member : members) {
            WebSocket socket = sessions.get(member);
            if (member != exceptUserId && socket != null) {
                send(socket, op, body);
            }
        }
    }

    private static void send(WebSocket socket, int op, MessageLite body) {
        send(socket, op, body == null ? new byte[0] : body.toByteArray());
    }

    private static void send(WebSocket socket, int op, byte[] bytes) {
        ByteBuffer frame = ByteBuffer.allocate(16 + bytes.length);
        frame.putInt(16 + bytes.length).putShort((short) 16).putShort((short) 1).putInt(op).putInt(1).put(bytes);
        socket.send(ByteString.of(frame.array()));
    }
}
