/*
 * Holds a request of a room id, a user id and a boolean del flag, and turns it into protocol
 * buffer wire bytes and back on the lite runtime. A Builder from newBuilder fills a copy-on-write
 * instance through the private setters. parseFrom reads bytes into a fresh instance through the
 * MERGE_FROM_STREAM branch of dynamicMethod. Zero ids and a false flag are proto3 defaults and are
 * never written, so writeTo and getSerializedSize must test the same conditions field by field.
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
 * Vote to reset or disband the group, op 1005.
 */
public final class VoteDelGroupReq extends
        GeneratedMessageLite<VoteDelGroupReq, VoteDelGroupReq.Builder> {
    private VoteDelGroupReq() {
    }

    /**
     * Any int is stored, negative ones included, but once sent, 0 is indistinguishable from an
     * unset room.
     */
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
     * false is the default, so only true ever appears on the wire.
     */
    private boolean del_;
    public boolean getDel() {
        return del_;
    }
    private void setDel(boolean value) {
        del_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (roomId_ != 0) {
            // A room id of 12 costs 2 bytes (tag 8 and one varint byte), while 300 needs two
            // varint bytes, 3 in all.
            output.writeInt32(1, roomId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        // Written only when true, as tag 24 followed by the byte 1, 2 bytes in total.
        if (del_ != false) {
            output.writeBool(3, del_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed. The first call stores the total, and later calls return it
        // without recounting.
        if (size != -1) return size;

        size = 0;
        if (roomId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, roomId_);
        }
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, userId_);
        }
        if (del_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, del_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static VoteDelGroupReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance through the NEW_BUILDER branch.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    VoteDelGroupReq, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoomId(int value) {
            // Copies the underlying instance if build has already returned it, so a built request
            // is not altered by later calls.
            copyOnWrite();
            instance.setRoomId(value);
            return this;
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setDel(boolean value) {
            copyOnWrite();
            instance.setDel(value);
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
                return new VoteDelGroupReq();
            }
            case IS_INITIALIZED: {
                // A non-null value means the request counts as initialized, since it has no
                // required fields.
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
                VoteDelGroupReq other = (VoteDelGroupReq) arg1;
                // For a merge, other's id replaces ours only when it is non-zero. Merging a room
                // id of 5 into 0 gives 5, and merging 0 into 5 keeps 5.
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                // other's flag replaces ours only when it is true, so a merge never resets a true
                // del back to false.
                del_ = visitor.visitBoolean(del_ != false, del_,
                        other.del_ != false, other.del_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag of 0 means the input is used up.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags, and known fields with an unexpected wire type, are
                                // skipped and not kept. A false from skipField marks an end-group
                                // tag and ends parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 8, 16 and 24 are fields 1, 2 and 3 with varint wire type 0 (field <<
                            // 3). A field seen twice keeps its last value.
                            case 8: {
                                roomId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                // Any non-zero varint reads as true.
                                del_ = input.readBool();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are wrapped because dynamicMethod has no throws clause, and
                    // the partly filled request is attached.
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
                // The volatile field plus a second null check under the class lock means one
                // parser is shared by every thread.
                if (PARSER == null) {
                    synchronized (VoteDelGroupReq.class) {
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

    private static final VoteDelGroupReq DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new VoteDelGroupReq();
        // Freezing happens in the static initializer, so the default instance is read-only before
        // any builder or parser touches it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<VoteDelGroupReq> PARSER;
}
