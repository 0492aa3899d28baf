/*
 * Carries a role id (field 1), a user id (field 2) and a nickname (field 3) for a like-role notice
 * as a protobuf-lite message. Instances come from the Builder, which copies the frozen
 * DEFAULT_INSTANCE before every set, or from parseFrom, which runs dynamicMethod's
 * MERGE_FROM_STREAM loop on a fresh instance. writeTo and getSerializedSize walk the same three
 * fields in the same order and skip any field at its default, zero or the empty string. As a
 * result a default message encodes to zero bytes.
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
 * A member liked a role, op 3015.
 */
public final class LikeRoleNtf extends
        GeneratedMessageLite<LikeRoleNtf, LikeRoleNtf.Builder> {
    private LikeRoleNtf() {
        // Starts as an empty string rather than null, so the isEmpty checks in writeTo,
        // getSerializedSize and VISIT never meet null.
        nickname_ = "";
    }

    /**
     * Both ids use zero as the unset value, so zero is never written and cannot be sent
     * explicitly.
     */
    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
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
    /**
     * Rejects null to keep nickname_ non-null. An empty nickname is stored, but it is then omitted
     * on the wire like an unset one.
     */
    private void setNickname(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        nickname_ = value;
    }

    /**
     * Example: roleId 1, userId 2 and nickname "Al" write 08 01, then 10 02, then 1A 02 and the
     * two name bytes, eight bytes in all.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (roleId_ != 0) {
            output.writeInt32(1, roleId_);
        }
        if (userId_ != 0) {
            output.writeInt32(2, userId_);
        }
        if (!nickname_.isEmpty()) {
            output.writeString(3, nickname_);
        }
    }

    public int getSerializedSize() {
        // The total is cached after the first call, with -1 meaning not yet computed. The string
        // term counts UTF-8 bytes, not characters, so a two-letter non-ASCII nickname can need
        // four or more bytes plus the tag and the length.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, roleId_);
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

    public static LikeRoleNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LikeRoleNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoleId(int value) {
            copyOnWrite();
            instance.setRoleId(value);
            return this;
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        /**
         * Like the other setters it calls copyOnWrite first, so an already built message keeps its
         * nickname, and it returns the builder for chaining.
         */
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
                return new LikeRoleNtf();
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
                LikeRoleNtf other = (LikeRoleNtf) arg1;
                // On merge, each non-default value in the other message replaces this one. A zero
                // id or an empty nickname in the other message leaves this message's value in
                // place.
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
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
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not retained. A false result from
                                // skipField, which it returns on an end-group tag, ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tags 8 and 16 are fields 1 and 2 with varint wire type. A field that
                            // repeats keeps its last value.
                            case 8: {
                                roleId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                userId_ = input.readInt32();
                                break;
                            }
                            // Tag 26 is field 3, length-delimited, (3 << 3) | 2. Invalid UTF-8
                            // raises InvalidProtocolBufferException, which is caught below.
                            case 26: {
                                nickname_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures become a RuntimeException that wraps the protobuf exception
                    // together with the partly read message.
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
                // The parser is created lazily and only once, by double-checked locking on the
                // volatile field.
                if (PARSER == null) {
                    synchronized (LikeRoleNtf.class) {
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

    private static final LikeRoleNtf DEFAULT_INSTANCE;

    static {
        // Frozen at class load. It serves as the empty message and as the starting point for every
        // Builder.
        DEFAULT_INSTANCE = new LikeRoleNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<LikeRoleNtf> PARSER;
}
