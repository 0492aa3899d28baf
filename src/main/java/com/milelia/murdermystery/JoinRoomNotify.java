/*
 * Carries a single optional user profile (field 1) as a protobuf-lite message. It is built through
 * its Builder, written by writeTo and read back by parseFrom. Every instance starts from the
 * frozen DEFAULT_INSTANCE: newBuilder copies it, Builder setters copy on write before touching the
 * held instance, and parsing drives dynamicMethod, whose MERGE_FROM_STREAM case fills a fresh
 * instance field by field. An absent profile is kept apart from an empty one by leaving user_ null
 * rather than storing the default profile.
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
 * A member joined the room, op 3002.
 */
public final class JoinRoomNotify extends
        GeneratedMessageLite<JoinRoomNotify, JoinRoomNotify.Builder> {
    private JoinRoomNotify() {
    }

    /**
     * Null means field 1 was never set or parsed. writeTo and getSerializedSize test this field
     * rather than getUser, because getUser never returns null.
     */
    private UserProfile user_;
    public UserProfile getUser() {
        return user_ == null ? UserProfile.getDefaultInstance() : user_;
    }
    /**
     * Reached from Builder.setUser and nowhere else in the shown code, so a null profile is
     * rejected before it can clear the field.
     */
    private void setUser(UserProfile value) {
        if (value == null) {
            throw new NullPointerException();
        }
        user_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (user_ != null) {
            output.writeMessage(1, getUser());
        }
    }

    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the first call and caches the total afterwards. An
        // instance with no user yields 0 bytes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (user_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getUser());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static JoinRoomNotify parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    JoinRoomNotify, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUser(UserProfile value) {
            copyOnWrite();
            instance.setUser(value);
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
                return new JoinRoomNotify();
            }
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
                JoinRoomNotify other = (JoinRoomNotify) arg1;
                // When merging, the visitor combines the two profiles if both are present, and
                // otherwise keeps whichever one is non-null.
                user_ = visitor.visitMessage(user_, other.user_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which ends the loop. Java matches
                        // case labels by value, so default placed before case 10 does not shadow
                        // it.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept, so re-serializing drops
                                // them. skipField returns false on an end-group tag, which also
                                // stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (length-delimited), that is (1 <<
                            // 3) | 2.
                            case 10: {
                                UserProfile.Builder subBuilder = null;
                                // If field 1 appears twice in the stream, the second profile is
                                // merged onto the first instead of replacing it. This follows
                                // protobuf's rule for a singular message field that is repeated on
                                // the wire.
                                if (user_ != null) {
                                    subBuilder = user_.toBuilder();
                                }
                                user_ = input.readMessage(UserProfile.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(user_);
                                    user_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors leave dynamicMethod as unchecked exceptions that carry the
                    // partly filled message.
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
                // even when the first calls happen at the same time.
                if (PARSER == null) {
                    synchronized (JoinRoomNotify.class) {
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

    private static final JoinRoomNotify DEFAULT_INSTANCE;

    static {
        // Frozen once at class load. Builders and parsing copy it before any change, so it keeps
        // every field at its default.
        DEFAULT_INSTANCE = new JoinRoomNotify();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<JoinRoomNotify> PARSER;
}
