/*
 * Carries a list of player ids, a new room id and an info text as a protobuf-lite message: ids go
 * out packed as field 1, the room id as field 2 and the text as field 3, each left out while empty
 * or zero. getSerializedSize computes the packed payload length and stores it in
 * userIdsMemoizedSerializedSize, which writeTo then puts on the wire, so sizing must run before
 * writing. The id list starts unmodifiable and is copied on the first change. Reading accepts ids
 * both packed and one at a time.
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
 * Play again outcome, op 3024. Callers read the players with getUserIds().
 */
public final class PlayAgainResNtf extends
        GeneratedMessageLite<PlayAgainResNtf, PlayAgainResNtf.Builder> {
    private PlayAgainResNtf() {
        // The starting list and text are empty, never null; the list is copied before any add.
        userIds_ = emptyIntList();
        info_ = "";
    }

    /**
     * Packed repeated int32 ids, kept in the order added or read.
     */
    private Internal.IntList userIds_;
    /**
     * Byte length of the packed ids alone, without tag or length prefix; -1 until
     * getSerializedSize first runs.
     */
    private int userIdsMemoizedSerializedSize = -1;
    public List<Integer> getUserIds() {
        // Returns the stored list itself, not a copy; once MAKE_IMMUTABLE has frozen it, it cannot
        // be changed through this view.
        return userIds_;
    }
    private void ensureUserIdsIsMutable() {
        // Copies only when the current list is not modifiable, that is the starting empty list or
        // one frozen by MAKE_IMMUTABLE; later adds reuse the copy.
        if (!userIds_.isModifiable()) {
            userIds_ =
                    GeneratedMessageLite.mutableCopy(userIds_);
        }
    }
    private void addUserIds(int value) {
        ensureUserIdsIsMutable();
        userIds_.addInt(value);
    }
    private void addAllUserIds(
            Iterable<? extends Integer> values) {
        ensureUserIdsIsMutable();
        // A null values argument or a null element throws NullPointerException, the element case
        // on unboxing; ids added before it stay in the list.
        for (Integer value : values) {
            userIds_.addInt(value);
        }
    }

    private int newRoomId_;
    public int getNewRoomId() {
        return newRoomId_;
    }
    private void setNewRoomId(int value) {
        newRoomId_ = value;
    }

    private String info_;
    public String getInfo() {
        return info_;
    }
    private void setInfo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        info_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The packed lengths are computed by getSerializedSize.
        getSerializedSize();
        if (userIds_.size() > 0) {
            // 10 is the tag for field 1 with wire type 2 (1 << 3 | 2); an empty list writes no tag
            // and no length, and the loop below then writes no values.
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(userIdsMemoizedSerializedSize);
        }
        for (int i = 0; i < userIds_.size(); i++) {
            // Values follow without tags; each negative id takes 10 bytes.
            output.writeInt32NoTag(userIds_.getInt(i));
        }
        if (newRoomId_ != 0) {
            output.writeInt32(2, newRoomId_);
        }
        if (!info_.isEmpty()) {
            output.writeString(3, info_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            // Worked size: ids [1, 300] give dataSize 1 + 2 = 3, plus 1 tag byte and 1 length
            // byte, 5 in all.
            int dataSize = 0;
            for (int i = 0; i < userIds_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(userIds_.getInt(i));
            }
            size += dataSize;
            if (!userIds_.isEmpty()) {
                // One byte for tag 10, which fits in a single varint byte.
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // Stored on every computation, 0 for an empty list, so writeTo reads a real length
            // after its getSerializedSize call.
            userIdsMemoizedSerializedSize = dataSize;
        }
        if (newRoomId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, newRoomId_);
        }
        if (!info_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, info_);
        }
        // The total is cached from here on, so the list must not change after the first sizing or
        // the cached lengths no longer match it.
        memoizedSerializedSize = size;
        return size;
    }

    public static PlayAgainResNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Malformed bytes, or info that is not valid UTF-8, throw InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    PlayAgainResNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addUserIds(int value) {
            // Copies the message first so one already built keeps its list.
            copyOnWrite();
            instance.addUserIds(value);
            return this;
        }

        public Builder addAllUserIds(
                Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllUserIds(values);
            return this;
        }

        public Builder setNewRoomId(int value) {
            copyOnWrite();
            instance.setNewRoomId(value);
            return this;
        }

        public Builder setInfo(String value) {
            copyOnWrite();
            instance.setInfo(value);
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
                return new PlayAgainResNtf();
            }
            case IS_INITIALIZED: {
                // Non-null means initialized; no field is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the list, so any later change must go through ensureUserIdsIsMutable and
                // work on a copy.
                userIds_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PlayAgainResNtf other = (PlayAgainResNtf) arg1;
                // The visitor combines the two id lists as wholes; the scalar fields pass whether
                // they differ from 0 or "", so those count as unset.
                userIds_ = visitor.visitIntList(userIds_, other.userIds_);
                newRoomId_ = visitor.visitInt(newRoomId_ != 0, newRoomId_,
                        other.newRoomId_ != 0, other.newRoomId_);
                info_ = visitor.visitString(!info_.isEmpty(), info_,
                        !other.info_.isEmpty(), other.info_);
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
                                // Unknown fields are skipped, not kept; an end-group tag ends the
                                // read.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // Tag 8 is one unpacked id (field 1, varint); repeated occurrences
                                // append.
                                ensureUserIdsIsMutable();
                                userIds_.addInt(input.readInt32());
                                break;
                            }
                            case 10: {
                                // Packed form: a length, then the values.
                                int length = input.readRawVarint32();
                                // pushLimit makes reads stop at the end of the packed run and
                                // returns the outer limit, which popLimit restores; packed runs
                                // and single ids may mix, all appended in order.
                                int limit = input.pushLimit(length);
                                ensureUserIdsIsMutable();
                                while (input.getBytesUntilLimit() > 0) {
                                    // Reads ids until the run is used up: after tag 10, the bytes
                                    // 0x03 0x01 0xAC 0x02 give length 3 and the ids 1 and 300.
                                    userIds_.addInt(input.readInt32());
                                }
                                input.popLimit(limit);
                                break;
                            }
                            case 16: {
                                // Tag 16 is field 2 as a varint; a later value overwrites an
                                // earlier one.
                                newRoomId_ = input.readInt32();
                                break;
                            }
                            case 26: {
                                // Tag 26 is field 3, length-delimited; invalid UTF-8 throws and is
                                // caught below.
                                info_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the partly filled message; unchecked because dynamicMethod declares
                    // no checked exception.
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
                // Double-checked with the volatile PARSER so the lock is taken only until the
                // parser exists.
                if (PARSER == null) {
                    synchronized (PlayAgainResNtf.class) {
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

    private static final PlayAgainResNtf DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new PlayAgainResNtf();
        // makeImmutable runs the MAKE_IMMUTABLE branch, which freezes the shared default's empty
        // list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<PlayAgainResNtf> PARSER;
}
