/*
 * Runs the game screen's websocket login under Robolectric against a MockWebServer. That server's
 * dispatcher upgrades each request through one shared RoomSocket and wraps its listener in
 * Recording, so the test sees every server-side socket and the op read from every binary frame.
 * setUp points the app at the server with the murdermystery.socketUrl system property and stores a
 * user id and token. tearDown stops the heartbeat timer, destroys the WebSocketClient singleton
 * and clears the property, so tests do not share a connection. Each test starts a GameActivity
 * that records its room loads, then polls with await until the expected ops or loads appear.
 */
package com.milelia.murdermystery.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppFlow.await;

import android.os.Looper;

import com.im.websocket.websocketlib.WebSocketClient;
import com.milelia.murdermystery.module.room.presenter.IGamePlayingProtoInterface;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import standin.RoomSocket;

/**
 * The game screen's base activity logs in to the stand-in server's room socket through the websocket
 * replacement: op 7 is answered with op 8, the room loads and the heartbeat (op 2) starts; when the server
 * drops the connection the screen is told, the client connects again and the screen logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSocketLoginTest {
    /**
     * Written into the activity's roomId in startScreen, after onCreate has already run.
     */
    private static final int ROOM_ID = 77;

    /**
     * Static, so Robolectric can build it without an enclosing GameSocketLoginTest instance. Only
     * initRoomData is overridden, and the connection, login and reconnect logic all come from
     * AbsWebSocketFragmentActivity.
     */
    public static class GameActivity extends AbsWebSocketFragmentActivity {
        /**
         * A thread-safe list, because the loads are appended from the activity's callbacks while
         * the tests read the list through await.
         */
        final List<String> roomLoads = new CopyOnWriteArrayList<>();

        @Override
        public void initRoomData() {
            // Each load records the thread it ran on, so a test can check that loading the room
            // after login happens on the main looper.
            roomLoads.add(Looper.myLooper() == Looper.getMainLooper() ? "on main" : "off main");
        }
    }

    private MockWebServer server;
    /** The server's end of each connection, and the ops it received, in order. */
    private final List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
    /**
     * Filled by Recording.onMessage with the int at byte offset 8 of each frame the server
     * receives, in arrival order across all connections.
     */
    private final List<Integer> serverOps = new CopyOnWriteArrayList<>();
    /**
     * Filled by the proxy from screen(), one "name on main" or "name off main" entry per callback.
     */
    private final List<String> screenCalls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        final RoomSocket roomSocket = new RoomSocket();
        server = new MockWebServer();
        // The dispatcher runs for every request, including the reconnect, and each upgrade gets
        // its own Recording, so serverSockets gains one entry per connection.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse upgrade = roomSocket.upgrade(request);
                return upgrade.withWebSocketUpgrade(new Recording(upgrade.getWebSocketListener()));
            }
        });
        server.start();
        // The port is only known after start(), so the URL property can be set only here. It is
        // cleared again in tearDown.
        System.setProperty("murdermystery.socketUrl", "ws://" + server.getHostName() + ":" + server.getPort() + "/sub");
        UserInfoPrefs.getInstance().setString("user_id", "1001");
        UserInfoPrefs.getInstance().setString("access_token", "token-1001");
    }

    @After
    public void tearDown() throws Exception {
        // The heartbeat timer is closed before the client is destroyed, so no heartbeat is left
        // running after the test. getInstance() can be null if no screen ever created the client.
        HeartTimerUtils.getInstance().closeTimer();
        if (WebSocketClient.getInstance() != null) {
            WebSocketClient.getInstance().destroy();
        }
        System.clearProperty("murdermystery.socketUrl");
        server.shutdown();
    }

    private GameActivity startScreen() {
        // The activity is only created, not started or resumed.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        // as the game screens do: the room id is set after the base class's onCreate
        activity.roomId = ROOM_ID;
        // Attached after creation, so the screen's callbacks reach the recording proxy.
        activity.setiGamePlayingProtoInterface(screen());
        return activity;
    }

    @Test
    public void loginIsAnsweredLoadsTheRoomAndStartsTheHeartbeat() throws Exception {
        final GameActivity activity = startScreen();

        await(() -> activity.roomLoads.size() == 1);
        assertEquals("on main", activity.roomLoads.get(0));
        // The first frame the server reads must be the login, op 7.
        assertEquals(Integer.valueOf(7), serverOps.get(0));
        await(() -> serverOps.contains(2));
    }

    @Test
    public void afterTheServerDropsTheConnectionTheScreenLogsInAgain() throws Exception {
        final GameActivity activity = startScreen();
        await(() -> activity.roomLoads.size() == 1);

        // The server's end closes with 1001 (going away), which forces the client through its
        // drop-and-reconnect path.
        serverSockets.get(0).close(1001, "server going away");

        // A second room load means the client reconnected and the login was answered again.
        await(() -> activity.roomLoads.size() == 2);
        assertEquals(2, serverSockets.size());
        assertTrue(screenCalls.contains("showRefreshDialog on main"));
        assertEquals(2, count(serverOps, 7));
        // A snapshot of the heartbeats counted so far. For example, with 3 counted, the test waits
        // for a 4th, which shows the heartbeat is still sending after the reconnect.
        int heartbeats = count(serverOps, 2);
        await(() -> count(serverOps, 2) > heartbeats);
    }

    /** The game screen's callbacks: each call is noted with the thread it came on. */
    private IGamePlayingProtoInterface screen() {
        // A dynamic proxy that returns null for every call, so it records each callback without
        // acting on it.
        return (IGamePlayingProtoInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGamePlayingProtoInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        screenCalls.add(method.getName()
                                + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
                        return null;
                    }
                });
    }

    private static int count(List<Integer> ops, int op) {
        int n = 0;
        for (int o : ops) {
            if (o == op) {
                n++;
            }
        }
        return n;
    }

    /** Passes everything to the room socket's listener, keeping the server's end and the ops it reads. */
    private class Recording extends WebSocketListener {
        private final WebSocketListener room;

        Recording(WebSocketListener room) {
            this.room = room;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The socket is added before the event is forwarded, so it is already listed when
            // RoomSocket reacts to the open.
            serverSockets.add(webSocket);
            room.onOpen(webSocket, response);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Reads a big-endian int from bytes 8 to 11 of the frame. A frame whose bytes 8 to 11
            // are 00 00 00 07 records op 7. A frame shorter than 12 bytes throws
            // IndexOutOfBoundsException here, before the frame is forwarded.
            serverOps.add(ByteBuffer.wrap(bytes.toByteArray()).getInt(8));
            room.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            room.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            room.onClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            room.onFailure(webSocket, t, response);
        }
    }
}
