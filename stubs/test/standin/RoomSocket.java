/*
 * Plain stand-in for the game server's room websocket (not a rebuild of the real server). One binary
 * frame carries one packet: a 16-byte big-endian header [u32 size][u16 head 16][u16 ver 1][u32 op][u32 seq]
 * and a protobuf-lite body. It answers login (op 7 → 8), heartbeat (op 2 → 3) and the room exchange
 * (requests 10xx → replies 20xx, notifications 30xx to the room, 4001/4002 online/offline) from the state
 * in Rooms. The stand-in server's dispatcher hands the websocket path to upgrade().
 */
package standin;

import com.google.protobuf.MessageLite;
import com.milelia.murdermystery.ActionPointReq;
import com.milelia.murdermystery.CancelRoleSelectNotify;
import com.milelia.murdermystery.ChatMessageNtf;
import com.milelia.murdermystery.ClueInfo;
import com.milelia.murdermystery.CodeMessage;
import com.milelia.murdermystery.ExitRoomReq;
import com.milelia.murdermystery.GamePhase;
import com.milelia.murdermystery.GameVoteReq;
import com.milelia.murdermystery.IntPairMessage;
import com.milelia.murdermystery.JoinRoomNotify;
import com.milelia.murdermystery.LoginRequestData;
import com.milelia.murdermystery.LoginResponse;
import com.milelia.murdermystery.LookClueReq;
import com.milelia.murdermystery.OpenClueNtf;
import com.milelia.murdermystery.OpenClueRep;
import com.milelia.murdermystery.OpenClueReq;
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

    final Rooms rooms;
    /** user id → the socket that user logged in on last. */
    private final Map<Integer, WebSocket> sessions = new HashMap<>();

    public RoomSocket() {
        this(new Rooms());
    }

    RoomSocket(Rooms rooms) {
        this.rooms = rooms;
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
                send(socket, 3, null);
                return;
            }
            Rooms.Room room = rooms.roomOf(userId);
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
            if (phase == 2 || phase == 7) {
                Rooms.Member me = room.members.get(userId);
                if (room.speaker < room.speakers.size() && room.speakers.get(room.speaker) == me.roleId) {
                    room.speaker++;
                    nextSpeaker(room);
                }
                return;
            }
            if (phase == 8 || phase == 9) {
                return;
            }
            room.ready.add(userId);
            all(room, 3004, UserReadyNotify.newBuilder().setUserId(userId).setStage(phase).build());
            if (room.allReady()) {
                enterPhase(room, phase + 1);
            }
        }

        private void vote(WebSocket socket, Rooms.Room room, GameVoteReq request) {
            if (room == null || room.phase != 8) {
                send(socket, 2006, VoteMurderRep.newBuilder().setResult(FAIL)
                        .setInfo(room == null ? NO_ROOM : "现在不是投票阶段").build());
                return;
            }
            room.voted.add(userId);
            send(socket, 2006, VoteMurderRep.newBuilder().setResult(ResultCode.SUCCESS).setInfo("ok").build());
            if (room.voted.size() >= room.members.size()) {
                enterPhase(room, 9);
            }
        }

        private void chat(WebSocket socket, Rooms.Room room, SendMsgReq request) {
            if (room == null) {
                // the reply carries only a result, and a failed one would be an empty body
                return;
            }
            send(socket, 2007, SendMessageResponse.newBuilder().setResult(ResultCode.SUCCESS).build());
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
                    : room.phase != 3 && room.phase != 5 ? "现在不是搜证阶段"
                    : points(room) <= 0 ? "行动点不足"
                    : room.lookedClues.containsKey(request.getClueId())
                    && room.lookedClues.get(request.getClueId()) != userId ? "该线索已被搜走" : null;
            if (refused != null) {
                send(socket, 2010, ViewClueRep.newBuilder().setResult(FAIL).setInfo(refused).build());
                return;
            }
            int left = points(room) - 1;
            room.actionPoints.put(userId, left);
            room.lookedClues.put(request.getClueId(), userId);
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
            if (room.phase == 8 && !room.members.isEmpty() && room.voted.size() >= room.members.size()) {
                enterPhase(room, 9);
            } else if (room.phase != 8 && room.phase != 9 && room.phase != 2 && room.phase != 7
                    && room.allReady()) {
                enterPhase(room, room.phase + 1);
            }
        }

        private int points(Rooms.Room room) {
            Integer left = room.actionPoints.get(userId);
            return left == null ? Rooms.ACTION_POINTS : left;
        }

        private UserProfile profile(Rooms.Member member) {
            return UserProfile.newBuilder().setUserId(member.userId).setNickname(member.nickname)
                    .setAvatar(member.avatar).setPlayed(false).build();
        }
    }

    /** Moves the room on to a phase and tells its members; speaking phases name their first speaker. */
    private void enterPhase(Rooms.Room room, int phase) {
        room.phase = phase;
        room.ready.clear();
        if (phase == 3 || phase == 5) {
            room.actionPoints.clear();
        }
        all(room, 3005, PhaseInfo.newBuilder().setPhase(GamePhase.forNumber(phase)).build());
        if (phase == 2 || phase == 7) {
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
        if (room.speaker < room.speakers.size()) {
            all(room, 3006, RoleSpeakNtf.newBuilder().setSpeakOrder(room.speaker + 1)
                    .setRoleId(room.speakers.get(room.speaker)).build());
        } else {
            enterPhase(room, room.phase + 1);
        }
    }

    private void all(Rooms.Room room, int op, MessageLite body) {
        others(room, 0, op, body);
    }

    private void others(Rooms.Room room, int exceptUserId, int op, MessageLite body) {
        List<Integer> members = new ArrayList<>(room.members.keySet());
        for (int member : members) {
            WebSocket socket = sessions.get(member);
            if (member != exceptUserId && socket != null) {
                send(socket, op, body);
            }
        }
    }

    private static void send(WebSocket socket, int op, MessageLite body) {
        byte[] bytes = body == null ? new byte[0] : body.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(16 + bytes.length);
        frame.putInt(16 + bytes.length).putShort((short) 16).putShort((short) 1).putInt(op).putInt(1).put(bytes);
        socket.send(ByteString.of(frame.array()));
    }
}
