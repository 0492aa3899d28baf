/*
 * Protocol Buffers lite message carrying two int32 fields, id as field 1 and value as field 2,
 * both defaulting to 0. Callers read it directly and change it only through Builder, whose setters
 * copy the instance before writing, while the base class drives parsing and merging through
 * dynamicMethod. Only non-zero fields are written, so a message whose fields are both 0 serializes
 * to zero bytes. The immutable DEFAULT_INSTANCE from the static block seeds every builder and
 * parser.
 */
package com.milelia.murdermystery;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class IntPairMessage extends
        GeneratedMessageLite<IntPairMessage, IntPairMessage.Builder> implements
        IntPairMessageOrBuilder {
    /**
     * Leaves both ints at 0, the value that writeTo, getSerializedSize and VISIT treat as not set.
     */
    private IntPairMessage() {
    }

    public static final int ID_FIELD_NUMBER = 1;
    private int id_;
    public int getId() {
        return id_;
    }
    /**
     * Reached only through Builder.setId after copyOnWrite, and any int, negatives included, is
     * accepted.
     */
    private void setId(int value) {

        id_ = value;
    }
    private void clearId() {

        id_ = 0;
    }

    public static final int VALUE_FIELD_NUMBER = 2;
    private int value_;
    public int getValue() {
        return value_;
    }
    private void setValue(int value) {

        value_ = value;
    }
    private void clearValue() {

        value_ = 0;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero id is omitted, so on the wire a 0 cannot be told apart from an absent field, and
        // both decode to 0.
        if (id_ != 0) {
            // int32 is written as a varint; a negative value is sign-extended to 64 bits and takes
            // 10 bytes, so id -1 costs 1 tag byte plus 10.
            output.writeInt32(1, id_);
        }
        // These conditions must match getSerializedSize, or the cached size disagrees with the
        // bytes written.
        if (value_ != 0) {
            output.writeInt32(2, value_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed, and later calls return the cached total.
        if (size != -1) return size;

        size = 0;
        if (id_ != 0) {
            // Tag byte plus varint: id 5 costs 2 bytes, and id 300 costs 3 because 300 needs two
            // 7-bit groups.
            size += CodedOutputStream
                    .computeInt32Size(1, id_);
        }
        if (value_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, value_);
        }
        // Stays valid because builders write to a copy, never to a message that has already been
        // built.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse overload delegates to the base class with DEFAULT_INSTANCE as the prototype and
     * throws InvalidProtocolBufferException on malformed input.
     */
    public static IntPairMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static IntPairMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IntPairMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static IntPairMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static IntPairMessage parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static IntPairMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many message bytes.
     */
    public static IntPairMessage parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static IntPairMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static IntPairMessage parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static IntPairMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(IntPairMessage prototype) {
        // Only the prototype's non-zero fields are merged onto the empty builder, so the result
        // matches the prototype field for field.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Setters call copyOnWrite first, so reusing a builder after build() leaves the messages it
     * already produced unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    IntPairMessage, Builder> implements
            IntPairMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public int getId() {
            return instance.getId();
        }
        public Builder setId(int value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }
        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        public int getValue() {
            return instance.getValue();
        }
        public Builder setValue(int value) {
            copyOnWrite();
            instance.setValue(value);
            return this;
        }
        public Builder clearValue() {
            copyOnWrite();
            instance.clearValue();
            return this;
        }
    }
    /**
     * Dispatch point the base class uses for creation, merging, parsing and parser lookup; any
     * case not listed throws UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new IntPairMessage();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized, since it has no required
                // fields.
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
                IntPairMessage other = (IntPairMessage) arg1;
                // With the merge visitor, other's field wins only when non-zero: this (id 3, value
                // 7) merged with other (id 0, value 9) gives id 3, value 9.
                id_ = visitor.visitInt(id_ != 0, id_,
                        other.id_ != 0, other.id_);
                value_ = visitor.visitInt(value_ != 0, value_,
                        other.value_ != 0, other.value_);
                MergeFromVisitor
                        mergeVisitor = MergeFromVisitor
                        .INSTANCE;

                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which also stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 with the varint wire type (1 << 3 | 0).
                            case 8: {

                                id_ = input.readInt32();
                                break;
                            }
                            // Tag 16 is field 2 with the varint wire type (2 << 3 | 0).
                            case 16: {

                                value_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The base parser unwraps this and rethrows the
                    // InvalidProtocolBufferException, which carries the partly read message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O errors become InvalidProtocolBufferException with the same
                    // message.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // MERGE_FROM_STREAM has no return statement and reaches this case after reading, so it
            // also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile field creates the parser at most once
                // across threads.
                if (PARSER == null) {
                    synchronized (IntPairMessage.class) {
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


    private static final IntPairMessage DEFAULT_INSTANCE;

    static {
        IntPairMessage defaultInstance = new IntPairMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezes the shared empty instance; builders copy it before any write.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static IntPairMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<IntPairMessage> PARSER;

    public static Parser<IntPairMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
