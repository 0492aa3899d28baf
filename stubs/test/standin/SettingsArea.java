// Part of the stand-in game server (plain): what Settings sends besides the account endpoints of
// AccountArea: log out (the token is gone), feedback and the share credit, kept beside the state
// (SettingsArea.of(state)).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SettingsArea {
    private static final Map<State, Kept> KEPT = new WeakHashMap<>();

    /** What Settings sent: the feedback (user_id, content, contact) and the shares each user made. */
    public static final class Kept {
        public final List<JsonObject> feedback = new ArrayList<>();
        public final Map<String, Integer> shares = new LinkedHashMap<>();
    }

    public static synchronized Kept of(State state) {
        Kept kept = KEPT.get(state);
        if (kept == null) {
            kept = new Kept();
            KEPT.put(state, kept);
        }
        return kept;
    }

    public SettingsArea(GameServer server) {
        // Log out: the request's token no longer names anybody.
        server.userRoute("DELETE", "/api/auth/login/current", (call, state, user) -> {
            state.tokens.values().remove(user.get("id").getAsString());
            user.remove("access_token");
            return Reply.ok(null);
        });
        server.userRoute("POST", "/api/user/feedback", (call, state, user) -> {
            String content = call.field("content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(1, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("user_id", user.get("id").getAsString());
            feedback.addProperty("content", content);
            feedback.addProperty("contact", call.field("contact"));
            of(state).feedback.add(feedback);
            return Reply.ok(null);
        });
        // Sharing the app counts for the user (the daily task's share credit).
        server.userRoute("POST", "/api/user/shareApp", (call, state, user) -> {
            int count = of(state).shares.merge(user.get("id").getAsString(), 1, Integer::sum);
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            data.add("data", new JsonArray());
            return Reply.ok(data);
        });
    }
}
