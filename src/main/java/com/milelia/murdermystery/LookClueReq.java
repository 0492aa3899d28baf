/*
 * Carries a clue lookup request made of four int32 ids and one ClueTypeUtil value, encoded in the
 * protobuf wire format with the lite runtime. Instances are built with newBuilder, whose setters
 * copy before changing, and decoded with parseFrom, which runs the MERGE_FROM_STREAM loop in
 * dynamicMethod. writeTo emits the fields in field-number order and drops any equal to 0, and
 * getSerializedSize counts the same bytes once and caches the result. The static DEFAULT_INSTANCE,
 * made immutable at class load, is the base for builders and for the PARSER created on first
 * request.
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
 * Look at clue request, op 1010.
 */
public final class LookClueReq extends
        GeneratedMessageLite<LookClueReq, LookClueReq.Builder> {
    /**
     * Empty because every field is an int whose Java default of 0 is also its wire default.
     */
    private LookClueReq() {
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

    /**
     * The clue type is stored as its number, not as a ClueTypeUtil, so numbers read from the wire
     * are preserved even when no constant matches.
     */
    private int type_;
    public ClueTypeUtil getType() {
        ClueTypeUtil result = ClueTypeUtil.forNumber(type_);
        // A number ClueTypeUtil does not map comes back as UNRECOGNIZED instead of null, while
        // type_ keeps the raw value.
        return result == null ? ClueTypeUtil.UNRECOGNIZED : result;
    }
    private void setType(ClueTypeUtil value) {
        // Null is rejected so type_ is only set from a real constant's number.
        if (value == null) {
            throw new NullPointerException();
        }
        type_ = value.getNumber();
    }

    private int clueId_;
    public int getClueId() {
        return clueId_;
    }
    private void setClueId(int value) {
        clueId_ = value;
    }

    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
    }

    /**
     * Fields go out in order 1 to 5; the reader below accepts them in any order, so the order
     * matters only for byte-for-byte output.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (roomId_ != 0) {
            output.writeInt32(1, roomId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        if (type_ != 0) {
            // writeEnum encodes the number as a varint, like an int32.
            output.writeEnum(3, type_);
        }
        if (clueId_ != 0) {
            output.writeInt32(4, clueId_);
        }
        if (roleId_ != 0) {
            output.writeInt32(5, roleId_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet counted; any other value is the size from an earlier call.
        if (size != -1) return size;

        size = 0;
        if (roomId_ != 0) {
            // A small id such as roomId_ = 5 costs 2 bytes, one key byte and one value byte; with
            // all five fields set to values from 1 to 127 the total is 10 bytes.
            size += CodedOutputStream
                    .computeInt32Size(1, roomId_);
        }
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, userId_);
        }
        if (type_ != 0) {
            size += CodedOutputStream
                    .computeEnumSize(3, type_);
        }
        if (clueId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, clueId_);
        }
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, roleId_);
        }
        // Storing the count lets later calls return at once without walking the fields again.
        memoizedSerializedSize = size;
        return size;
    }

    public static LookClueReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        // The builder starts from the frozen default, so unset fields stay 0 until a setter runs.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LookClueReq, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoomId(int value) {
            copyOnWrite();
            instance.setRoomId(value);
            return this;
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setType(ClueTypeUtil value) {
            // Makes the builder's instance private before the change, so messages already built
            // are left as they were.
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder setClueId(int value) {
            copyOnWrite();
            instance.setClueId(value);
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
                return new LookClueReq();
            }
            case IS_INITIALIZED: {
                // Non-null means initialized; no field is required here.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // All five fields are ints, so there is nothing inside the message to freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LookClueReq other = (LookClueReq) arg1;
                // For each field the visitor sees which side is non-zero; in a merge, a non-zero
                // field in other overwrites this one, and a zero leaves it.
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                type_ = visitor.visitInt(type_ != 0, type_,
                        other.type_ != 0, other.type_);
                clueId_ = visitor.visitInt(clueId_ != 0, clueId_,
                        other.clueId_ != 0, other.clueId_);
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
                        // Keys are the field number shifted left by 3 with wire type 0 (varint)
                        // added: 8, 16, 24, 32 and 40 for fields 1 to 5.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are consumed and lost, so re-encoding this
                                // request drops them.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                roomId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                // readEnum returns the raw number even if ClueTypeUtil has no
                                // constant for it; getType maps it later.
                                type_ = input.readEnum();
                                break;
                            }
                            case 32: {
                                clueId_ = input.readInt32();
                                break;
                            }
                            case 40: {
                                // If a key repeats, this assignment replaces the earlier value, so
                                // the last one wins.
                                roleId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapping lets the checked exception pass out of dynamicMethod, which
                    // declares none, with the partly read request attached.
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
                // Creates the parser on first request; the lock on LookClueReq.class and the
                // repeated null test keep two threads from each making one.
                if (PARSER == null) {
                    synchronized (LookClueReq.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Unhandled MethodToInvoke values end here.
        throw new UnsupportedOperationException();
    }

    private static final LookClueReq DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LookClueReq();
        // Done once at class load; after this call the default is frozen and builders work on
        // copies of it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * volatile so a parser published by one thread is seen fully built by the others.
     */
    private static volatile Parser<LookClueReq> PARSER;
}
