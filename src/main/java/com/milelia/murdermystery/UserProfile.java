/*
 * Holds a member profile made of a numeric user id, a nickname, an avatar text, a played flag and
 * an avatar frame text, and converts it to and from the protobuf wire format. A Builder fills in
 * the fields. writeTo and getSerializedSize walk the five fields in field-number order and skip
 * those still at zero, false or "". The MERGE_FROM_STREAM branch of dynamicMethod reads the fields
 * back by tag. Instead of a byte-array parseFrom, this type offers getDefaultInstance and
 * parser(), both backed by the static DEFAULT_INSTANCE and the lazily created PARSER.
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
 * Member profile nested in JoinRoomNotify.
 */
public final class UserProfile extends
        GeneratedMessageLite<UserProfile, UserProfile.Builder> {
    /**
     * The three strings start as "" rather than null because every serialization and visit step
     * calls isEmpty on them.
     */
    private UserProfile() {
        nickname_ = "";
        avatar_ = "";
        avatarFrame_ = "";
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
        // Rejecting null here, and in the other string setters, keeps the isEmpty checks from
        // failing later.
        if (value == null) {
            throw new NullPointerException();
        }
        nickname_ = value;
    }

    private String avatar_;
    public String getAvatar() {
        return avatar_;
    }
    private void setAvatar(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        avatar_ = value;
    }

    private boolean played_;
    public boolean isPlayed() {
        return played_;
    }
    private void setPlayed(boolean value) {
        played_ = value;
    }

    private String avatarFrame_;
    public String getAvatarFrame() {
        return avatarFrame_;
    }
    private void setAvatarFrame(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        avatarFrame_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Default values are not written, and a reader that finds no field falls back to the same
        // default. Each condition must mirror the one in getSerializedSize.
        if (userId_ != 0) {
            // For example, userId 300 takes one tag byte plus a two-byte varint, 3 bytes in all.
            // Any negative id takes a ten-byte varint plus the tag byte.
            output.writeInt32(1, userId_);
        }
        if (!nickname_.isEmpty()) {
            output.writeString(2, nickname_);
        }
        if (!avatar_.isEmpty()) {
            output.writeString(3, avatar_);
        }
        // Only true is written, costing one tag byte and one value byte. false is left off and
        // reads back as false.
        if (played_ != false) {
            output.writeBool(4, played_);
        }
        if (!avatarFrame_.isEmpty()) {
            output.writeString(5, avatarFrame_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size not yet computed. Once the sum is stored, later calls return it without
        // recounting.
        if (size != -1) return size;

        size = 0;
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, userId_);
        }
        if (!nickname_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, nickname_);
        }
        if (!avatar_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, avatar_);
        }
        if (played_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(4, played_);
        }
        if (!avatarFrame_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, avatarFrame_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // toBuilder is declared with the library's builder type, hence the cast. The object itself
        // comes from the NEW_BUILDER case.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Every setter first calls copyOnWrite, so edits go into the builder's own instance and leave
     * DEFAULT_INSTANCE and messages already built unchanged. Each setter returns this for
     * chaining.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    UserProfile, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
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

        public Builder setAvatar(String value) {
            copyOnWrite();
            instance.setAvatar(value);
            return this;
        }

        public Builder setPlayed(boolean value) {
            copyOnWrite();
            instance.setPlayed(value);
            return this;
        }

        public Builder setAvatarFrame(String value) {
            copyOnWrite();
            instance.setAvatarFrame(value);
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
                return new UserProfile();
            }
            case IS_INITIALIZED: {
                // No field is examined, so every profile counts as initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, because all fields are primitives or immutable
                // Strings.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                UserProfile other = (UserProfile) arg1;
                // For each field the visitor is told whether this side and other hold a
                // non-default value. When merging, other's value wins only where it is set, so a
                // zero, false or "" in other keeps the current value.
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                nickname_ = visitor.visitString(!nickname_.isEmpty(), nickname_,
                        !other.nickname_.isEmpty(), other.nickname_);
                avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
                        !other.avatar_.isEmpty(), other.avatar_);
                played_ = visitor.visitBoolean(played_ != false, played_,
                        other.played_ != false, other.played_);
                avatarFrame_ = visitor.visitString(!avatarFrame_.isEmpty(), avatarFrame_,
                        !other.avatarFrame_.isEmpty(), other.avatarFrame_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number times 8 plus the wire type. So 8 is field 1
                        // varint, 18, 26 and 42 are fields 2, 3 and 5 length-delimited, and 32 is
                        // field 4 varint. A tag of 0 means end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognized fields are skipped rather than rejected. skipField
                                // returns false on an end-group tag, which ends the loop as well.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // readStringRequireUtf8 rejects bytes that are not valid UTF-8
                                // with InvalidProtocolBufferException, which is handled below.
                                nickname_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 26: {
                                avatar_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 32: {
                                played_ = input.readBool();
                                break;
                            }
                            case 42: {
                                avatarFrame_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so the parse error is wrapped
                    // with the partly filled profile attached.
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
                // The volatile PARSER lets the unlocked check see a parser that another thread has
                // finished creating. The check repeated inside the lock stops a second parser from
                // being created.
                if (PARSER == null) {
                    synchronized (UserProfile.class) {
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

    private static final UserProfile DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new UserProfile();
        // Freezing forces any builder started from this instance to copy it before writing.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the shared, frozen instance whose fields are all 0, false or "".
     */
    public static UserProfile getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<UserProfile> PARSER;

    public static Parser<UserProfile> parser() {
        // getParserForType reaches the GET_PARSER case, so the parser is created on first use and
        // shared afterwards.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
