/*
 * Holds a single int32 field, number 1, in an immutable protobuf-lite message. Writes go through
 * ValueBuilder, which copies its instance before changing it, so built messages are not edited in
 * place. Parsing starts in the static from* methods, which pass DEFAULT_INSTANCE to the library.
 * The library then calls back into dynamicMethod to create instances, merge fields and read tags.
 * Zero counts as unset: it is neither written nor sized, so an all-zero message encodes to no
 * bytes.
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

public final class IntValueMessage extends GeneratedMessageLite<IntValueMessage, IntValueMessage.ValueBuilder> implements IntValueMessageOrBuilder{
    /**
     * Zero doubles as "absent": writeTo and getSerializedSize skip it, and VISIT treats only a
     * non-zero value as present.
     */
    private int value;
    public static final int VALUE_FIELD_NUMBER = 1;

    private IntValueMessage() {}

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Private, so outside code changes the value only through ValueBuilder, after its
     * copy-on-write step.
     */
    private void setValue(int value) {
        this.value = value;
    }

    private void clearValue() {
        value = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // A zero value writes nothing; parsing empty input leaves value at 0, so zero round-trips.
        if (value != 0) {
            output.writeInt32(1, value);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; later calls return the cached count, which holds only because
        // a built message no longer changes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;

        if (value != 0) {
            // Example: value 300 costs 1 tag byte plus 2 varint bytes, 3 in all; a negative value
            // is sign-extended to 10 varint bytes, 11 in all.
            size += CodedOutputStream.computeInt32Size(1, value);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every from* method hands DEFAULT_INSTANCE to the library as a prototype; the data is filled
     * into a fresh instance made through NEW_MUTABLE_INSTANCE.
     */
    public static IntValueMessage fromByteString(ByteString bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static IntValueMessage fromByteStringWithRegistry(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static IntValueMessage fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static IntValueMessage fromBytesWithRegistry(byte[] bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static IntValueMessage fromInputStream(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IntValueMessage fromInputStreamWithRegistry(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The delimited forms read a varint length first and parse only that many bytes, so several
     * messages can follow each other on one stream.
     */
    public static IntValueMessage fromDelimitedInputStream(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static IntValueMessage fromDelimitedInputStreamWithRegistry(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static IntValueMessage fromCodedInputStream(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static IntValueMessage fromCodedInputStreamWithRegistry(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ValueBuilder newBuilder() {
        return (ValueBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static ValueBuilder newBuilderFrom(IntValueMessage message) {
        // Starts from the all-zero default and merges through VISIT, so the builder ends up
        // holding message's non-zero value.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
    }

    /**
     * The lite runtime calls this single hook for each operation; arg0 and arg1 mean different
     * things in each case.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new IntValueMessage();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; there are no required
                // fields to check.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only a primitive field is held, so there is nothing to freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new ValueBuilder();
            }
            case VISIT: {
                // With a merge visitor, a non-zero other.value replaces this one and a zero leaves
                // it: 5 merged with 7 gives 7, and 5 merged with 0 stays 5.
                Visitor visitor = (Visitor) arg0;
                IntValueMessage other = (IntValueMessage) arg1;
                value = visitor.visitInt(value != 0, value, other.value != 0, other.value);

                MergeFromVisitor mv = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        // tag = field number << 3 | wire type
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 is field 1 with varint wire type 0 (1 << 3 | 0).
                            case 8: {
                                value = input.readInt32();
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and not kept; skipField returns false
                                // on an end-group tag, which stops reading this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so parse errors leave as a
                    // RuntimeException carrying the partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }finally{
                }
            }
            // MERGE_FROM_STREAM has no return of its own and reaches here after its loop; the
            // parsed value stays in this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation: PARSER is volatile so a non-null read sees a
                // finished parser, and the lock stops two threads from each making one.
                if (PARSER == null) {
                    synchronized (IntValueMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<IntValueMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final IntValueMessage DEFAULT_INSTANCE;
    static {
        // The default is frozen before it is published, since every builder and parse starts from
        // it.
        IntValueMessage defaultInstance = new IntValueMessage();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static IntValueMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<IntValueMessage> PARSER;

    public static Parser<IntValueMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class ValueBuilder extends
            Builder<IntValueMessage, ValueBuilder>
            implements IntValueMessageOrBuilder {
        /**
         * A new builder points at the shared default until its first setter copies it.
         */
        private ValueBuilder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getValue() {
            return instance.getValue();
        }

        public ValueBuilder setValue(int value) {
            // Must come before the write; without it the setter would change the shared default or
            // a message already built.
            copyOnWrite();
            instance.setValue(value);
            return this;
        }

        public ValueBuilder clearValue() {
            copyOnWrite();
            instance.clearValue();
            return this;
        }
    }
}
