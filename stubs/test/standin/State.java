// Part of the stand-in game server (plain): its in-memory state, seeded from a JSON data file on
// the test class path (standin/data.json). Areas keep what the app sends here, so later calls see
// it. Times are epoch seconds, as the app's models carry them.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    /** The data file as read; areas take their own seed parts from it. */
    public final JsonObject seed;
    /** What GET api/version/getLatestVersion offers (LatestVersionModel.DataBean's fields). */
    public final JsonObject latestVersion;
    /** Users by id (UserModel.DataBean's fields, plus password). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Access token to user id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** How long a token issued now lives, in seconds. */
    public long tokenLifetime;

    private State(JsonObject seed) {
        this.seed = seed;
        this.latestVersion = seed.getAsJsonObject("latest_version").deepCopy();
        this.tokenLifetime = seed.get("token_lifetime").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            users.put(user.get("id").getAsString(), user);
            if (user.has("access_token")) {
                tokens.put(user.get("access_token").getAsString(), user.get("id").getAsString());
            }
        }
    }

    /**
     * Loads a data file on the class path. A file path instead (the launcher's -Ddata=FILE) seeds
     * standin/data.json with each top-level key of FILE put in place of its own.
     */
    public static State load(String resource) {
        if (!new java.io.File(resource).isFile()) {
            return new State(read(State.class.getClassLoader().getResourceAsStream(resource), resource));
        }
        JsonObject seed = read(State.class.getClassLoader().getResourceAsStream("standin/data.json"), "standin/data.json");
        try {
            for (Map.Entry<String, JsonElement> e : read(new java.io.FileInputStream(resource), resource).entrySet()) {
                seed.add(e.getKey(), e.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new State(seed);
    }

    private static JsonObject read(InputStream in, String name) {
        if (in == null) {
            throw new IllegalStateException("no data file " + name + " on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's clock, epoch seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    public JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user whose token an Authorization header ("bearer <token>") carries, or null. */
    public JsonObject userByAuthorization(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.trim();
        int space = token.lastIndexOf(' ');
        if (space >= 0) {
            token = token.substring(space + 1);
        }
        return user(tokens.get(token));
    }

    /** Gives the user a new access token in place of the old one; returns the token's meta. */
    public JsonObject issueToken(JsonObject user) {
        String id = user.get("id").getAsString();
        tokens.values().remove(id);
        String token = "tok-" + id + "-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        user.addProperty("access_token", token);
        JsonObject meta = new JsonObject();
        meta.addProperty("access_token", token);
        meta.addProperty("token_type", "bearer");
        meta.addProperty("expires_in", now() + tokenLifetime);
        return meta;
    }
}
