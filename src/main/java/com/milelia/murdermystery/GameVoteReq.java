/*
 * Carries a vote: room, role and user ids, a GamePhase kept as its raw number, and a list of
 * VoteTaskItem messages. Builder setters copy the shared frozen DEFAULT_INSTANCE before writing,
 * and setItems replaces the whole list through clearItems and addAllItems. writeTo and the cached
 * getSerializedSize encode the scalars only when they are non-zero and each list element as its
 * own field-5 entry. parseFrom reaches dynamicMethod's MERGE_FROM_STREAM case, which appends each
 * field-5 item it reads. Freezing through MAKE_IMMUTABLE also freezes the list.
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
 * Game vote request, op 1006.
 */
public final class GameVoteReq extends
        GeneratedMessageLite<GameVoteReq, GameVoteReq.Builder> {
    private GameVoteReq() {
        // Starts with the library's empty list, which cannot be modified; ensureItemsIsMutable
        // swaps in a copy before the first add.
        items_ = emptyProtobufList();
    }

    private int roomId_;
    public int getRoomId() {
        return roomId_;
    }
    private void setRoomId(int value) {
        roomId_ = value;
    }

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

    /**
     * Kept as the raw enum number, not as a GamePhase, so a number this code does not know still
     * round-trips through writeTo.
     */
    private int phase_;
    public GamePhase getPhase() {
        // forNumber yields null for an unknown number, which maps to UNRECOGNIZED while phase_
        // keeps the original; a phase_ of 99 that is not a GamePhase number reads as UNRECOGNIZED
        // yet is still written as 99.
        GamePhase result = GamePhase.forNumber(phase_);
        return result == null ? GamePhase.UNRECOGNIZED : result;
    }
    private void setPhase(GamePhase value) {
        if (value == null) {
            throw new NullPointerException();
        }
        phase_ = value.getNumber();
    }

    private Internal.ProtobufList<VoteTaskItem> items_;
    /**
     * Returns the list itself, not a copy; once MAKE_IMMUTABLE has run it can no longer be changed
     * through this reference.
     */
    public List<VoteTaskItem> getItemsList() {
        return items_;
    }
    private void ensureItemsIsMutable() {
        // Copies only when the current list is frozen, so a list shared with the default or a
        // built message is not written; later adds go straight to the copy.
        if (!items_.isModifiable()) {
            items_ =
                    GeneratedMessageLite.mutableCopy(items_);
        }
    }
    private void addAllItems(
            Iterable<? extends VoteTaskItem> values) {
        ensureItemsIsMutable();
        for (VoteTaskItem value : values) {
            // A null element throws NullPointerException, and the elements before it stay added.
            if (value == null) {
                throw new NullPointerException();
            }
            items_.add(value);
        }
    }
    private void clearItems() {
        // Swaps in a fresh empty list rather than clearing in place, so a frozen list held by
        // another message is left intact.
        items_ = emptyProtobufList();
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (roomId_ != 0) {
            output.writeInt32(1, roomId_);
        }
        if (roleId_ != 0) {
            output.writeInt32(2, roleId_);
        }
        if (userId_ != 0) {
            output.writeInt32(3, userId_);
        }
        if (phase_ != 0) {
            output.writeEnum(4, phase_);
        }
        // Each element becomes its own length-prefixed field-5 entry; an empty list writes
        // nothing.
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(5, items_.get(i));
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means not yet computed; the cached size is reused afterwards, so fields
        // must not change after the first call.
        if (size != -1) return size;

        size = 0;
        if (roomId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, roomId_);
        }
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, roleId_);
        }
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, userId_);
        }
        if (phase_ != 0) {
            size += CodedOutputStream
                    .computeEnumSize(4, phase_);
        }
        for (int i = 0; i < items_.size(); i++) {
            // Each item costs one tag byte, its length varint and its own size: a 4-byte item adds
            // 1 + 1 + 4 = 6.
            size += CodedOutputStream
                    .computeMessageSize(5, items_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static GameVoteReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    GameVoteReq, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRoomId(int value) {
            copyOnWrite();
            instance.setRoomId(value);
            return this;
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

        public Builder setPhase(GamePhase value) {
            copyOnWrite();
            instance.setPhase(value);
            return this;
        }

        /**
         * Replaces the whole list (callers pass a List where protoc would offer addAllItems).
         */
        public Builder setItems(List<VoteTaskItem> values) {
            // copyOnWrite comes first, so clearItems and addAllItems act on the builder's own
            // instance; a null values list throws NullPointerException from the loop in
            // addAllItems.
            copyOnWrite();
            instance.clearItems();
            instance.addAllItems(values);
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
                return new GameVoteReq();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the item list so a frozen message cannot gain items; the int fields need
                // nothing here because their setters are reached only through Builder.
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                GameVoteReq other = (GameVoteReq) arg1;
                roomId_ = visitor.visitInt(roomId_ != 0, roomId_,
                        other.roomId_ != 0, other.roomId_);
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                phase_ = visitor.visitInt(phase_ != 0, phase_,
                        other.phase_ != 0, other.phase_);
                // The visitor decides the list result; for a merge, the items of other are
                // appended to these.
                items_ = visitor.visitList(items_, other.items_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints (field << 3); 42 is
                        // field 5 << 3 | 2, a length-delimited embedded message. Tag 0 ends the
                        // input, and unknown tags are skipped and dropped.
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
                                roleId_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 32: {
                                // readEnum stores any number, known or not, and leaves the mapping
                                // to getPhase.
                                phase_ = input.readEnum();
                                break;
                            }
                            case 42: {
                                // Each field-5 entry appends one item, so items keep wire order
                                // and repeated entries add up instead of overwriting; each is
                                // parsed with VoteTaskItem's own parser and the same extension
                                // registry.
                                ensureItemsIsMutable();
                                items_.add(
                                        input.readMessage(VoteTaskItem.parser(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped because dynamicMethod declares no checked exceptions; the attached
                    // message keeps the fields and items read so far.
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
                    // The class lock together with volatile PARSER builds one parser and lets
                    // other threads see it fully.
                    synchronized (GameVoteReq.class) {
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

    private static final GameVoteReq DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new GameVoteReq();
        // This runs MAKE_IMMUTABLE, which freezes the shared default's empty items list against
        // builders.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<GameVoteReq> PARSER;
}
