/*
 * Carries a yes/no flag and a clue id as a protobuf-lite message, built through its Builder and
 * read back with parseFrom. The Builder setters call copyOnWrite and then the private setters,
 * while dynamicMethod serves the base class's create, merge, freeze and parse requests. A false
 * flag and a zero id are left out of the bytes and read back as false and 0, so they cannot be
 * told apart from absent fields.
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
 * The receiver accepted or refused a given clue, op 3019.
 */
public final class DealReceiveClueNtf extends
        GeneratedMessageLite<DealReceiveClueNtf, DealReceiveClueNtf.Builder> {
    private DealReceiveClueNtf() {
    }

    /**
     * false is the default and is never serialized.
     */
    private boolean received_;
    public boolean isReceived() {
        return received_;
    }
    private void setReceived(boolean value) {
        received_ = value;
    }

    private int clueId_;
    public int getClueId() {
        return clueId_;
    }
    private void setClueId(int value) {
        clueId_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The bool field takes two bytes when true and none when false.
        if (received_ != false) {
            output.writeBool(1, received_);
        }
        if (clueId_ != 0) {
            output.writeInt32(2, clueId_);
        }
    }

    /**
     * Example: received true and clue id 9 give 2 + 2 = 4 bytes. The total is cached, so later
     * calls skip the work.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (received_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(1, received_);
        }
        if (clueId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, clueId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Parses starting from the shared default instance; malformed bytes throw
     * InvalidProtocolBufferException.
     */
    public static DealReceiveClueNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    /**
     * The returned Builder copies before its first write, leaving the shared default instance
     * unchanged.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DealReceiveClueNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setReceived(boolean value) {
            copyOnWrite();
            instance.setReceived(value);
            return this;
        }

        public Builder setClueId(int value) {
            copyOnWrite();
            instance.setClueId(value);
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
                return new DealReceiveClueNtf();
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
                DealReceiveClueNtf other = (DealReceiveClueNtf) arg1;
                // A false flag counts as unset, so merging in an other whose flag is false keeps
                // this value, and a merge never turns true back to false.
                received_ = visitor.visitBoolean(received_ != false, received_,
                        other.received_ != false, other.received_);
                clueId_ = visitor.visitInt(clueId_ != 0, clueId_,
                        other.clueId_ != 0, other.clueId_);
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
                                // readBool treats any non-zero varint as true.
                                received_ = input.readBool();
                                break;
                            }
                            case 16: {
                                clueId_ = input.readInt32();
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
                // Double-checked locking on the volatile PARSER creates the parser once, on first
                // request.
                if (PARSER == null) {
                    synchronized (DealReceiveClueNtf.class) {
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

    private static final DealReceiveClueNtf DEFAULT_INSTANCE;

    static {
        // Built and frozen once when the class loads, before any Builder or parser can reach it.
        DEFAULT_INSTANCE = new DealReceiveClueNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<DealReceiveClueNtf> PARSER;
}
