/*
 * Carries a notification of two ints, a speaking order and a role id, and converts it to and from
 * the protobuf wire format. Builder setters copy the instance and write the private fields.
 * writeTo and getSerializedSize test the same non-zero conditions so the size matches the output.
 * Decoding fills a fresh instance in dynamicMethod's MERGE_FROM_STREAM case, and the static
 * DEFAULT_INSTANCE, frozen at class load, is the all-zero message that builders and the parser
 * start from.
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
 * The role whose turn it is to speak, op 3006.
 */
public final class RoleSpeakNtf extends
        GeneratedMessageLite<RoleSpeakNtf, RoleSpeakNtf.Builder> {
    /**
     * Both fields start at 0, the value that is omitted on the wire, so a new instance encodes to
     * nothing.
     */
    private RoleSpeakNtf() {
    }

    private int speakOrder_;
    public int getSpeakOrder() {
        return speakOrder_;
    }
    private void setSpeakOrder(int value) {
        speakOrder_ = value;
    }

    private int roleId_;
    public int getRoleId() {
        return roleId_;
    }
    private void setRoleId(int value) {
        roleId_ = value;
    }

    /**
     * Field 1 is written before field 2, and each only when non-zero.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (speakOrder_ != 0) {
            output.writeInt32(1, speakOrder_);
        }
        if (roleId_ != 0) {
            output.writeInt32(2, roleId_);
        }
    }

    /**
     * Example: speakOrder_ 1 and roleId_ 300 give 2 + 3 = 5 bytes, since 300 needs two varint
     * bytes; the total is cached in memoizedSerializedSize, with -1 meaning not yet computed.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (speakOrder_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, speakOrder_);
        }
        if (roleId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, roleId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static RoleSpeakNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    /**
     * Starts from the frozen default, so any field not set stays 0 and is left out when written.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RoleSpeakNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSpeakOrder(int value) {
            // copyOnWrite ensures the builder edits its own copy, leaving previously built
            // messages unchanged.
            copyOnWrite();
            instance.setSpeakOrder(value);
            return this;
        }

        public Builder setRoleId(int value) {
            copyOnWrite();
            instance.setRoleId(value);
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
                return new RoleSpeakNtf();
            }
            // A non-null answer means initialized; no field is required, so this always succeeds.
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
                RoleSpeakNtf other = (RoleSpeakNtf) arg1;
                // A zero in other counts as unset, so merging never overwrites a non-zero value
                // with zero.
                speakOrder_ = visitor.visitInt(speakOrder_ != 0, speakOrder_,
                        other.speakOrder_ != 0, other.speakOrder_);
                roleId_ = visitor.visitInt(roleId_ != 0, roleId_,
                        other.roleId_ != 0, other.roleId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 8 is field 1 and tag 16 is field 2, both varints; tag 0 means the
                        // input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Fields this message does not know are skipped; skipField returns
                                // false on an end-group tag, which stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                speakOrder_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                roleId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the partly filled message so callers can see what was decoded
                    // before the failure.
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
                // Double-checked locking on the volatile PARSER builds the parser once, lazily,
                // even under concurrent calls.
                if (PARSER == null) {
                    synchronized (RoleSpeakNtf.class) {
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

    private static final RoleSpeakNtf DEFAULT_INSTANCE;

    static {
        // Created and frozen at class load; it is the prototype for builders and for parsing.
        DEFAULT_INSTANCE = new RoleSpeakNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<RoleSpeakNtf> PARSER;
}
