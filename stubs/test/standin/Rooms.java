/*
 * Plain stand-in for the game server's room state (not a rebuild of the real server): who is in which
 * room, each room's members, owner, roles, phase, ready set, speaker, votes, action points and clues.
 * RoomSocket changes it; the HTTP side of the stand-in server may read and seed it (same package).
 */
package standin;

import com.milelia.murdermystery.GamePhase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class Rooms {
    final Map<Integer, Room> rooms = new HashMap<>();
    /** user id → room id, kept across re-logins that send room 0. */
    final Map<Integer, Integer> roomOfUser = new HashMap<>();
    /** The data file as read (RoomSocket reads "room_idle_seconds" from it). */
    com.google.gson.JsonObject seed;

    private static final Map<State, Rooms> OF_STATE = new WeakHashMap<>();

    /** The rooms of one seeding of the state (RoomArea seeds them); the HTTP areas and the socket share them. */
    static synchronized Rooms of(State state) {
        Rooms rooms = OF_STATE.get(state);
        if (rooms == null) {
            rooms = new Rooms();
            rooms.seed = state.seed;
            RoomArea.seed(rooms, state);
            OF_STATE.put(state, rooms);
        }
        return rooms;
    }

    static class Member {
        final int userId;
        String nickname;
        String avatar = "";
        /** 0 = no role picked. */
        int roleId;
        /** Told to the room (3002) once the member's socket logged in; seeded members count as present. */
        boolean announced;
        /**
         * What a seeded member (not online) does of its own: the role it likes at the result (0: none), and
         * whether it asks to dissolve the room once the game is on.
         */
        int likeRoleId;
        boolean asksToDissolve;
        /** Whether it refuses a clue offered to it (it takes one otherwise). */
        boolean refusesClues;

        Member(int userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    /** One chat message: who said it, to whom (0: the room), the text or the clues shown, when (epoch ms). */
    static class ChatLine {
        final int userId;
        final int targetUserId;
        final String msg;
        final List<Integer> clueIds;
        final long time = System.currentTimeMillis();

        ChatLine(int userId, int targetUserId, String msg, List<Integer> clueIds) {
            this.userId = userId;
            this.targetUserId = targetUserId;
            this.msg = msg;
            this.clueIds = clueIds;
        }
    }

    static class Room {
        final int id;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        int ownerId;
        /** What the hall shows and joining checks: number, name, password ("" none), 0 voice / 1 text, no time limit. */
        int roomNo;
        String name = "";
        String password = "";
        int type;
        int noTimeLimit;
        /** What was said in the room (op 1007), oldest first. */
        final List<ChatLine> chat = new ArrayList<>();
        /** 0 waiting room, 1..9 the game phases (GamePhase numbers). */
        int phase;
        /** Players the script needs; 0 = as many as are in the room. */
        int seats;
        final Set<Integer> ready = new HashSet<>();
        /** Role ids in speaking order for phases 2 and 7, and the index of the one speaking. */
        final List<Integer> speakers = new ArrayList<>();
        int speaker;
        final Set<Integer> voted = new HashSet<>();
        final Map<Integer, Integer> actionPoints = new HashMap<>();
        /** clue id → user who looked at it. */
        final Map<Integer, Integer> lookedClues = new HashMap<>();
        final Set<Integer> openClues = new HashSet<>();
        /** The script played; 0 = none yet. */
        int scriptId;
        /** user id → the role id voted for in phase 8. */
        final Map<Integer, Integer> votes = new HashMap<>();
        /** phase → when it began, epoch seconds. */
        final Map<Integer, Long> phaseStart = new HashMap<>();
        /** clue id → the user it is offered to, while the offer stands. */
        final Map<Integer, Integer> givenClues = new HashMap<>();
        /** role id → likes in the result; user id → role liked. */
        final Map<Integer, Integer> likedRole = new HashMap<>();
        /** Members who asked to dissolve (1005: del true) or to restart / play again (1018 / 1019). */
        final Set<Integer> dissolveVotes = new HashSet<>();
        final Set<Integer> againVotes = new HashSet<>();
        /** Which vote to dissolve is running (a "no" ends one); the role named MVP at the result (0: none yet). */
        int dissolveRound;
        int mvpRoleId;
        /** user id → the desk group picked in phases 4 and 6; special tool clues already used. */
        final Map<Integer, String> groups = new HashMap<>();
        final Set<Integer> usedTools = new HashSet<>();
        /** When a member last sent something (epoch ms); whether the owner was asked if still there (3014). */
        long lastActive = System.currentTimeMillis();
        boolean askingOwner;

        Room(int id) {
            this.id = id;
        }

        Member roleHolder(int roleId) {
            for (Member member : members.values()) {
                if (member.roleId == roleId) {
                    return member;
                }
            }
            return null;
        }

        boolean allReady() {
            if (members.isEmpty() || members.size() < seats || ready.size() < members.size()) {
                return false;
            }
            if (phase == 0) {
                for (Member member : members.values()) {
                    if (member.roleId == 0) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /** Action points a player starts the room's search phase with: the script's init_ap_1 (first search) or init_ap_2. */
    int actionPoints(Room room) {
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("scripts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == room.scriptId) {
                return e.getAsJsonObject().get(room.phase == GamePhase.GAME_SECODN_SEARCH_PHASE_VALUE ? "init_ap_2" : "init_ap_1").getAsInt();
            }
        }
        return 0;
    }

    synchronized Room room(int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** Adds the user to the room (the first one in owns it); null when already a member. */
    synchronized Member join(int roomId, int userId, String nickname) {
        Room room = room(roomId);
        if (room.members.containsKey(userId)) {
            return null;
        }
        Member member = new Member(userId, nickname);
        room.members.put(userId, member);
        if (room.ownerId == 0) {
            room.ownerId = userId;
        }
        roomOfUser.put(userId, roomId);
        return member;
    }

    /** A restart: the same members and roles back in the waiting room, the game's traces gone. */
    synchronized void restart(Room room) {
        room.phase = 0;
        room.ready.clear();
        room.speakers.clear();
        room.speaker = 0;
        room.voted.clear();
        room.votes.clear();
        room.actionPoints.clear();
        room.lookedClues.clear();
        room.openClues.clear();
        room.givenClues.clear();
        room.likedRole.clear();
        room.dissolveVotes.clear();
        room.mvpRoleId = 0;
        room.phaseStart.clear();
        room.groups.clear();
        room.usedTools.clear();
    }

    /**
     * Play again: a new room of the same script; the members who are not online (seeded ones) move
     * there with their roles at once, the others join it themselves.
     */
    synchronized Room playAgain(Room room, Set<Integer> online) {
        int id = room.id;
        while (rooms.containsKey(id)) {
            id++;
        }
        Room next = room(id);
        next.scriptId = room.scriptId;
        next.seats = room.seats;
        next.name = room.name;
        next.type = room.type;
        next.noTimeLimit = room.noTimeLimit;
        for (Room other : rooms.values()) {
            next.roomNo = Math.max(next.roomNo, other.roomNo + 1);
        }
        for (Member member : new ArrayList<>(room.members.values())) {
            if (!online.contains(member.userId)) {
                leave(room, member.userId);
                Member moved = join(id, member.userId, member.nickname);
                moved.avatar = member.avatar;
                moved.roleId = member.roleId;
            }
        }
        return next;
    }

    /** The room the user is in, or null. */
    synchronized Room roomOf(int userId) {
        Integer roomId = roomOfUser.get(userId);
        return roomId == null ? null : rooms.get(roomId);
    }

    /** Takes the user out of the room; returns the new owner's id, or 0 when the owner stays. */
    synchronized int leave(Room room, int userId) {
        room.members.remove(userId);
        room.ready.remove(userId);
        room.voted.remove(userId);
        room.actionPoints.remove(userId);
        roomOfUser.remove(userId);
        int newOwner = 0;
        if (room.ownerId == userId) {
            room.ownerId = room.members.isEmpty() ? 0 : room.members.keySet().iterator().next();
            newOwner = room.ownerId;
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        }
        return newOwner;
    }
}
