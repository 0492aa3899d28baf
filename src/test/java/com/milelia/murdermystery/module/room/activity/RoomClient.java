/*
 * Acts as a test-side member of a room socket and queues what the server sends back. The
 * constructor opens an OkHttp websocket, sends an op 7 login and blocks until an op 8 packet
 * arrives. send frames a protobuf body behind a 16-byte header. onMessage parses each incoming
 * frame into a Packet and appends it to received, and await polls that list, removing and
 * returning the first packet of the wanted op.
 */
package com.milelia.murdermystery.module.room.activity;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.milelia.murdermystery.LoginRequestData;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A second member of a room in tests: a plain websocket client of the stand-in's room socket. */
class RoomClient extends WebSocketListener {
    /** One packet received: its op and body. */
    static final class Packet {
        /**
         * The op read from the third int of the frame header.
         */
        final int op;
        final byte[] body;

        Packet(int op, byte[] body) {
            this.op = op;
            this.body = body;
        }
    }

    /**
     * Appended to by onMessage on the socket's thread and drained by await on the test thread; a
     * copy-on-write list lets await iterate while packets arrive and remove the one it returns.
     */
    final List<Packet> received = new CopyOnWriteArrayList<>();
    private final WebSocket socket;

    RoomClient(String url, int userId, String token) {
        // The listener is this object, so incoming frames reach onMessage; OkHttp queues the login
        // sent next until the socket opens.
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), this);
        send(7, LoginRequestData.newBuilder().setToken(ByteString.copyFromUtf8(token)).setUserId(userId).build());
        // Blocks for the login's op 8 reply, up to 10 s; if none comes, the AssertionError escapes
        // the constructor.
        await(8);
    }

    void send(int op, MessageLite body) {
        byte[] bytes = body.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(16 + bytes.length);
        // Header of 16 bytes, big-endian: total length (int), header length 16 (short), 1 (short),
        // op (int), 1 (int). For a 10-byte body the first int is 26.
        frame.putInt(16 + bytes.length).putShort((short) 16).putShort((short) 1).putInt(op).putInt(1).put(bytes);
        socket.send(okio.ByteString.of(frame.array()));
    }

    /** The body of the first packet of this op not yet taken (waits up to 10 s). */
    byte[] await(int op) {
        // Deadline 10 000 ms from now, checked about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Packet p : received) {
                if (p.op == op) {
                    // Removed so that a second await for the same op waits for a newer packet
                    // instead of returning this one again.
                    received.remove(p);
                    return p.body;
                }
            }
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only once the 10 s pass with no packet of that op.
        throw new AssertionError("no op " + op);
    }

    void close() {
        socket.close(1000, null);
    }

    @Override
    public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
        ByteBuffer in = ByteBuffer.wrap(bytes.toByteArray());
        int size = in.getInt();
        // Skips the header-length and flag shorts as one int, in the order send writes them.
        in.getInt();
        int op = in.getInt();
        in.getInt();
        // Body length is the declared size, capped at the bytes actually received, minus the
        // 16-byte header, and never below 0. A 26-byte frame declaring 26 gives 10; one declaring
        // 40 but carrying 26 also gives 10.
        byte[] body = new byte[Math.max(0, Math.min(size, bytes.size()) - 16)];
        in.get(body);
        received.add(new Packet(op, body));
    }
}
