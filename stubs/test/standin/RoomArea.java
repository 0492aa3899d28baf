// Part of the stand-in game server (plain): the rooms up to a game's start over HTTP: the hall's
// voice and text lists and search, joining by number (with password), quick match, creating a room
// for a script, the room the user is in, a room's members and phase (api/room/getRoomInfo), the
// room's chat record, changing the script or the room, inviting friends and the invitations received.
// Rooms live in Rooms (shared with the room socket), seeded from the data file's "rooms": each
// seeded member holds a role and is ready, so one phone can take a room to its start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;

public class RoomArea {
    /** Answer codes applyJoinRoom's callers read. */
    static final int NO_SUCH_ROOM = 10001;
    static final int WRONG_PASSWORD = 10002;
    static final int IN_A_ROOM = 10005;
    static final int PASSWORD_NEEDED = 10006;
    static final int BANNED = 20001;
    private static final int PAGE_SIZE = 10;

    /** Fills the rooms from the data file's "rooms" (and the users of members seeded with a "profile"). */
    static void seed(Rooms rooms, State state) {
        JsonArray seeded = state.seed.getAsJsonArray("rooms");
        if (seeded == null) {
            return;
        }
        for (JsonElement e : seeded) {
            JsonObject r = e.getAsJsonObject();
            Rooms.Room room = rooms.room(r.get("id").getAsInt());
            room.roomNo = r.get("room_no").getAsInt();
            room.name = r.get("room_name").getAsString();
            room.password = r.has("room_password") ? r.get("room_password").getAsString() : "";
            room.type = r.get("room_type").getAsInt();
            room.noTimeLimit = r.has("no_time_limit") ? r.get("no_time_limit").getAsInt() : 0;
            room.scriptId = r.get("script_id").getAsInt();
            room.seats = seats(state, room.scriptId);
            for (JsonElement m : r.getAsJsonArray("members")) {
                JsonObject seat = m.getAsJsonObject();
                int userId = seat.get("user_id").getAsInt();
                Rooms.Member member = rooms.join(room.id, userId, seat.get("nickname").getAsString());
                member.avatar = seat.has("avatar") ? seat.get("avatar").getAsString() : "";
                member.roleId = seat.get("role_id").getAsInt();
                member.announced = true;
                member.likeRoleId = seat.has("like_role_id") ? seat.get("like_role_id").getAsInt() : 0;
                member.asksToDissolve = seat.has("asks_to_dissolve") && seat.get("asks_to_dissolve").getAsBoolean();
                member.refusesClues = seat.has("refuses_clues") && seat.get("refuses_clues").getAsBoolean();
                if (seat.has("profile") && state.user(String.valueOf(userId)) == null) {
                    // a seated member with a profile is a user too, whose card shows it
                    JsonObject user = seat.getAsJsonObject("profile").deepCopy();
                    user.addProperty("id", String.valueOf(userId));
                    user.addProperty("nickname", member.nickname);
                    user.addProperty("avatar", member.avatar);
                    state.users.put(String.valueOf(userId), user);
                }
                room.ready.add(userId);
            }
            if (r.has("chat")) {
                for (JsonElement c : r.getAsJsonArray("chat")) {
                    JsonObject line = c.getAsJsonObject();
                    room.chat.add(new Rooms.ChatLine(line.get("user_id").getAsInt(), 0, line.get("msg").getAsString(),
                            new ArrayList<>()));
                }
            }
        }
    }

    public RoomArea(GameServer server) {
        // The hall (room_type 0 voice, 1 text) and search (keyword: a room number, a room's or its
        // script's name), 10 a page.
        server.userRoute("GET", "/api/v2/room/getGameRoomList", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                String type = call.query("room_type");
                String keyword = call.query("keyword");
                List<JsonObject> found = new ArrayList<>();
                for (Rooms.Room room : sorted(rooms)) {
                    JsonObject script = script(state, room.scriptId);
                    String scriptName = script == null ? "" : script.get("name").getAsString();
                    if (type != null && !type.isEmpty() && !type.equals(String.valueOf(room.type))) {
                        continue;
                    }
                    if (keyword != null && !keyword.isEmpty() && !String.valueOf(room.roomNo).equals(keyword)
                            && !room.name.contains(keyword) && !scriptName.contains(keyword)) {
                        continue;
                    }
                    found.add(listItem(state, user, room, script));
                }
                return Reply.ok(page(found, call.query("page")));
            }
        });

        // Join by number (room_no, room_password) or by id (room_id).
        server.userRoute("POST", "/api/v2/room/applyJoinRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = call.field("room_id") != null
                        ? rooms.rooms.get(Integer.parseInt(call.field("room_id")))
                        : byNumber(rooms, call.field("room_no"));
                return join(state, rooms, user, room, call.field("room_password"));
            }
        });

        // The room the user is in (room_id 0: none); stage 0 is the waiting room.
        server.userRoute("GET", "/api/v2/room/userRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.roomOf(id(user));
                JsonObject data = new JsonObject();
                data.addProperty("room_id", room == null ? 0 : room.id);
                if (room != null) {
                    data.addProperty("room_no", room.roomNo);
                    data.addProperty("current_stage", room.phase);
                    data.addProperty("room_type", room.type);
                    data.addProperty("script_id", room.scriptId);
                    data.addProperty("is_riddle", 0);
                }
                return Reply.ok(data);
            }
        });

        // A room's owner, script, phase and members with their roles and ready states.
        server.userRoute("GET", "/api/room/getRoomInfo/{id}", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.rooms.get(Integer.parseInt(call.param("id")));
                if (room == null) {
                    return Reply.error(NO_SUCH_ROOM, "房间不存在");
                }
                return Reply.ok(GameArea.addGame(state, room, roomInfo(state, room)));
            }
        });
        more(server);
        invitationRoutes(server);
    }

    /** Routes beyond the hall: quick match, creating, chat record, changing script or room, invitations. */
    private static void more(GameServer server) {
        // Quick match: a waiting room without password with a free seat (of the kind and time limit
        // asked, -1 or absent: any) whose script the user has.
        server.userRoute("POST", "/api/v2/room/quickJoinRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = match(state, rooms, user, 0, call.field("room_type"), call.field("no_time_limit"));
                if (room == null) {
                    return Reply.error(1, "暂时没有合适的房间，去创建一个吧");
                }
                return join(state, rooms, user, room, room.password);
            }
        });
        // Quick start on a script: a room of that script with a free seat, else a new room for it.
        server.userRoute("POST", "/api/v2/room/joinScriptRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                int scriptId = Integer.parseInt(call.field("script_id"));
                Rooms.Room room = match(state, rooms, user, scriptId, call.field("room_type"), call.field("no_time_limit"));
                if (room != null) {
                    return join(state, rooms, user, room, room.password);
                }
                String type = call.field("room_type");
                String limit = call.field("no_time_limit");
                return create(state, rooms, user, scriptId, "快来杀一把吧！",
                        type == null || type.equals("-1") ? "0" : type, limit == null || limit.equals("-1") ? "0" : limit, "");
            }
        });
        // Create a room for a script: name, voice (0) or text (1), no time limit (1), a 4-digit password or none.
        server.userRoute("POST", "/api/v2/room/applyCreateRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                return create(state, rooms, user, Integer.parseInt(call.field("script_id")), call.field("room_name"),
                        call.field("room_type"), call.field("no_time_limit"), call.field("room_password"));
            }
        });
        // What was said in the room, oldest first (MMessage: 0 mine, 2 received).
        server.userRoute("GET", "/api/v2/room/getRoomChatRecord/{room_id}", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.rooms.get(Integer.parseInt(call.param("room_id")));
                JsonArray lines = new JsonArray();
                if (room != null) {
                    for (Rooms.ChatLine line : room.chat) {
                        if (line.targetUserId != 0 && line.targetUserId != id(user) && line.userId != id(user)) {
                            continue;
                        }
                        JsonObject m = new JsonObject();
                        m.addProperty("type", line.userId == id(user) ? 0 : 2);
                        m.addProperty("msg", line.msg);
                        m.addProperty("timestamp", line.time);
                        m.addProperty("user_id", String.valueOf(line.userId));
                        m.addProperty("target_user_id", line.targetUserId);
                        Rooms.Member speaker = room.members.get(line.userId);
                        m.addProperty("role_id", speaker == null ? 0 : speaker.roleId);
                        JsonArray clues = new JsonArray();
                        for (int clue : line.clueIds) {
                            clues.add(clue);
                        }
                        m.add("clue_id", clues);
                        lines.add(m);
                    }
                }
                return Reply.ok(lines);
            }
        });
        // The owner, not ready, changes the waiting room's script: roles and ready states start
        // afresh, the others are told (3013).
        server.userRoute("POST", "/api/v2/room/changeScript", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room room = rooms.rooms.get(Integer.parseInt(call.field("room_id")));
                JsonObject script = script(state, Integer.parseInt(call.field("script_id")));
                String refused = room == null ? "房间不存在"
                        : room.ownerId != id(user) ? "只有房主可以换剧本"
                        : room.phase != 0 || room.ready.contains(id(user)) ? "已准备，不能换剧本"
                        : script == null ? "剧本不存在"
                        : !owns(state, user, script) ? "你还没有这个剧本"
                        : script.get("role_num").getAsInt() < room.members.size() ? "房间人数超过了这个剧本的人数" : null;
                if (refused != null) {
                    return Reply.error(1, refused);
                }
                room.scriptId = script.get("id").getAsInt();
                room.seats = script.get("role_num").getAsInt();
                room.ready.clear();
                for (Rooms.Member member : room.members.values()) {
                    member.roleId = 0;
                }
                server.roomSocket().tell(room, id(user), 3013, com.milelia.murdermystery.ChangeScriptNotify.newBuilder()
                        .setScriptName(script.get("name").getAsString()).build());
                return Reply.ok(null);
            }
        });
        // Move to another waiting room of the same kind with a free seat and no password.
        server.userRoute("POST", "/api/v2/room/changeRoom", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                Rooms.Room from = rooms.rooms.get(Integer.parseInt(call.field("room_id")));
                if (from == null || !from.members.containsKey(id(user))) {
                    return Reply.error(NO_SUCH_ROOM, "房间不存在");
                }
                if (from.phase != 0 || from.ready.contains(id(user))) {
                    return Reply.error(1, "已准备，不能换房间");
                }
                Rooms.Room to = null;
                for (Rooms.Room room : sorted(rooms)) {
                    if (room != from && room.type == from.type && room.phase == 0 && room.password.isEmpty()
                            && (room.seats == 0 || room.members.size() < room.seats)
                            && owns(state, user, script(state, room.scriptId))) {
                        to = room;
                        break;
                    }
                }
                if (to == null) {
                    return Reply.error(1, "暂时没有可换的房间");
                }
                int newOwner = rooms.leave(from, id(user));
                server.roomSocket().tell(from, id(user), 3003, com.milelia.murdermystery.IntPairMessage.newBuilder()
                        .setId(id(user)).setValue(newOwner).build());
                Rooms.Member member = rooms.join(to.id, id(user), user.get("nickname").getAsString());
                member.avatar = user.has("avatar") ? user.get("avatar").getAsString() : "";
                JsonObject data = new JsonObject();
                data.addProperty("room_id", to.id);
                data.addProperty("room_no", to.roomNo);
                data.addProperty("script_id", to.scriptId);
                return Reply.ok(data);
            }
        });
    }

    private static final Map<State, List<JsonObject>> INVITATIONS = new WeakHashMap<>();

    /** Room invitations sent (InviteRecordListModel.DataBean's fields plus "to"), seeded from "room_invitations". */
    static synchronized List<JsonObject> invitations(State state) {
        List<JsonObject> list = INVITATIONS.get(state);
        if (list == null) {
            list = new ArrayList<>();
            JsonArray seeded = state.seed.getAsJsonArray("room_invitations");
            if (seeded != null) {
                for (JsonElement e : seeded) {
                    list.add(e.getAsJsonObject().deepCopy());
                }
            }
            INVITATIONS.put(state, list);
        }
        return list;
    }

    /** The user's friends (FriendArea's friendships, "a b" pairs). */
    private static List<String> friends(State state, String userId) {
        List<String> ids = new ArrayList<>();
        FriendArea.Social social = FriendArea.of(state);
        synchronized (social) {
            for (String pair : social.friendships) {
                String[] ab = pair.split(" ");
                if (ab[0].equals(userId) || ab[1].equals(userId)) {
                    ids.add(ab[0].equals(userId) ? ab[1] : ab[0]);
                }
            }
        }
        return ids;
    }

    private static void invitationRoutes(GameServer server) {
        // The friends the user may invite to the room: 1 may, 0 invited already.
        server.userRoute("GET", "/api/user/inviteFriendList", (call, state, user) -> {
            String roomId = call.query("room_id");
            List<JsonObject> rows = new ArrayList<>();
            for (String friendId : friends(state, user.get("id").getAsString())) {
                JsonObject friend = state.user(friendId);
                if (friend == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", friendId);
                row.addProperty("nickname", friend.get("nickname").getAsString());
                row.addProperty("avatar", friend.has("avatar") ? friend.get("avatar").getAsString() : "");
                row.addProperty("avatar_frame", "");
                row.addProperty("lv", 1);
                row.addProperty("score", 0);
                boolean invited = false;
                synchronized (RoomArea.class) {
                    for (JsonObject sent : invitations(state)) {
                        invited |= sent.get("to").getAsString().equals(friendId)
                                && String.valueOf(sent.get("room_id").getAsInt()).equals(roomId);
                    }
                }
                row.addProperty("invite_status", invited ? 0 : 1);
                rows.add(row);
            }
            return Reply.ok(page(rows, call.query("page")));
        });
        // Invite a friend to the room the user is in; the friend's phone is told (an IM command message).
        server.userRoute("POST", "/api/room/inviteFriend", (call, state, user) -> {
            Rooms rooms = Rooms.of(state);
            JsonObject invitation = new JsonObject();
            synchronized (rooms) {
                Rooms.Room room = rooms.rooms.get(Integer.parseInt(call.field("room_id")));
                String to = call.field("user_id");
                if (room == null || !room.members.containsKey(id(user))) {
                    return Reply.error(NO_SUCH_ROOM, "房间不存在");
                }
                if (to == null || !friends(state, user.get("id").getAsString()).contains(to)) {
                    return Reply.error(1, "只能邀请好友");
                }
                JsonObject script = script(state, room.scriptId);
                invitation.addProperty("user_id", user.get("id").getAsString());
                invitation.addProperty("nickname", user.get("nickname").getAsString());
                invitation.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
                invitation.addProperty("avatar_frame", "");
                invitation.addProperty("to", to);
                invitation.addProperty("room_id", room.id);
                invitation.addProperty("room_no", room.roomNo);
                invitation.addProperty("room_password", room.password);
                invitation.addProperty("script_id", room.scriptId);
                invitation.addProperty("script_name", script.get("name").getAsString());
                invitation.addProperty("script_cover", script.get("cover").getAsString());
                invitation.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new java.util.Date()));
                invitation.addProperty("status", 0);
                synchronized (RoomArea.class) {
                    invitations(state).add(0, invitation);
                }
                JsonObject shown = new JsonObject();
                shown.addProperty("id", user.get("id").getAsString());
                shown.addProperty("nickname", user.get("nickname").getAsString());
                shown.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
                for (String key : new String[]{"name", "cover", "role_num", "expected_time", "difficulty", "is_new", "rate"}) {
                    shown.add(key, script.get(key));
                }
                shown.addProperty("room_no", room.roomNo);
                shown.addProperty("password", room.password);
                com.hyphenate.chat.EMMessage message = new com.hyphenate.chat.EMMessage();
                message.setFrom(user.get("id").getAsString());
                message.setTo(to);
                message.addBody(new com.hyphenate.chat.EMCmdMessageBody(
                        com.milelia.murdermystery.easeui.helper.CmdMessageHandler.ACTION_ROOM_INVITATION));
                message.setAttribute("invitation", shown.toString().replace(PictureArea.SERVER, server.baseUrl()));
                com.hyphenate.chat.EMClient.getInstance().chatManager().deliverCmdMessage(message);
            }
            return Reply.ok(null);
        });
        // The invitations the user received, newest first.
        server.userRoute("GET", "/api/user/inviteRecordList", (call, state, user) -> {
            // 1: the room still waits with a free seat (join), 0: expired.
            List<JsonObject> rows = new ArrayList<>();
            Rooms rooms = Rooms.of(state);
            synchronized (rooms) {
                synchronized (RoomArea.class) {
                    for (JsonObject invitation : invitations(state)) {
                        if (invitation.get("to").getAsString().equals(user.get("id").getAsString())) {
                            Rooms.Room room = rooms.rooms.get(invitation.get("room_id").getAsInt());
                            boolean open = room != null && room.phase == 0
                                    && (room.seats == 0 || room.members.size() < room.seats);
                            JsonObject row = invitation.deepCopy();
                            row.addProperty("status", open ? 1 : 0);
                            rows.add(row);
                        }
                    }
                }
            }
            return Reply.ok(page(rows, call.query("page")));
        });
    }

    /** The ids of the room's members (none when there is no such room). */
    public static java.util.Set<Integer> members(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            Rooms.Room room = rooms.rooms.get(roomId);
            return room == null ? java.util.Collections.emptySet() : new java.util.HashSet<>(room.members.keySet());
        }
    }

    /** The texts said in the room, oldest first. */
    public static List<String> chat(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            List<String> texts = new ArrayList<>();
            Rooms.Room room = rooms.rooms.get(roomId);
            if (room != null) {
                for (Rooms.ChatLine line : room.chat) {
                    texts.add(line.msg);
                }
            }
            return texts;
        }
    }

    /** What api/room/getRoomInfo answers for the room (owner, phase, members with roles and ready states), or null. */
    public static JsonObject info(State state, int roomId) {
        Rooms rooms = Rooms.of(state);
        synchronized (rooms) {
            Rooms.Room room = rooms.rooms.get(roomId);
            return room == null ? null : roomInfo(state, room);
        }
    }

    /** Checks a join and makes the user a member (the socket tells the room when the user logs in). */
    static MockResponse join(State state, Rooms rooms, JsonObject user, Rooms.Room room, String password) {
        if (room == null) {
            return Reply.error(NO_SUCH_ROOM, "房间不存在");
        }
        int userId = id(user);
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id);
        data.addProperty("room_no", room.roomNo);
        data.addProperty("room_type", room.type);
        data.addProperty("script_id", room.scriptId);
        data.addProperty("has_password", room.password.isEmpty() ? 0 : 1);
        data.addProperty("user_id", String.valueOf(userId));
        data.addProperty("nickname", user.get("nickname").getAsString());
        data.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        Rooms.Room mine = rooms.roomOf(userId);
        if (mine == room) {
            return Reply.ok(data);
        }
        if (user.has("room_banned_until") && user.get("room_banned_until").getAsLong() > state.now()) {
            // Refusals carry no room, or the callers take them for a join into it.
            JsonObject until = new JsonObject();
            until.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new java.util.Date(user.get("room_banned_until").getAsLong() * 1000)));
            return Reply.body(BANNED, "你暂时不能进入房间", until);
        }
        if (mine != null) {
            JsonObject in = new JsonObject();
            in.addProperty("room_id", mine.id);
            return Reply.body(IN_A_ROOM, "你已在房间" + mine.roomNo + "中", in);
        }
        if (!room.password.isEmpty() && (password == null || password.isEmpty())) {
            return Reply.error(PASSWORD_NEEDED, "该房间需要密码");
        }
        if (!room.password.isEmpty() && !room.password.equals(password)) {
            return Reply.error(WRONG_PASSWORD, "房间密码错误");
        }
        if (room.phase != 0) {
            return Reply.error(1, "该房间的游戏已开始");
        }
        if (room.seats > 0 && room.members.size() >= room.seats) {
            return Reply.error(1, "房间已满");
        }
        Rooms.Member member = rooms.join(room.id, userId, user.get("nickname").getAsString());
        member.avatar = user.has("avatar") ? user.get("avatar").getAsString() : "";
        return Reply.ok(data);
    }

    static JsonObject roomInfo(State state, Rooms.Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("owner_id", String.valueOf(room.ownerId));
        data.addProperty("script_id", room.scriptId);
        data.addProperty("room_no", room.roomNo);
        data.addProperty("room_name", room.name);
        data.addProperty("room_type", room.type);
        data.addProperty("current_stage", room.phase);
        data.addProperty("player_num", room.seats);
        JsonObject script = script(state, room.scriptId);
        data.addProperty("init_ap_one", script != null && script.has("init_ap_1") ? script.get("init_ap_1").getAsInt() : 0);
        data.addProperty("init_ap_two", script != null && script.has("init_ap_2") ? script.get("init_ap_2").getAsInt() : 0);
        data.addProperty("no_time_limit", room.noTimeLimit);
        data.add("stage_start_time", new JsonArray());
        JsonArray members = new JsonArray();
        for (Rooms.Member member : room.members.values()) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", String.valueOf(member.userId));
            m.addProperty("is_owner", member.userId == room.ownerId);
            m.addProperty("group_id", "0");
            m.addProperty("is_played", false);
            m.addProperty("is_offline", false);
            m.addProperty("is_leave", 0);
            m.addProperty("nickname", member.nickname);
            m.addProperty("avatar", member.avatar);
            m.addProperty("avatar_frame", "");
            m.addProperty("is_ready", room.ready.contains(member.userId) ? 1 : 0);
            JsonObject role = role(script, member.roleId);
            if (role != null) {
                m.add("role", role);
            }
            members.add(m);
        }
        data.add("room_member", members);
        return data;
    }

    /** One row of the hall (GameCenterRoomModel.DataBean): the room and its script. */
    private static JsonObject listItem(State state, JsonObject user, Rooms.Room room, JsonObject script) {
        JsonObject item = new JsonObject();
        if (script != null) {
            for (String key : new String[]{"name", "cover", "background", "difficulty", "expected_time", "guide",
                    "rate", "role_num", "is_new", "is_recomment", "hot_score", "truth", "get_condition",
                    "get_condition_value"}) {
                if (script.has(key)) {
                    item.add(key, script.get(key));
                }
            }
            item.addProperty("script_name", script.get("name").getAsString());
            if (script.has("subject")) {
                item.addProperty("subject_name", script.getAsJsonObject("subject").get("name").getAsString());
            }
        }
        item.addProperty("id", room.id);
        item.addProperty("room_id", room.id);
        item.addProperty("room_no", room.roomNo);
        item.addProperty("room_name", room.name);
        item.addProperty("room_type", room.type);
        item.addProperty("script_id", room.scriptId);
        item.addProperty("has_password", room.password.isEmpty() ? 0 : 1);
        item.addProperty("member_num", room.members.size());
        item.addProperty("no_time_limit", room.noTimeLimit);
        item.addProperty("room_status", room.phase == 0 ? 1 : 2);
        item.addProperty("low_level", 0);
        item.addProperty("script_haved", script != null && owns(state, user, script));
        return item;
    }

    private static boolean owns(State state, JsonObject user, JsonObject script) {
        return ScriptsArea.of(state).owns(user.get("id").getAsString(), script);
    }

    private static JsonObject page(List<JsonObject> rows, String pageParam) {
        int page = pageParam == null ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("last_page", last);
        data.addProperty("per_page", String.valueOf(PAGE_SIZE));
        data.addProperty("total", rows.size());
        data.addProperty("from", items.size() == 0 ? 0 : (page - 1) * PAGE_SIZE + 1);
        data.addProperty("to", (page - 1) * PAGE_SIZE + items.size());
        data.add("data", items);
        return data;
    }

    /** The first waiting room the user may quick-join: no password, a free seat, a script the user has. */
    private static Rooms.Room match(State state, Rooms rooms, JsonObject user, int scriptId, String type, String noTimeLimit) {
        for (Rooms.Room room : sorted(rooms)) {
            JsonObject script = script(state, room.scriptId);
            if (room.phase == 0 && room.password.isEmpty() && script != null && owns(state, user, script)
                    && (room.seats == 0 || room.members.size() < room.seats)
                    && (scriptId == 0 || room.scriptId == scriptId)
                    && (type == null || type.equals("-1") || type.equals(String.valueOf(room.type)))
                    && (noTimeLimit == null || noTimeLimit.equals("-1") || noTimeLimit.equals(String.valueOf(room.noTimeLimit)))) {
                return room;
            }
        }
        return null;
    }

    /** A new room for the script, the user its owner and first member. */
    static MockResponse create(State state, Rooms rooms, JsonObject user, int scriptId, String name, String type,
            String noTimeLimit, String password) {
        JsonObject script = script(state, scriptId);
        Rooms.Room mine = rooms.roomOf(id(user));
        String refused = script == null ? "剧本不存在"
                : !owns(state, user, script) ? "你还没有这个剧本"
                : mine != null ? "你已在房间" + mine.roomNo + "中"
                : name == null || name.trim().isEmpty() ? "请输入房间名"
                : password != null && !password.isEmpty() && !password.matches("\\d{4}") ? "房间密码须为4位数字" : null;
        if (refused != null) {
            return Reply.error(1, refused);
        }
        int id = 1;
        int number = 2001;
        for (Rooms.Room room : rooms.rooms.values()) {
            id = Math.max(id, room.id + 1);
            number = Math.max(number, room.roomNo + 1);
        }
        Rooms.Room room = rooms.room(id);
        room.roomNo = number;
        room.name = name.trim();
        room.password = password == null ? "" : password;
        room.type = Integer.parseInt(type == null ? "0" : type);
        room.noTimeLimit = noTimeLimit == null ? 0 : Integer.parseInt(noTimeLimit);
        room.scriptId = scriptId;
        room.seats = script.get("role_num").getAsInt();
        Rooms.Member member = rooms.join(room.id, id(user), user.get("nickname").getAsString());
        member.avatar = user.has("avatar") ? user.get("avatar").getAsString() : "";
        GameArea.startAlone(state, room, member);
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id);
        data.addProperty("room_no", room.roomNo);
        data.addProperty("room_type", room.type);
        data.addProperty("script_id", scriptId);
        data.addProperty("password", room.password);
        data.addProperty("name", room.name);
        data.addProperty("status", 1);
        return Reply.ok(data);
    }

    /** The rooms by id, oldest first. */
    private static List<Rooms.Room> sorted(Rooms rooms) {
        List<Rooms.Room> list = new ArrayList<>(rooms.rooms.values());
        list.sort((a, b) -> Integer.compare(a.id, b.id));
        return list;
    }

    private static Rooms.Room byNumber(Rooms rooms, String roomNo) {
        for (Rooms.Room room : rooms.rooms.values()) {
            if (String.valueOf(room.roomNo).equals(roomNo)) {
                return room;
            }
        }
        return null;
    }

    /** The seeded script, or null. */
    static JsonObject script(State state, int scriptId) {
        return ScriptsArea.of(state).script(scriptId);
    }

    /** The script's role (RoomMemberDetailModel's RoleBean), or null. */
    private static JsonObject role(JsonObject script, int roleId) {
        if (script == null || roleId == 0) {
            return null;
        }
        for (JsonElement e : script.getAsJsonArray("roles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == roleId) {
                JsonObject role = e.getAsJsonObject().deepCopy();
                if (!role.has("task")) {
                    role.add("task", new JsonArray());
                }
                return role;
            }
        }
        return null;
    }

    /** Players the script needs (its role_num); 0 when unknown. */
    static int seats(State state, int scriptId) {
        JsonObject script = script(state, scriptId);
        return script == null ? 0 : script.get("role_num").getAsInt();
    }

    private static int id(JsonObject user) {
        return user.get("id").getAsInt();
    }
}
