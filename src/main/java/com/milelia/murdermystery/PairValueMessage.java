/*
 * Holds two int32 fields, numbers 1 and 2, in an immutable protobuf-lite message. Values are set
 * only through PairValueMessageBuilder, which copies its instance before the first change. Parsing
 * enters through the static from* methods with DEFAULT_INSTANCE as the prototype. The library
 * calls back into dynamicMethod to create a mutable instance, read tags into the two fields, and
 * later merge or compare instances one field at a time. Zero is the unset value for each field, so
 * defaults cost no bytes on the wire.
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

public final class PairValueMessage extends GeneratedMessageLite<PairValueMessage, PairValueMessage.PairValueMessageBuilder> implements PairValueMessageOrBuilder{
    /**
     * Zero means "not present" here: writeTo and getSerializedSize skip it, and VISIT passes
     * firstValue != 0 as its presence flag.
     */
    private int firstValue;
    public static final int FIRST_FIELD_NUMBER = 1;
    private int secondValue;
    public static final int SECOND_FIELD_NUMBER = 2;

    /**
     * Private, so instances come only from DEFAULT_INSTANCE, the parser and the builder.
     */
    private PairValueMessage() {}

    @Override
    public int getFirstValue() {
        return firstValue;
    }

    /**
     * Private; changes reach a message only through PairValueMessageBuilder after its
     * copy-on-write step.
     */
    private void setFirstValue(int value) {
        firstValue = value;
    }

    private void clearFirstValue() {
        firstValue = 0;
    }

    @Override
    public int getSecondValue() {
        return secondValue;
    }

    private void setSecondValue(int value) {
        secondValue = value;
    }

    private void clearSecondValue() {
        secondValue = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field-number order and only when non-zero; (0, 5) writes just field 2
        // as 2 bytes.
        if (firstValue != 0) {
            output.writeInt32(1, firstValue);
        }
        if (secondValue != 0) {
            output.writeInt32(2, secondValue);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; caching works only because a built message does not change.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;

        if (firstValue != 0) {
            // Example: firstValue -1 is sign-extended to a 10-byte varint plus a 1-byte tag, 11
            // bytes, and secondValue 1 adds 2, for 13 in all.
            size += CodedOutputStream.computeInt32Size(1, firstValue);
        }
        if (secondValue != 0) {
            size += CodedOutputStream.computeInt32Size(2, secondValue);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each from* method hands DEFAULT_INSTANCE to the library, which parses into a fresh instance
     * from NEW_MUTABLE_INSTANCE and leaves the default untouched.
     */
    public static PairValueMessage fromByteString(ByteString bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairValueMessage fromByteStringWithRegistry(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PairValueMessage fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairValueMessage fromBytesWithRegistry(byte[] bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PairValueMessage fromInputStream(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairValueMessage fromInputStreamWithRegistry(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and parses only that many bytes, so consecutive messages
     * on one stream can each be read in turn.
     */
    public static PairValueMessage fromDelimitedInputStream(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PairValueMessage fromDelimitedInputStreamWithRegistry(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PairValueMessage fromCodedInputStream(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairValueMessage fromCodedInputStreamWithRegistry(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PairValueMessageBuilder newBuilder() {
        return (PairValueMessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static PairValueMessageBuilder newBuilderFrom(PairValueMessage message) {
        // Merges through VISIT into the all-zero default, so zero fields of message stay zero and
        // non-zero ones are copied.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
    }

    /**
     * The lite runtime routes each operation through this one method, and arg0 and arg1 change
     * meaning from case to case.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PairValueMessage();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; no field is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only primitives are held, so making the instance immutable needs no work.
                return null;
            }
            case NEW_BUILDER: {
                return new PairValueMessageBuilder();
            }
            case VISIT: {
                // Merge example: (2, 0) merged with (8, 0) gives (8, 0), because only a non-zero
                // incoming field replaces the current one.
                Visitor visitor = (Visitor) arg0;
                PairValueMessage other = (PairValueMessage) arg1;
                firstValue = visitor.visitInt(firstValue != 0, firstValue, other.firstValue != 0, other.firstValue);
                secondValue = visitor.visitInt(secondValue != 0, secondValue, other.secondValue != 0, other.secondValue);

                MergeFromVisitor mv = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        // readTag gives 0 at the end of input, and case 0 then stops the loop.
                        int tag = input.readTag();
                        // tag = field number << 3 | wire type
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 and 16 below are fields 1 and 2 with varint wire type 0, shifted
                            // left by 3.
                            case 8: {
                                firstValue = input.readInt32();
                                break;
                            }
                            case 16: {
                                // If a field appears twice, the later read overwrites the earlier
                                // one.
                                secondValue = input.readInt32();
                                break;
                            }
                            default: {
                                // Unrecognized fields are skipped and not kept; skipField returns
                                // false on an end-group tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Checked exceptions cannot leave dynamicMethod, so they are wrapped, with the
                    // partly parsed message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }finally{
                }
            }
            // The stream case has no return of its own and comes here once its loop finishes; the
            // parsed values stay in this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on a volatile field: once one thread creates PARSER,
                // later callers skip the lock and see a complete parser.
                if (PARSER == null) {
                    synchronized (PairValueMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<PairValueMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final PairValueMessage DEFAULT_INSTANCE;
    static {
        // Made immutable before it is assigned, because every builder and parse shares this
        // default.
        PairValueMessage defaultInstance = new PairValueMessage();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static PairValueMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PairValueMessage> PARSER;

    public static Parser<PairValueMessage> parser() {
        // Goes through getParserForType into GET_PARSER, returning the single lazily built parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Begins with instance set to DEFAULT_INSTANCE; copyOnWrite in each mutator swaps in a private
     * copy before anything changes.
     */
    public static final class PairValueMessageBuilder extends
            Builder<PairValueMessage, PairValueMessageBuilder>
            implements PairValueMessageOrBuilder {
        private PairValueMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getFirstValue() {
            return instance.getFirstValue();
        }

        public PairValueMessageBuilder setFirstValue(int value) {
            // Without this copy, the write would land on the shared default or on a message
            // already returned from build.
            copyOnWrite();
            instance.setFirstValue(value);
            return this;
        }

        public PairValueMessageBuilder clearFirstValue() {
            copyOnWrite();
            instance.clearFirstValue();
            return this;
        }
        @Override
        public int getSecondValue() {
            return instance.getSecondValue();
        }

        public PairValueMessageBuilder setSecondValue(int value) {
            copyOnWrite();
            instance.setSecondValue(value);
            return this;
        }

        public PairValueMessageBuilder clearSecondValue() {
            // Setting 0 matches the unset default, so the field is omitted the next time the
            // message is written.
            copyOnWrite();
            instance.clearSecondValue();
            return this;
        }
    }
}
