/*
 * Carries a request naming a room, a user and a role as int32 values in the protobuf wire format,
 * using the lite runtime. A message is assembled through newBuilder and its copy-on-write setters,
 * or decoded by parseFrom, which ends up in the MERGE_FROM_STREAM loop of dynamicMethod. Encoding
 * in writeTo and the count in getSerializedSize both skip fields equal to 0, and the count is
 * cached on the instance. The static DEFAULT_INSTANCE is frozen once and serves as the starting
 * point for builders and for the lazily made PARSER.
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
 * Like a role request, op 1013.
 */
public final class LikeRoleReq extends
        GeneratedMessageLite<LikeRoleReq, LikeRoleReq.Builder> {
    /**
     * No field needs a starting value because each is an int whose Java default of 0 is also what
     * the wire format treats as absent.
     */
    private LikeRoleReq() {
    }

    private int roomId_;
    public int getRoomId() {
        return roomId_;
    }
    private void setRoomId(int value) {
        roomId_ = value;
    }

    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero id is not written, so a reader cannot tell an explicit 0 from a field left unset.
        if (roomId_ != 0) {
            // writeInt32 sign-extends negative values to 64 bits, so any negative id takes 10
            // bytes plus its key.
            output.writeInt32(1, roomId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        if (roleId_ != 0) {
            output.writeInt32(3, roleId_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks the size as not yet counted; once stored, later calls skip the arithmetic.
        if (size != -1) return size;

        size = 0;
        if (roomId_ != 0) {
            // For example roomId_ = 300 costs 3 bytes: one key byte and a two-byte varint, since
            // 300 needs more than 7 bits.
            size += CodedOutputStream
                    .computeInt32Size(1, roomId_);
        }
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, userId_);
        }
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, roleId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static LikeRoleReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Delegates to the library parser, which makes a new mutable instance and fills it through
        // MERGE_FROM_STREAM.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LikeRoleReq, Builder> {
        private Builder() {
            // Passing DEFAULT_INSTANCE gives the builder the all-zero request as its base.
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoomId(int value) {
            // Must run before the instance is touched; otherwise the write would land on a message
            // already handed out by build().
            copyOnWrite();
            instance.setRoomId(value);
            return this;
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setRoleId(int value) {
            copyOnWrite();
            instance.setRoleId(value);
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
                return new LikeRoleReq();
            }
            case IS_INITIALIZED: {
                // Returning the non-null default signals the request is complete, since none of
                // its fields is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze: every field is an int, so there is no nested state to lock.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LikeRoleReq other = (LikeRoleReq) arg1;
                // The flags tell the visitor which sides hold a non-zero value; a merge takes
                // other's value only when it is non-zero, so merging a zero does not clear an id.
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // 8, 16 and 24 are the keys of fields 1, 2 and 3 with varint wire type,
                        // each field number shifted left by 3.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Fields this message does not define are read past and discarded
                                // rather than kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // readInt32 keeps only the low 32 bits of the varint it reads.
                                roomId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                roleId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The RuntimeException wrapper carries the partly filled request out of this
                    // method, so the fields read before the error stay reachable through the
                    // exception.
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
                if (PARSER == null) {
                    synchronized (LikeRoleReq.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached only for a MethodToInvoke value that none of the cases above handles.
        throw new UnsupportedOperationException();
    }

    private static final LikeRoleReq DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LikeRoleReq();
        // makeImmutable marks the shared default as frozen before any builder or parser reads it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<LikeRoleReq> PARSER;
}
