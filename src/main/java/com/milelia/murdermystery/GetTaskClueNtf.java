/*
 * Carries one int32 clue id, encoded as field 1 and decoded back through the protobuf lite
 * runtime. Builder.setClueId copies the shared frozen DEFAULT_INSTANCE before calling the private
 * setter. writeTo and the cached getSerializedSize skip the id when it is 0. parseFrom reaches the
 * MERGE_FROM_STREAM case of dynamicMethod, which also handles creation, merging and parser lookup.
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
 * A task clue was taken, op 3020.
 */
public final class GetTaskClueNtf extends
        GeneratedMessageLite<GetTaskClueNtf, GetTaskClueNtf.Builder> {
    /**
     * There is nothing to set up: clueId_ starts at 0, the wire default, so a new message encodes
     * to zero bytes.
     */
    private GetTaskClueNtf() {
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
        // Zero is omitted; a clueId_ of 7 writes tag byte 8 and then the varint 7, two bytes.
        if (clueId_ != 0) {
            output.writeInt32(1, clueId_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The value -1 means the cache is empty; the first call stores the size, so clueId_ must
        // not change afterwards. A clueId_ of 200 needs a two-byte varint, so the size is 1 + 2 =
        // 3.
        if (size != -1) return size;

        size = 0;
        if (clueId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, clueId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static GetTaskClueNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    GetTaskClueNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setClueId(int value) {
            // copyOnWrite leaves the default instance and earlier built messages unchanged; the
            // builder writes only to its own copy.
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
                return new GetTaskClueNtf();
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
                GetTaskClueNtf other = (GetTaskClueNtf) arg1;
                // Presence is judged by non-zero, so merging from an other whose clueId_ is 0
                // keeps this clue id.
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
                        // Tag 8 is field 1 as a varint (1 << 3 | 0). Tag 0 or a false result from
                        // skipField ends the loop, and other tags are skipped without being kept.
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
                                // A second tag-8 entry overwrites the first, so the last one on
                                // the wire wins.
                                clueId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped because dynamicMethod throws no checked exceptions; the partly read
                    // message travels along as the unfinished message.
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
                    // A second check under the class lock stops two threads from both building a
                    // parser; volatile makes the finished parser visible.
                    synchronized (GetTaskClueNtf.class) {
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

    private static final GetTaskClueNtf DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new GetTaskClueNtf();
        // Frozen once here; builders and parseFrom all start from this zero-valued instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<GetTaskClueNtf> PARSER;
}
