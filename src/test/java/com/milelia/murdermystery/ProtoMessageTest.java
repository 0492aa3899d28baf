/*
 * Checks two protobuf messages, PhaseInfo and IntPairMessage, first by a round trip through
 * toByteArray. It then hand-writes bytes with CodedOutputStream to show two things. A field number
 * the message lacks (9) is skipped while fields 1 and 2 are read in either order. An enum number
 * that GamePhase does not define keeps its raw value, and getPhase reports UNRECOGNIZED.
 */
package com.milelia.murdermystery;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** The room protocol's messages keep their fields through bytes, and skip fields they don't know. */
public class ProtoMessageTest {

    @Test
    public void messagesKeepTheirFieldsThroughBytes() throws Exception {
        PhaseInfo phase = PhaseInfo.newBuilder().setPhase(GamePhase.GAME_VOTE_PHASE).build();
        assertEquals(GamePhase.GAME_VOTE_PHASE, PhaseInfo.fromBytes(phase.toByteArray()).getPhase());

        // A negative int32 is encoded as a ten-byte varint, so -300 checks that the sign survives.
        IntPairMessage pair = IntPairMessage.newBuilder().setId(7).setValue(-300).build();
        IntPairMessage back = IntPairMessage.parseFrom(pair.toByteArray());
        assertEquals(7, back.getId());
        assertEquals(-300, back.getValue());
    }

    @Test
    public void unknownFieldsAreSkippedAndUnknownEnumNumbersReadAsUnrecognized() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(9, "from a newer server");
        // Field 2 is written before field 1 to show that the parser does not depend on field
        // order.
        out.writeInt32(2, 42);
        out.writeInt32(1, 5);
        out.flush();
        IntPairMessage pair = IntPairMessage.parseFrom(bytes.toByteArray());
        assertEquals(5, pair.getId());
        assertEquals(42, pair.getValue());

        // The buffer is emptied so the second message holds only field 1.
        bytes.reset();
        out = CodedOutputStream.newInstance(bytes);
        out.writeEnum(1, 99);
        out.flush();
        PhaseInfo phase = PhaseInfo.fromBytes(bytes.toByteArray());
        assertEquals(99, phase.getPhaseValue());
        assertEquals(GamePhase.UNRECOGNIZED, phase.getPhase());
    }
}
