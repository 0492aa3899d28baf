package com.milelia.murdermystery.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.im.websocket.websocketlib.WebSocketClient;
import com.im.websocket.websocketlib.WebSocketClient2;
import com.im.websocket.websocketlib.WebSocketConfig;
import com.im.websocket.websocketlib.WebSocketListenerAdapter;
import com.milelia.murdermystery.LoginRequestData;
import com.milelia.murdermystery.LoginResponse;
import com.milelia.murdermystery.ResultCode;
import com.milelia.murdermystery.module.room.util.HeartTimerUtils;
import com.milelia.murdermystery.support.packet.Packet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.RoomSocket;

/**
 * The room login through the websocket replacement and the app's handler, against the stand-in server's
 * room socket: op 7 is answered with op 8, which starts the heartbeat (op 2, answered with op 3); when the
 * server drops the connection the client connects again and logs in again. A plain Application: the
 * app's own start plays no part here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomSocketLoginTest {
    private static final int USER_ID = 1001;
    private static final int ROOM_ID = 77;

    private MockWebServer server;
    /** The server's end of each connection, in order. */
    private final List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<LoginResponse> logins = new CopyOnWriteArrayList<>();
    private WebSocketClient2 client;

    @Before
    public void setUp() throws Exception {
        final RoomSocket roomSocket = new RoomSocket();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/sub".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse upgrade = roomSocket.upgrade(request);
                return upgrade.withWebSocketUpgrade(new Recording(upgrade.getWebSocketListener()));
            }
        });
        server.start();

        WebSocketConfig config = new WebSocketConfig();
        config.setConnectUrl("ws://" + server.getHostName() + ":" + server.getPort() + "/sub");
        config.setConnectTimeout(10000);
        config.setConnectionLostTimeout(0);
        config.setReconnectFrequency(5);
        config.setHandler(new WebSocketHandler());
        config.setProcessDataOnBackground(true);
        config.setReconnectWithNetworkChanged(true);
        client = WebSocketClient.init(config);
        client.addListener(new WebSocketListenerAdapter() {
            @Override
            public void onConnected() {
                events.add(onMain("connected"));
                Packet login = new Packet();
                login.op = 7;
                login.data = LoginRequestData.newBuilder().setToken(ByteString.copyFromUtf8("token"))
                        .setUserId(USER_ID).setRoomId(ROOM_ID).build().toByteArray();
                client.send(login.getByteData());
            }

            @Override
            public void onDisconnect() {
                events.add(onMain("disconnected"));
                HeartTimerUtils.getInstance().stopTimer();
            }

            @Override
            public <T> void onMessage(ByteBuffer bytes, T data) {
                Packet packet = new Packet();
                packet.readByteData(bytes.array());
                events.add(onMain("op " + packet.op));
                if (packet.op == 8) {
                    try {
                        logins.add(LoginResponse.parseFrom(packet.data));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    HeartTimerUtils.getInstance().startHeartData();
                }
            }
        });
        HeartTimerUtils.getInstance().setListener(new HeartTimerUtils.HeartTimerListener() {
            @Override
            public void sendHeartData() {
                Packet heartbeat = new Packet();
                heartbeat.op = 2;
                client.send(heartbeat.getByteData());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        HeartTimerUtils.getInstance().closeTimer();
        client.destroy();
        server.shutdown();
    }

    @Test
    public void loginIsAnsweredAndStartsTheHeartbeat() throws Exception {
        client.start();

        await(() -> logins.size() == 1);
        assertEquals(ResultCode.SUCCESS, logins.get(0).getResult());
        assertTrue(client.isConnected());
        await(() -> events.contains("op 3 on main"));
        assertEquals("connected on main", events.get(0));
        assertEquals("op 8 on main", events.get(1));
    }

    @Test
    public void afterTheServerDropsTheConnectionTheClientReconnectsAndLogsInAgain() throws Exception {
        client.start();
        await(() -> logins.size() == 1);

        serverSockets.get(0).close(1001, "server going away");

        await(() -> logins.size() == 2);
        assertEquals(2, serverSockets.size());
        assertEquals(ResultCode.SUCCESS, logins.get(1).getResult());
        assertTrue(events.indexOf("disconnected on main") > events.indexOf("op 8 on main"));
        assertEquals(2, count("connected on main"));
        assertTrue(client.isConnected());

        client.disconnect();
        assertFalse(client.isConnected());
    }

    private static String onMain(String event) {
        return event + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main");
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper's posted callbacks until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Passes everything to the room socket's listener and keeps the server's end of the connection. */
    private class Recording extends WebSocketListener {
        private final WebSocketListener room;

        Recording(WebSocketListener room) {
            this.room = room;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverSockets.add(webSocket);
            room.onOpen(webSocket, response);
        }

        @Override
        public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
            room.onMessage(webSocket, bytes);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            room.onMessage(webSocket, text);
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
