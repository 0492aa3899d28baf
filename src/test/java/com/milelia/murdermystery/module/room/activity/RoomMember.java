package com.milelia.murdermystery.module.room.activity;

import com.google.protobuf.ByteString;
import com.milelia.murdermystery.LoginRequestData;

import org.junit.rules.ExternalResource;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.GameServer;

/**
 * A second member of a room on another phone: joins over HTTP, logs in to the room socket, notes the ops it gets;
 * as a test's rule it leaves the room's socket when the test ends.
 */
class RoomMember extends ExternalResource {
    final List<Integer> ops = new CopyOnWriteArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    private final GameServer server;
    private final String token;
    private WebSocket socket;

    RoomMember(GameServer server, String token) {
        this.server = server;
        this.token = token;
    }

    /** POSTs a form as this member; returns the reply's body. */
    String post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "bearer " + token).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Logs in to the room's socket (op 7). */
    void enter(int userId, int roomId) {
        socket = client.newWebSocket(new Request.Builder().url(server.socketUrl()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
                ops.add(ByteBuffer.wrap(bytes.toByteArray()).getInt(8));
            }
        });
        send(7, LoginRequestData.newBuilder().setToken(ByteString.copyFromUtf8(token))
                .setUserId(userId).setRoomId(roomId).build());
    }

    /** Sends one packet on the room socket. */
    void send(int op, com.google.protobuf.MessageLite message) {
        byte[] body = message.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(16 + body.length);
        frame.putInt(16 + body.length).putShort((short) 16).putShort((short) 1).putInt(op).putInt(1).put(body);
        socket.send(okio.ByteString.of(frame.array()));
    }

    @Override
    protected void after() {
        leave();
    }

    void leave() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
