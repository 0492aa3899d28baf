/*
 * Holds a request of four ints (role, position, select info kept as a raw enum number, room) and
 * converts it to and from the protobuf wire format. Callers build instances through Builder, whose
 * setters copy the underlying instance before writing the private fields, and read them back with
 * the getters or parseFrom. Encoding runs through writeTo and getSerializedSize, which must test
 * the same zero conditions so the computed size matches the bytes written. Decoding runs through
 * dynamicMethod's MERGE_FROM_STREAM case on a fresh instance. The static DEFAULT_INSTANCE is
 * frozen at class load and serves as the all-zero message, the builder prototype and the parser's
 * base.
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
 * Role select request, op 1002. The caller passes its user id as position.
 */
public final class RoleSelectReq extends
        GeneratedMessageLite<RoleSelectReq, RoleSelectReq.Builder> {
    /**
     * Private, so instances come only from NEW_MUTABLE_INSTANCE, the builder or parsing; every int
     * field starts at 0, which is also the value left off the wire.
     */
    private RoleSelectReq() {
    }

    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
    }

    private int position_;
    public int getPosition() {
        return position_;
    }
    private void setPosition(int value) {
        position_ = value;
    }

    /**
     * Stored as the raw number rather than the enum, so a number unknown to RoleSelectInfo
     * survives a parse-then-write round trip even though getSelectInfo reports it as UNRECOGNIZED.
     */
    private int selectInfo_;
    public RoleSelectInfo getSelectInfo() {
        RoleSelectInfo result = RoleSelectInfo.forNumber(selectInfo_);
        return result == null ? RoleSelectInfo.UNRECOGNIZED : result;
    }
    /**
     * Throws NullPointerException on null because there is no number to store; reached only
     * through Builder.setSelectInfo.
     */
    private void setSelectInfo(RoleSelectInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        selectInfo_ = value.getNumber();
    }

    private int roomId_;
    public int getRoomId() {
        return roomId_;
    }
    private void setRoomId(int value) {
        roomId_ = value;
    }

    /**
     * Emits only non-zero fields, in field order 1 to 4, so an all-zero message writes no bytes.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (roleId_ != 0) {
            output.writeInt32(1, roleId_);
        }
        if (position_ != 0) {
            output.writeInt32(2, position_);
        }
        if (selectInfo_ != 0) {
            output.writeEnum(3, selectInfo_);
        }
        if (roomId_ != 0) {
            output.writeInt32(4, roomId_);
        }
    }

    /**
     * The result is cached in memoizedSerializedSize, where -1 means not yet computed. Example:
     * roleId_ 5 costs 2 bytes (one tag byte, one varint byte), while position_ -1 costs 11 because
     * a negative int32 is written as a 10-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, roleId_);
        }
        if (position_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, position_);
        }
        if (selectInfo_ != 0) {
            size += CodedOutputStream
                    .computeEnumSize(3, selectInfo_);
        }
        if (roomId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, roomId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static RoleSelectReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    /**
     * The builder starts from the frozen default, so fields never set stay 0 and are omitted when
     * the built message is written.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RoleSelectReq, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoleId(int value) {
            // copyOnWrite gives the builder its own copy before the first change, so a message
            // already returned by build is not altered by later setter calls.
            copyOnWrite();
            instance.setRoleId(value);
            return this;
        }

        public Builder setPosition(int value) {
            copyOnWrite();
            instance.setPosition(value);
            return this;
        }

        public Builder setSelectInfo(RoleSelectInfo value) {
            copyOnWrite();
            instance.setSelectInfo(value);
            return this;
        }

        public Builder setRoomId(int value) {
            copyOnWrite();
            instance.setRoomId(value);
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
                return new RoleSelectReq();
            }
            case IS_INITIALIZED: {
                // A non-null answer means initialized; this message has no required fields, so the
                // check always succeeds.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing needs freezing because every field is a primitive int.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                RoleSelectReq other = (RoleSelectReq) arg1;
                // Each visitInt call is told whether each side is non-zero, so during a merge a
                // zero in other counts as unset and does not overwrite the current value.
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
                position_ = visitor.visitInt(position_ != 0, position_,
                        other.position_ != 0, other.position_);
                selectInfo_ = visitor.visitInt(selectInfo_ != 0, selectInfo_,
                        other.selectInfo_ != 0, other.selectInfo_);
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is field number times 8 plus wire type: 8, 16, 24 and 32 are
                        // fields 1 to 4 as varints, and 0 means the input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped instead of rejected; skipField
                                // returns false on an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                roleId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                position_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                selectInfo_ = input.readEnum();
                                break;
                            }
                            case 32: {
                                roomId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message is attached so the caller can see which fields
                    // were read before the failure.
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
                // Double-checked locking on the volatile PARSER builds one parser per class
                // lazily; the inner null check stops two threads that both saw null from each
                // creating one.
                if (PARSER == null) {
                    synchronized (RoleSelectReq.class) {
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

    private static final RoleSelectReq DEFAULT_INSTANCE;

    static {
        // Created and frozen once at class load; builders, parsing and GET_DEFAULT_INSTANCE all
        // start from this instance.
        DEFAULT_INSTANCE = new RoleSelectReq();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<RoleSelectReq> PARSER;
}
