// Stand-in for the game's HTTP server (plain): an okhttp3 MockWebServer on a free loopback port
// that answers the app's API from in-memory state (State, seeded from
// src/test/resources/standin/data.json). Each area of the app has its own handler class that adds
// its routes in register(...) below; the state keeps what the app sends, so later calls see it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {
    /** System properties the app reads its hosts from (ApiConstants.BASE_URL, YokaApplication). */
    public static final String BASE_URL_PROPERTY = "murdermystery.baseUrl";
    public static final String SOCKET_URL_PROPERTY = "murdermystery.socketUrl";

    private static GameServer shared;

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final String dataFile;
    private State state;
    private RoomSocket roomSocket;

    public GameServer(String dataFile) {
        this.dataFile = dataFile;
        this.state = State.load(dataFile);
        this.roomSocket = new RoomSocket(Rooms.of(state));
        register();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return GameServer.this.dispatch(request);
            }
        });
    }

    /** One handler class per area; each adds its routes here. */
    private void register() {
        new StartArea(this);
        new AccountArea(this);
        new SettingsArea(this);
        new FriendArea(this);
        new HomeArea(this);
        new ScriptsArea(this);
        new SoloArea(this);
        new PictureArea(this);
        new ProfileArea(this);
        new WalletArea(this);
        new RoomArea(this);
        new CircleArea(this);
        new GameArea(this);
    }

    /**
     * The server of this JVM, started on first use; the app's hosts are pointed at it. The app keeps
     * its base URL for the life of the JVM, so tests share one server and call reset() between them.
     */
    public static synchronized GameServer shared() {
        if (shared == null) {
            shared = new GameServer(System.getProperty("data", "standin/data.json"));
            shared.start();
        }
        return shared;
    }

    public GameServer start() {
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        System.setProperty(SOCKET_URL_PROPERTY, socketUrl());
        return this;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds the state again from the data file and forgets the calls seen. */
    public synchronized GameServer reset() {
        state = State.load(dataFile);
        roomSocket = new RoomSocket(Rooms.of(state));
        calls.clear();
        return this;
    }

    public String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public String socketUrl() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/sub";
    }

    /** The room socket of the present state (reset() makes a new one). */
    synchronized RoomSocket roomSocket() {
        return roomSocket;
    }

    public synchronized State state() {
        return state;
    }

    /** Every request answered so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The calls to one route, e.g. calls("PUT", "/api/auth/login/current"). */
    public List<Call> calls(String method, String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls()) {
            if (call.method.equals(method) && call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Adds a route; the path may hold {name} parts, read back with Call.param(name). */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Adds a route for the signed-in user (the one the request's token names); 401 for nobody. */
    public void userRoute(String method, String path, UserHandler handler) {
        route(method, path, (call, state) -> {
            JsonObject user = state.userByAuthorization(call.header("Authorization"));
            return user == null ? Reply.status(401) : handler.handle(call, state, user);
        });
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return roomSocket.upgrade(request);
        }
        Call call = new Call(request);
        calls.add(call);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    call.params.put(route.names.get(i), m.group(i + 1));
                }
                return PictureArea.withAddress(route.handler.handle(call, state), this);
            }
        }
        return Reply.status(404);
    }

    /** Answers one route. */
    public interface Handler {
        MockResponse handle(Call call, State state);
    }

    /** Answers one route for the signed-in user. */
    public interface UserHandler {
        MockResponse handle(Call call, State state, JsonObject user);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    /** One request as the handlers read it: method, path, query, form fields, headers. */
    public static final class Call {
        public final String method;
        public final String path;
        public final RecordedRequest request;
        public final String body;
        /** The body as sent (an upload's bytes). */
        public final byte[] bytes;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final HttpUrl form;

        Call(RecordedRequest request) {
            this.request = request;
            this.method = request.getMethod();
            this.path = request.getRequestUrl().encodedPath();
            this.bytes = request.getBody().readByteArray();
            this.body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
            String type = request.getHeader("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? HttpUrl.parse("http://form/?" + body) : null;
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public String field(String name) {
            return form == null ? null : form.queryParameter(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        /** The JSON body, or null. */
        public JsonObject json() {
            JsonElement e = new Gson().fromJson(body, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }
}
