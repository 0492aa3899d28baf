/*
 * Wraps one nested RoomInfo as a reply message and converts it to and from the protobuf wire
 * format. Presence is tracked by roomInfo_ being non-null: the getter substitutes RoomInfo's
 * default instance, while writeTo and getSerializedSize test the field itself, so a RoomInfo that
 * was set is encoded even when empty. Parsing in dynamicMethod reads the nested bytes with
 * RoomInfo's parser and merges repeated occurrences. The frozen static DEFAULT_INSTANCE is the
 * prototype for builders and parsing.
 */
package com.milelia.murdermystery;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Room info reply, op 2001.
 */
public final class RoomInfoRep extends
        GeneratedMessageLite<RoomInfoRep, RoomInfoRep.Builder> {
    private RoomInfoRep() {
    }

    /**
     * Null means unset, and it is the only state that leaves field 1 out of the encoding.
     */
    private RoomInfo roomInfo_;
    public RoomInfo getRoomInfo() {
        return roomInfo_ == null ? RoomInfo.getDefaultInstance() : roomInfo_;
    }
    /**
     * Null is rejected so that unset can only mean never set; reached only through
     * Builder.setRoomInfo.
     */
    private void setRoomInfo(RoomInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        roomInfo_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes the nested message length-prefixed under field 1.
        if (roomInfo_ != null) {
            output.writeMessage(1, getRoomInfo());
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Example: a set RoomInfo with stage 0 still costs 2 bytes, tag 10 plus a zero length,
        // because the null test and not the contents decides presence. The total is cached in
        // memoizedSerializedSize, with -1 meaning not yet computed.
        if (roomInfo_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getRoomInfo());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static RoomInfoRep parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RoomInfoRep, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoomInfo(RoomInfo value) {
            // copyOnWrite copies the instance first, so messages already built are unaffected.
            copyOnWrite();
            instance.setRoomInfo(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RoomInfoRep();
            }
            // A non-null answer means initialized; nothing here is required, so this always
            // succeeds.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                RoomInfoRep other = (RoomInfoRep) arg1;
                // visitMessage merges the two nested messages when both are set and otherwise
                // keeps whichever one is non-null.
                roomInfo_ = visitor.visitMessage(roomInfo_, other.roomInfo_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; a false result from skipField, on an
                                // end-group tag, ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited. If field 1 already arrived
                            // earlier in the stream, the earlier value is kept in subBuilder and
                            // the new one merged into it, so non-zero fields of the later
                            // occurrence win: stage 3 then stage 5 gives 5, while stage 3 then an
                            // empty occurrence keeps 3.
                            case 10: {
                                RoomInfo.Builder subBuilder = null;
                                if (roomInfo_ != null) {
                                    subBuilder = roomInfo_.toBuilder();
                                }
                                roomInfo_ = input.readMessage(RoomInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(roomInfo_);
                                    roomInfo_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the partly filled message so the caller can see what was read
                    // before the failure.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // A MERGE_FROM_STREAM that ends normally falls through into this case.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser once, lazily,
                // even when called concurrently.
                if (PARSER == null) {
                    synchronized (RoomInfoRep.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final RoomInfoRep DEFAULT_INSTANCE;

    static {
        // Frozen at class load; it is the reply with no room info, and builders and parsing start
        // from it.
        DEFAULT_INSTANCE = new RoomInfoRep();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<RoomInfoRep> PARSER;
}
