/*
 * Carries a group id string, a user id and a nickname as a protobuf-lite message. A sender fills
 * it through Builder and calls writeTo; a receiver calls parseFrom, which runs the
 * MERGE_FROM_STREAM case of dynamicMethod on a new instance. The frozen DEFAULT_INSTANCE is shared
 * by every builder and parser, and it holds empty strings and zero. Under proto3 rules an empty
 * string or a zero user id is not sent, and it is indistinguishable from an unset field on the
 * receiving side.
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
 * A member chose a desk group, op 3017.
 */
public final class GroupSelectNtf extends
        GeneratedMessageLite<GroupSelectNtf, GroupSelectNtf.Builder> {
    /**
     * Both strings start empty rather than null; every isEmpty test in the class relies on this.
     */
    private GroupSelectNtf() {
        groupId_ = "";
        nickname_ = "";
    }

    private String groupId_;
    public String getGroupId() {
        return groupId_;
    }
    /**
     * Throws on null so groupId_ stays non-null, which the isEmpty tests in writeTo,
     * getSerializedSize and VISIT need.
     */
    private void setGroupId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        groupId_ = value;
    }

    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    private String nickname_;
    public String getNickname() {
        return nickname_;
    }
    private void setNickname(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        nickname_ = value;
    }

    /**
     * Writes fields 1 to 3 in order, skipping defaults. Example: groupId "A1" and userId 7 with an
     * empty nickname give 0x0A 0x02 'A' '1' 0x10 0x07, six bytes in all.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!groupId_.isEmpty()) {
            output.writeString(1, groupId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        if (!nickname_.isEmpty()) {
            output.writeString(3, nickname_);
        }
    }

    /**
     * Returns the cached size once computed; -1 in memoizedSerializedSize means not yet computed.
     * String sizes count UTF-8 bytes, not chars: a one-character nickname "é" takes 2 data bytes,
     * so its field costs 1 + 1 + 2 = 4.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!groupId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, groupId_);
        }
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, userId_);
        }
        if (!nickname_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, nickname_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Decodes a complete byte array; malformed data or invalid UTF-8 in either string raises
     * InvalidProtocolBufferException.
     */
    public static GroupSelectNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the frozen default; copyOnWrite before each change keeps messages already handed
     * out by build unaffected.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    GroupSelectNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setGroupId(String value) {
            copyOnWrite();
            instance.setGroupId(value);
            return this;
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setNickname(String value) {
            copyOnWrite();
            instance.setNickname(value);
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
                return new GroupSelectNtf();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // There is nothing to make immutable beyond the instance itself: Java strings are
            // already immutable, and there are no list fields.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                GroupSelectNtf other = (GroupSelectNtf) arg1;
                // Merging keeps a field's current value when other's is the default, and takes
                // other's value otherwise; so merging in a message with an empty nickname does not
                // clear an existing one.
                groupId_ = visitor.visitString(!groupId_.isEmpty(), groupId_,
                        !other.groupId_.isEmpty(), other.groupId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                nickname_ = visitor.visitString(!nickname_.isEmpty(), nickname_,
                        !other.nickname_.isEmpty(), other.nickname_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tags for this message are 10 (field 1, length-delimited), 16 (field 2,
                        // varint) and 26 (field 3, length-delimited); 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Any other tag is skipped and its data discarded; a false return,
                                // on an end-group tag, stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                groupId_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 16: {
                                // A repeated field number is not an error: the last value read
                                // wins.
                                userId_ = input.readInt32();
                                break;
                            }
                            case 26: {
                                nickname_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrown unchecked, carrying the fields read so far, because this method
                    // cannot declare checked exceptions.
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
                // The first check avoids locking once PARSER is set; the second, inside the lock,
                // prevents a second parser when two threads race.
                if (PARSER == null) {
                    synchronized (GroupSelectNtf.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached by any operation that has no case above.
        throw new UnsupportedOperationException();
    }

    private static final GroupSelectNtf DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new GroupSelectNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<GroupSelectNtf> PARSER;
}
