/*
 * Carries notice that a role was taken, as a protobuf lite message with five fields: user id and
 * role id as int32 (fields 1 and 2), and name, headurl and detail as strings (fields 3 to 5).
 * writeTo emits each field only when it is nonzero or non-empty. getSerializedSize applies the
 * same tests in the same order so its cached total matches the bytes written. Builder copies the
 * instance before each change and is the only caller of the private setters. parseFrom fills a
 * fresh instance through MERGE_FROM_STREAM in dynamicMethod, which rejects strings that are not
 * valid UTF-8, and builders and the parser start from the frozen default made in the static block.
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
 * A member took a role, op 3000.
 */
public final class RoleSelectNotify extends
        GeneratedMessageLite<RoleSelectNotify, RoleSelectNotify.Builder> {
    private RoleSelectNotify() {
        // The three strings start empty, never null, because writeTo, getSerializedSize and VISIT
        // call isEmpty on them.
        name_ = "";
        headurl_ = "";
        detail_ = "";
    }

    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    /**
     * A role id of 0 counts as unset and is left off the wire, so a reader cannot tell it from an
     * absent field.
     */
    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
    }

    private String name_;
    public String getName() {
        return name_;
    }
    private void setName(String value) {
        // Null is refused so name_ stays non-null; passing the empty string clears the field
        // instead.
        if (value == null) {
            throw new NullPointerException();
        }
        name_ = value;
    }

    private String headurl_;
    public String getHeadurl() {
        return headurl_;
    }
    private void setHeadurl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        headurl_ = value;
    }

    private String detail_;
    public String getDetail() {
        return detail_;
    }
    private void setDetail(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        detail_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The order and the zero/empty tests here must match getSerializedSize, or the cached size
        // would disagree with the output.
        if (userId_ != 0) {
            output.writeInt32(1, userId_);
        }
        if (roleId_ != 0) {
            output.writeInt32(2, roleId_);
        }
        if (!name_.isEmpty()) {
            output.writeString(3, name_);
        }
        if (!headurl_.isEmpty()) {
            output.writeString(4, headurl_);
        }
        if (!detail_.isEmpty()) {
            output.writeString(5, detail_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, userId_);
        }
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, roleId_);
        }
        if (!name_.isEmpty()) {
            // Example: name "Ann" costs 1 tag + 1 length + 3 bytes = 5; with userId 7 and roleId 2
            // adding 2 each, the total is 9.
            size += CodedOutputStream
                    .computeStringSize(3, name_);
        }
        if (!headurl_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, headurl_);
        }
        if (!detail_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, detail_);
        }
        // The total is cached here, so the -1 check at the top returns it on later calls.
        memoizedSerializedSize = size;
        return size;
    }

    public static RoleSelectNotify parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RoleSelectNotify, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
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

        public Builder setName(String value) {
            // The copy comes first, so the shared default is never changed; a null name throws
            // from the private setter after the copy.
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder setHeadurl(String value) {
            copyOnWrite();
            instance.setHeadurl(value);
            return this;
        }

        public Builder setDetail(String value) {
            copyOnWrite();
            instance.setDetail(value);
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
                return new RoleSelectNotify();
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
                RoleSelectNotify other = (RoleSelectNotify) arg1;
                // Ints use nonzero and strings use non-empty as their presence flags, matching
                // writeTo, so the visitor treats defaults on either side as unset.
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                headurl_ = visitor.visitString(!headurl_.isEmpty(), headurl_,
                        !other.headurl_.isEmpty(), other.headurl_);
                detail_ = visitor.visitString(!detail_.isEmpty(), detail_,
                        !other.detail_.isEmpty(), other.detail_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tags 8 and 16 are varint fields 1 and 2; 26, 34 and 42 are fields 3, 4
                        // and 5 with wire type 2 (field number times 8 plus 2).
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are dropped rather than kept; skipField returns
                                // false on an end-group tag, which ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                roleId_ = input.readInt32();
                                break;
                            }
                            case 26: {
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // malformed UTF-8; the catch below wraps it with the fields read
                                // so far.
                                name_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 34: {
                                headurl_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 42: {
                                detail_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message rides along inside the unchecked exception.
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
                // Double-checked locking on the class builds one parser; the volatile field lets
                // later calls skip the lock.
                if (PARSER == null) {
                    synchronized (RoleSelectNotify.class) {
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

    private static final RoleSelectNotify DEFAULT_INSTANCE;

    static {
        // Built and frozen once, before any builder or the parser copies from it.
        DEFAULT_INSTANCE = new RoleSelectNotify();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<RoleSelectNotify> PARSER;
}
