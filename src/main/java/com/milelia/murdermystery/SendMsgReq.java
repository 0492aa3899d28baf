/*
 * Carries three int ids, a text string and a repeated int list of clue ids, and encodes them in
 * protobuf wire format. The list is an Internal.IntList that MAKE_IMMUTABLE freezes, so every
 * change first goes through ensureClueIdIsMutable, which swaps in a writable copy. writeTo depends
 * on getSerializedSize having run first. That method stores the byte length of the packed clue
 * values in clueIdMemoizedSerializedSize, and writeTo emits it as the length prefix. Decoding
 * accepts the list both packed and as one tag per value.
 */
package com.milelia.murdermystery;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * Chat request, op 1007: a text (msg) or clues (clue_id).
 */
public final class SendMsgReq extends
        GeneratedMessageLite<SendMsgReq, SendMsgReq.Builder> {
    private SendMsgReq() {
        // The string and the list are never null, so the isEmpty and size checks below need no
        // null test.
        msg_ = "";
        clueId_ = emptyIntList();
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

    private int targetUserId_;
    public int getTargetUserId() {
        return targetUserId_;
    }
    private void setTargetUserId(int value) {
        targetUserId_ = value;
    }

    private String msg_;
    public String getMsg() {
        return msg_;
    }
    private void setMsg(String value) {
        // null is rejected. An empty string is allowed but is not written.
        if (value == null) {
            throw new NullPointerException();
        }
        msg_ = value;
    }

    private Internal.IntList clueId_;
    /**
     * Byte count of the packed clue values alone, without the tag and length prefix. It is -1
     * until getSerializedSize runs.
     */
    private int clueIdMemoizedSerializedSize = -1;
    public List<Integer> getClueIdList() {
        // Returns the field itself, not a copy.
        return clueId_;
    }
    private void ensureClueIdIsMutable() {
        // A frozen list, such as one frozen by MAKE_IMMUTABLE, is replaced by a writable copy
        // before the first add. The frozen original stays untouched.
        if (!clueId_.isModifiable()) {
            clueId_ =
                    GeneratedMessageLite.mutableCopy(clueId_);
        }
    }
    private void addClueId(int value) {
        ensureClueIdIsMutable();
        clueId_.addInt(value);
    }
    private void addAllClueId(
            Iterable<? extends Integer> values) {
        ensureClueIdIsMutable();
        // Each Integer is unboxed, so a null element throws NullPointerException after the earlier
        // elements have already been added.
        for (Integer value : values) {
            clueId_.addInt(value);
        }
    }
    private void clearClueId() {
        // Replaces the list rather than clearing it in place, so a frozen list is never modified.
        clueId_ = emptyIntList();
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The packed lengths are computed by getSerializedSize.
        getSerializedSize();
        if (roomId_ != 0) {
            output.writeInt32(1, roomId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        if (targetUserId_ != 0) {
            output.writeInt32(3, targetUserId_);
        }
        // A non-empty text is written as tag, UTF-8 byte length, then bytes. For example, "hi"
        // takes 1 + 1 + 2 = 4 bytes.
        if (!msg_.isEmpty()) {
            output.writeString(4, msg_);
        }
        if (clueId_.size() > 0) {
            // 42 is (5 << 3) | 2, the tag for field 5 with the length-delimited wire type used for
            // packed values. An empty list writes neither tag nor length.
            output.writeUInt32NoTag(42);
            // The prefix counts bytes, not values. For clue ids [1, 200], the values take 1 + 2 =
            // 3 bytes, so the output is 42, 3, 0x01, then 0xC8 0x01.
            output.writeUInt32NoTag(clueIdMemoizedSerializedSize);
        }
        for (int i = 0; i < clueId_.size(); i++) {
            // Values follow the prefix without their own tags.
            output.writeInt32NoTag(clueId_.getInt(i));
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // A cached size also means clueIdMemoizedSerializedSize was set by the call that filled
        // the cache.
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
        if (targetUserId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, targetUserId_);
        }
        if (!msg_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, msg_);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < clueId_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(clueId_.getInt(i));
            }
            size += dataSize;
            if (!clueId_.isEmpty()) {
                // One byte for tag 42 plus the varint of the data length. For [1, 200] the list
                // adds 3 + 1 + 1 = 5 bytes. An empty list adds nothing and stores a data size of
                // 0.
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            clueIdMemoizedSerializedSize = dataSize;
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static SendMsgReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    SendMsgReq, Builder> {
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

        public Builder setTargetUserId(int value) {
            copyOnWrite();
            instance.setTargetUserId(value);
            return this;
        }

        public Builder setMsg(String value) {
            copyOnWrite();
            instance.setMsg(value);
            return this;
        }

        /**
         * Replaces the whole list (callers pass a List where protoc would offer addAllClueId).
         */
        public Builder setClueId(List<Integer> values) {
            // The old list is cleared before values is read. A null values argument therefore
            // throws from the loop in addAllClueId and leaves the list empty.
            copyOnWrite();
            instance.clearClueId();
            instance.addAllClueId(values);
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
                return new SendMsgReq();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Unlike the scalar fields, the list is a mutable object, so it must be frozen
                // explicitly. After that, the default instance and built messages hold no writable
                // list.
                clueId_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                SendMsgReq other = (SendMsgReq) arg1;
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                targetUserId_ = visitor.visitInt(targetUserId_ != 0, targetUserId_,
                        other.targetUserId_ != 0, other.targetUserId_);
                // The text merges like the ints: a non-empty text in other replaces this one.
                msg_ = visitor.visitString(!msg_.isEmpty(), msg_,
                        !other.msg_.isEmpty(), other.msg_);
                // When merging, the visitor appends other's clue ids to this list instead of
                // replacing it.
                clueId_ = visitor.visitIntList(clueId_, other.clueId_);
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
                                targetUserId_ = input.readInt32();
                                break;
                            }
                            case 34: {
                                // Tag 34 is field 4 as length-delimited data.
                                // readStringRequireUtf8 rejects invalid UTF-8 with
                                // InvalidProtocolBufferException.
                                msg_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 40: {
                                // Tag 40 is field 5 as a single varint, the unpacked form. Each
                                // occurrence appends one value, and a message may mix both forms.
                                ensureClueIdIsMutable();
                                clueId_.addInt(input.readInt32());
                                break;
                            }
                            case 42: {
                                // Packed form: a length, then the values.
                                int length = input.readRawVarint32();
                                // pushLimit confines reads to the declared length, so the loop
                                // stops at the end of the packed block. popLimit then restores the
                                // outer limit for the remaining fields.
                                int limit = input.pushLimit(length);
                                ensureClueIdIsMutable();
                                while (input.getBytesUntilLimit() > 0) {
                                    clueId_.addInt(input.readInt32());
                                }
                                input.popLimit(limit);
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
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
                    // One parser is created lazily under the class lock. The volatile field
                    // publishes it to other threads.
                    synchronized (SendMsgReq.class) {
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

    private static final SendMsgReq DEFAULT_INSTANCE;

    static {
        // Freezing the template also freezes its clue list, which is why builders copy before
        // adding.
        DEFAULT_INSTANCE = new SendMsgReq();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<SendMsgReq> PARSER;
}
