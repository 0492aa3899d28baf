/*
 * Small working replacement of the websocket library's connection (the outside library is not served),
 * over OkHttp 3.12's WebSocket. Binary frames are handed to the dispatcher as array-backed ByteBuffers
 * starting at offset 0, text frames as strings; every listener callback runs on the main thread.
 * send() is thread-safe and ignores null. isConnected() turns false at once when the app closes the
 * connection. A connection lost without the app closing it is tried again reconnectFrequency times,
 * and again when the network returns.
 */
package com.im.websocket.websocketlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.im.websocket.websocketlib.dispatcher.ResponseDelivery;
import com.im.websocket.websocketlib.response.ResponseFactory;
import com.im.websocket.websocketlib.response.WebSocketSendError;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketClient2 {
    private static final String TAG = "WebSocketLib";
    /** The n-th try after a loss waits n times this long. */
    private static final long RECONNECT_DELAY_MS = 1000;
    /** Error codes the app's dispatcher describes: 0 network error, 2 connection not initialised. */
    private static final int ERROR_NETWORK = 0;
    private static final int ERROR_NOT_CONNECTED = 2;

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "websocket-reconnect");
        thread.setDaemon(true);
        return thread;
    });

    private final WebSocketConfig config;
    private final ResponseDispatcher dispatcher;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<WebSocketListener> listeners = Collections.newSetFromMap(new IdentityHashMap<>());
    private final ResponseDelivery delivery = new MainThreadDelivery();

    private final Object lock = new Object();
    /** The socket of the current attempt or connection; callbacks of any other socket are stale. */
    private WebSocket webSocket;
    private volatile boolean connected;
    private boolean connecting;
    /** Set while the app wants no connection (before start, after disconnect/close). */
    private boolean stopped = true;
    private boolean destroyed;
    private int reconnectCount;
    private ScheduledFuture<?> pendingReconnect;

    WebSocketClient2(WebSocketConfig config) {
        this.config = config;
        this.dispatcher = config.getHandler() != null ? config.getHandler() : new ResponseDispatcher() {
        };
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(config.getConnectionLostTimeout(), TimeUnit.SECONDS)
                .build();
    }

    public void start() {
        connect();
    }

    public void connect() {
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            stopped = false;
            if (connected || connecting) {
                return;
            }
            reconnectCount = 0;
            cancelReconnectLocked();
            openLocked();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void send(byte[] data) {
        if (data == null) {
            return;
        }
        WebSocket socket;
        synchronized (lock) {
            socket = connected ? webSocket : null;
        }
        if (socket == null || !socket.send(ByteString.of(data))) {
            WebSocketSendError error = ResponseFactory.createErrorResponse();
            error.setErrorCode(socket == null ? ERROR_NOT_CONNECTED : ERROR_NETWORK);
            error.setResponseData(data);
            dispatcher.buildResponse(error, delivery);
        }
    }

    public void addListener(WebSocketListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(WebSocketListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void disconnect() {
        WebSocket socket;
        boolean wasOpen;
        synchronized (lock) {
            stopped = true;
            wasOpen = connected;
            connected = false;
            connecting = false;
            cancelReconnectLocked();
            socket = webSocket;
            webSocket = null;
        }
        if (socket != null) {
            if (wasOpen) {
                socket.close(1000, null);
            } else {
                socket.cancel();
            }
        }
    }

    public void close() {
        disconnect();
    }

    /** Closes the connection for good and drops the listeners. */
    public void destroy() {
        disconnect();
        synchronized (lock) {
            destroyed = true;
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void release() {
        destroy();
    }

    void onNetworkAvailable() {
        synchronized (lock) {
            if (destroyed || stopped || connected || connecting || !config.isReconnectWithNetworkChanged()) {
                return;
            }
            Log.d(TAG, "network is back, reconnecting");
            reconnectCount = 0;
            cancelReconnectLocked();
            openLocked();
        }
    }

    private void openLocked() {
        connecting = true;
        try {
            Request request = new Request.Builder().url(config.getConnectUrl()).build();
            webSocket = okHttpClient.newWebSocket(request, new SocketListener());
        } catch (RuntimeException e) {
            connecting = false;
            webSocket = null;
            Log.e(TAG, "cannot connect to " + config.getConnectUrl(), e);
            post(listener -> listener.onConnectFailed(e));
        }
    }

    private void cancelReconnectLocked() {
        if (pendingReconnect != null) {
            pendingReconnect.cancel(false);
            pendingReconnect = null;
        }
    }

    private void scheduleReconnectLocked() {
        if (reconnectCount >= config.getReconnectFrequency()) {
            Log.d(TAG, "gave up reconnecting after " + reconnectCount + " tries");
            return;
        }
        reconnectCount++;
        pendingReconnect = SCHEDULER.schedule(() -> {
            synchronized (lock) {
                pendingReconnect = null;
                if (destroyed || stopped || connected || connecting) {
                    return;
                }
                Log.d(TAG, "reconnect try " + reconnectCount);
                openLocked();
            }
        }, RECONNECT_DELAY_MS * reconnectCount, TimeUnit.MILLISECONDS);
    }

    /** The socket closed or failed: stale sockets and sockets the app closed are ignored. */
    private void lost(WebSocket socket, Throwable cause) {
        boolean wasOpen;
        synchronized (lock) {
            if (socket != webSocket) {
                return;
            }
            webSocket = null;
            wasOpen = connected;
            connected = false;
            connecting = false;
            if (stopped || destroyed) {
                return;
            }
            scheduleReconnectLocked();
        }
        if (wasOpen) {
            Log.d(TAG, "disconnected", cause);
            post(listener -> {
                listener.onDisconnected();
                listener.onDisconnect();
            });
        } else {
            Log.d(TAG, "connect failed", cause);
            Throwable error = cause != null ? cause : new java.io.IOException("connection closed");
            post(listener -> listener.onConnectFailed(error));
        }
    }

    private boolean isCurrent(WebSocket socket) {
        synchronized (lock) {
            return socket == webSocket;
        }
    }

    private void dispatch(Runnable work) {
        if (config.isProcessDataOnBackground()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }

    private interface Call {
        void on(WebSocketListener listener);
    }

    /** Calls every listener on the main thread, over a copy, since callbacks add and remove listeners. */
    private void post(Call call) {
        mainHandler.post(() -> {
            List<WebSocketListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (WebSocketListener listener : copy) {
                try {
                    call.on(listener);
                } catch (RuntimeException e) {
                    Log.e(TAG, "listener failed", e);
                }
            }
        });
    }

    private class SocketListener extends okhttp3.WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (lock) {
                if (socket != webSocket) {
                    socket.cancel();
                    return;
                }
                connecting = false;
                connected = true;
                reconnectCount = 0;
            }
            Log.d(TAG, "connected to " + config.getConnectUrl());
            post(WebSocketListener::onConnected);
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (!isCurrent(socket)) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(bytes.toByteArray());
            dispatch(() -> dispatcher.onMessage(buffer, delivery));
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (!isCurrent(socket)) {
                return;
            }
            dispatch(() -> dispatcher.onMessage(text, delivery));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            lost(socket, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            lost(socket, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            lost(socket, t);
        }
    }

    private class MainThreadDelivery implements ResponseDelivery {
        @Override
        public <T> void onMessageResponse(String message, T data) {
            post(listener -> {
                listener.onTextMessage(message, data);
                listener.onMessage(message, data);
            });
        }

        @Override
        public <T> void onMessageResponse(ByteBuffer bytes, T data) {
            post(listener -> {
                listener.onBinaryMessage(bytes, data);
                listener.onMessage(bytes, data);
            });
        }

        @Override
        public void onSendDataError(WebSocketSendError error) {
            post(listener -> listener.onSendDataError(error));
        }
    }
}
