/*
 * Carries six values as a protobuf-lite message: a user id, a clue id, the booleans special and
 * flag, a target user id and an int taskProps. Callers fill it through the Builder, whose setters
 * call copyOnWrite and then the private setters, and read it with the getters or parseFrom.
 * dynamicMethod answers the base class's create, merge, freeze and parse requests.
 * getSerializedSize caches its total in memoizedSerializedSize. Fields 1 to 6 are written in
 * number order, each left out when zero or false.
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
 * Accept or refuse a given clue, op 1016.
 */
public final class DealReceiveClueReq extends
        GeneratedMessageLite<DealReceiveClueReq, DealReceiveClueReq.Builder> {
    /**
     * All six fields start at zero or false, which count as unset and are not serialized.
     */
    private DealReceiveClueReq() {
    }

    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    private int clueId_;
    public int getClueId() {
        return clueId_;
    }
    private void setClueId(int value) {
        clueId_ = value;
    }

    private boolean special_;
    public boolean getSpecial() {
        return special_;
    }
    private void setSpecial(boolean value) {
        special_ = value;
    }

    private int targetUserId_;
    public int getTargetUserId() {
        return targetUserId_;
    }
    private void setTargetUserId(int value) {
        targetUserId_ = value;
    }

    private boolean flag_;
    public boolean getFlag() {
        return flag_;
    }
    private void setFlag(boolean value) {
        flag_ = value;
    }

    private int taskProps_;
    public int getTaskProps() {
        return taskProps_;
    }
    private void setTaskProps(int value) {
        taskProps_ = value;
    }

    /**
     * Writes the fields in number order. Each tag fits in one byte, since every field number is
     * below 16.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (userId_ != 0) {
            output.writeInt32(1, userId_);
        }
        if (clueId_ != 0) {
            output.writeInt32(2, clueId_);
        }
        if (special_ != false) {
            output.writeBool(3, special_);
        }
        if (targetUserId_ != 0) {
            output.writeInt32(4, targetUserId_);
        }
        if (flag_ != false) {
            output.writeBool(5, flag_);
        }
        if (taskProps_ != 0) {
            output.writeInt32(6, taskProps_);
        }
    }

    /**
     * Example: user id 7, clue id 300 and special true give 2 + 3 + 2 = 7 bytes. A negative int
     * field costs 11 bytes, one tag byte plus a 10-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, userId_);
        }
        if (clueId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, clueId_);
        }
        if (special_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, special_);
        }
        if (targetUserId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, targetUserId_);
        }
        if (flag_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(5, flag_);
        }
        if (taskProps_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, taskProps_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Parses starting from the shared default instance; malformed bytes throw
     * InvalidProtocolBufferException.
     */
    public static DealReceiveClueReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    /**
     * Returns a Builder whose first write copies, leaving the shared default instance untouched.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each setter calls copyOnWrite before touching instance, so a message already built from this
     * Builder is not changed. Each setter returns this so calls can be chained.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DealReceiveClueReq, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setClueId(int value) {
            copyOnWrite();
            instance.setClueId(value);
            return this;
        }

        public Builder setSpecial(boolean value) {
            copyOnWrite();
            instance.setSpecial(value);
            return this;
        }

        public Builder setTargetUserId(int value) {
            copyOnWrite();
            instance.setTargetUserId(value);
            return this;
        }

        public Builder setFlag(boolean value) {
            copyOnWrite();
            instance.setFlag(value);
            return this;
        }

        public Builder setTaskProps(int value) {
            copyOnWrite();
            instance.setTaskProps(value);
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
                return new DealReceiveClueReq();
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
                DealReceiveClueReq other = (DealReceiveClueReq) arg1;
                // Zero and false count as unset on both sides, so a merge copies only other's
                // non-default fields. It can never clear a set field or turn a true boolean false.
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                clueId_ = visitor.visitInt(clueId_ != 0, clueId_,
                        other.clueId_ != 0, other.clueId_);
                special_ = visitor.visitBoolean(special_ != false, special_,
                        other.special_ != false, other.special_);
                targetUserId_ = visitor.visitInt(targetUserId_ != 0, targetUserId_,
                        other.targetUserId_ != 0, other.targetUserId_);
                flag_ = visitor.visitBoolean(flag_ != false, flag_,
                        other.flag_ != false, other.flag_);
                taskProps_ = visitor.visitInt(taskProps_ != 0, taskProps_,
                        other.taskProps_ != 0, other.taskProps_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tags 8, 16, 24, 32, 40 and 48 are fields 1 to 6 as varints (field number
                        // shifted left by 3). A repeated tag overwrites the earlier value, and
                        // other tags are skipped.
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
                                userId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                clueId_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                // readBool treats any non-zero varint as true.
                                special_ = input.readBool();
                                break;
                            }
                            case 32: {
                                targetUserId_ = input.readInt32();
                                break;
                            }
                            case 40: {
                                flag_ = input.readBool();
                                break;
                            }
                            case 48: {
                                taskProps_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Failures are wrapped in RuntimeException with the partly parsed message
                    // attached, because dynamicMethod declares no checked exceptions.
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
                // Double-checked locking on the volatile PARSER means concurrent first calls still
                // build only one parser.
                if (PARSER == null) {
                    synchronized (DealReceiveClueReq.class) {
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

    private static final DealReceiveClueReq DEFAULT_INSTANCE;

    static {
        // Built and frozen once at class load, before any Builder or parser uses it.
        DEFAULT_INSTANCE = new DealReceiveClueReq();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<DealReceiveClueReq> PARSER;
}
