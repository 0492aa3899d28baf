/*
 * Runs the websocket library's client under Robolectric against a local MockWebServer whose
 * dispatcher hands upgrade requests to a RoomSocket. Each test builds its config with start,
 * passes it to WebSocketClient.init, and attaches a listener that appends event names to a list.
 * It then starts the client and polls that list with await. The server's request count tells how
 * many connects were tried.
 */
package com.milelia.murdermystery.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppFlow.await;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.im.websocket.websocketlib.WebSocketClient;
import com.im.websocket.websocketlib.WebSocketClient2;
import com.im.websocket.websocketlib.WebSocketConfig;
import com.im.websocket.websocketlib.WebSocketListenerAdapter;
import com.im.websocket.websocketlib.error.WebSocketSendError;
import com.milelia.murdermystery.support.packet.Packet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.RoomSocket;

/**
 * A connection the app closes (the waiting room does, to change rooms) is not connected at once, is not
 * tried again, and what is sent on it comes back through the app's handler as "connection not
 * initialised", on the main thread. A connection that could not be made is made when the network returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketClientTest {
    private final MockWebServer server = new MockWebServer();
    private WebSocketClient2 client;

    @After
    public void tearDown() throws Exception {
        client.destroy();
        server.shutdown();
    }

    @Test
    public void closedByTheAppIsNotConnectedAtOnceAndSendsComeBackAsErrors() throws Exception {
        final RoomSocket roomSocket = new RoomSocket();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return roomSocket.upgrade(request);
            }
        });
        WebSocketConfig config = start(5);
        client = WebSocketClient.init(config);
        // The list is shared between the listener callbacks and the await polls, and
        // CopyOnWriteArrayList lets both sides add and read without locking.
        final List<String> events = new CopyOnWriteArrayList<>();
        client.addListener(new WebSocketListenerAdapter() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onSendDataError(WebSocketSendError error) {
                // The suffix records whether the callback ran on the main looper, which the
                // expected string below requires.
                events.add(error.toString() + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        });
        client.start();
        await(() -> events.contains("connected"));

        client.disconnect();
        assertFalse(client.isConnected());
        Packet heartbeat = new Packet();
        heartbeat.op = 2;
        // Two sends go out on the closed connection: a 16-byte heartbeat frame (op 2, no body),
        // then null.
        client.send(heartbeat.getByteData());
        client.send(null);

        // The events are "connected" and then one send error, so index 1 must be that error,
        // delivered on the main thread.
        await(() -> events.size() == 2);
        assertEquals("WebSocketSendError{code=2, description=连接未初始化, cause=null} on main", events.get(1));
        // After 1.5 s and draining the main looper's queued work, the list must still hold two
        // entries. That means no onDisconnected, no error for the second send and no new connect,
        // and the server saw only the first upgrade.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void whenTheNetworkReturnsTheClientConnectsAgain() throws Exception {
        final RoomSocket roomSocket = new RoomSocket();
        // Until up is set, the dispatcher answers 503, so the client's first connect fails and
        // reports onConnectFailed.
        final AtomicBoolean up = new AtomicBoolean(false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return up.get() ? roomSocket.upgrade(request) : new MockResponse().setResponseCode(503);
            }
        });
        // A frequency of 0 turns timed retries off, so the only second attempt can come from the
        // network-change path enabled next.
        WebSocketConfig config = start(0);
        config.setReconnectWithNetworkChanged(true);
        client = WebSocketClient.init(config);
        final List<String> events = new CopyOnWriteArrayList<>();
        client.addListener(new WebSocketListenerAdapter() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed(Throwable cause) {
                events.add("failed");
            }
        });
        // Registers the library's connectivity receiver on the application so that the broadcast
        // below reaches the client.
        WebSocketClient.registerNetworkChangedReceiver(RuntimeEnvironment.getApplication());
        client.start();
        await(() -> events.contains("failed"));

        up.set(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        await(() -> client.isConnected());
        await(() -> events.contains("connected"));
        // There are two requests: the one refused with 503 and the one made after the broadcast.
        assertEquals(2, server.getRequestCount());
    }

    /** Starts the server; a config for it that tries again every so many seconds (0: never), through the app's handler. */
    private WebSocketConfig start(int reconnectFrequency) throws Exception {
        server.start();
        WebSocketConfig config = new WebSocketConfig();
        config.setConnectUrl("ws://" + server.getHostName() + ":" + server.getPort() + "/sub");
        config.setReconnectFrequency(reconnectFrequency);
        // This is the handler the first test expects to deliver send errors on the main thread.
        config.setHandler(new WebSocketHandler());
        return config;
    }
}
