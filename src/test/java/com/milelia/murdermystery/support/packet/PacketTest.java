/*
 * Builds Packets by setting their public fields, turns each into a frame with getByteData, and
 * reads it back into a fresh Packet with readByteData, covering a full round trip, a frame with
 * extra trailing bytes, and a frame with no body.
 */
package com.milelia.murdermystery.support.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

/** The room socket's framing: a 16-byte big-endian header, then the body. */
public class PacketTest {

    @Test
    public void packetWrittenAndReadBackKeepsHeaderAndBody() {
        Packet sent = new Packet();
        sent.op = 1004;
        // 70000 does not fit in 16 bits, so the expected header bytes 0, 1, 0x11, 0x70 show that
        // seq is written as a full 4-byte field.
        sent.seq = 70000;
        sent.data = new byte[]{8, 1, 16, (byte) 0x96, 1};

        byte[] frame = sent.getByteData();
        // 21 is 16 header bytes plus 5 body bytes, and the same 21 is the packageSize held in the
        // first four header bytes.
        assertEquals(16 + 5, frame.length);
        // packageSize, headSize 16, ver 1, op 1004 (0x3EC), seq 70000 (0x11170), all big-endian
        assertArrayEquals(new byte[]{0, 0, 0, 21, 0, 16, 0, 1, 0, 0, 3, (byte) 0xEC, 0, 1, 0x11, 0x70},
                Arrays.copyOf(frame, 16));

        Packet read = new Packet();
        read.readByteData(frame);
        assertEquals(21, read.packageSize);
        assertEquals(16, read.headSize);
        assertEquals(1, read.ver);
        assertEquals(1004, read.op);
        assertEquals(70000, read.seq);
        assertArrayEquals(sent.data, read.data);
    }

    @Test
    public void frameLongerThanItsPackageSizeKeepsOnlyTheNamedBody() {
        Packet sent = new Packet();
        sent.op = 3009;
        sent.data = new byte[]{1, 2, 3};
        // The real frame is 19 bytes (16 + 3) and copyOf pads it to 23, so readByteData must stop
        // at the packageSize of 19 rather than at the array's end.
        byte[] frame = Arrays.copyOf(sent.getByteData(), 16 + 3 + 4);
        // Nonzero padding makes any over-read visible: a reader that kept it would give 1, 2, 3,
        // 9, 9, 0, 0.
        frame[19] = 9;
        frame[20] = 9;

        Packet read = new Packet();
        read.readByteData(frame);
        assertEquals(3009, read.op);
        assertArrayEquals(new byte[]{1, 2, 3}, read.data);
    }

    @Test
    public void emptyBodyLeavesNoData() {
        Packet heartbeat = new Packet();
        heartbeat.op = 2;
        byte[] frame = heartbeat.getByteData();
        assertEquals(16, frame.length);

        Packet read = new Packet();
        read.readByteData(frame);
        assertEquals(2, read.op);
        // A header-only frame with packageSize 16 leaves data null, not an empty array.
        assertNull(read.data);
    }
}
