// Part of the stand-in game server (plain): the pictures it keeps, served back at the URLs it hands
// out (GET /images/{name}), so that Glide loads them. Uploaded pictures keep their bytes; seeded ones
// are named in the data file's "pictures" (name to colour) and drawn as one solid square each. The
// data file writes the server's own address as {server} (its port is known only once it runs):
// each reply says it in full.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class PictureArea {
    /** How the data file writes the server's address. */
    public static final String SERVER = "{server}";

    private static final Map<State, Pictures> PICTURES = new WeakHashMap<>();

    /** The pictures kept for one state: name (the last part of its URL) to bytes. */
    public static final class Pictures {
        private final Map<String, byte[]> kept = new LinkedHashMap<>();
        private int next = 1;

        /** Keeps a picture under a new name made from the file name; returns that name. */
        public synchronized String keep(String fileName, byte[] bytes) {
            String name = (next++) + "-" + fileName.replaceAll("[^\\w.-]", "_");
            kept.put(name, bytes);
            return name;
        }

        /** Keeps a picture under the name it was uploaded as (an OSS object key). */
        public synchronized void keepAs(String name, byte[] bytes) {
            kept.put(name, bytes);
        }

        synchronized byte[] get(String name) {
            return kept.get(name);
        }
    }

    public static synchronized Pictures of(State state) {
        Pictures pictures = PICTURES.get(state);
        if (pictures == null) {
            pictures = new Pictures();
            PICTURES.put(state, pictures);
        }
        return pictures;
    }

    /** The URL at which the server serves a kept picture. */
    public static String url(GameServer server, String name) {
        return server.baseUrl() + "/images/" + name;
    }

    public PictureArea(GameServer server) {
        server.route("GET", "/images/{name}", (call, state) -> {
            String name = call.param("name");
            byte[] bytes = of(state).get(name);
            if (bytes == null) {
                JsonObject seeded = state.seed.getAsJsonObject("pictures");
                JsonElement colour = seeded == null ? null : seeded.get(name);
                if (colour == null) {
                    return Reply.status(404);
                }
                bytes = square(Color.decode(colour.getAsString()));
            }
            String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
        });
    }

    /** The reply with the data file's {server} written as the server's address. */
    static MockResponse withAddress(MockResponse reply, GameServer server) {
        Buffer body = reply.getBody();
        if (body == null || body.size() > 1 << 20) {
            return reply;
        }
        String text = body.readUtf8();
        return text.contains(SERVER) ? reply.setBody(text.replace(SERVER, server.baseUrl())) : reply;
    }

    /** The bytes of a multipart body's part that carries the named file field, or null. */
    public static byte[] filePart(GameServer.Call call, String field) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = call.bytes;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        int part = text.indexOf("name=\"" + field + "\"; filename=");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return null;
        }
        byte[] bytes = new byte[end - start - 4];
        System.arraycopy(body, start + 4, bytes, 0, bytes.length);
        return bytes;
    }

    private static byte[] square(Color colour) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
