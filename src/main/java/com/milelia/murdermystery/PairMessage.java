/*
 * Holds two int32 fields, numbers 1 and 2, in an immutable protobuf-lite message.
 * PairMessageBuilder is the only way to set them: each setter copies the builder's instance first,
 * so built messages stay unchanged. The static from* methods hand DEFAULT_INSTANCE to the library.
 * The library calls back into dynamicMethod to create instances, merge field by field, and read
 * each tag from the stream. Each field is treated separately, and a zero in either one means it is
 * left out of the encoding.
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

public final class PairMessage extends GeneratedMessageLite<PairMessage, PairMessage.PairMessageBuilder> implements PairMessageOrBuilder{
    /**
     * As with secondValue, zero stands for "unset": it is not written, not sized, and not treated
     * as present in VISIT.
     */
    private int firstValue;
    public static final int FIRST_FIELD_NUMBER = 1;
    private int secondValue;
    public static final int SECOND_FIELD_NUMBER = 2;

    private PairMessage() {}

    @Override
    public int getFirstValue() {
        return firstValue;
    }

    /**
     * Private; outside code sets fields only through PairMessageBuilder, after its copy-on-write
     * step.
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
        // The two fields are written in field-number order, and each is written only when
        // non-zero, so (0, 0) encodes to no bytes.
        if (firstValue != 0) {
            output.writeInt32(1, firstValue);
        }
        if (secondValue != 0) {
            output.writeInt32(2, secondValue);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; the cached total is valid because a built message
        // is not changed afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;

        if (firstValue != 0) {
            size += CodedOutputStream.computeInt32Size(1, firstValue);
        }
        if (secondValue != 0) {
            // Example: first 1 and second 300 give 2 + 3 = 5 bytes, which is a tag byte for each
            // plus 1 and 2 varint bytes.
            size += CodedOutputStream.computeInt32Size(2, secondValue);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each from* method passes DEFAULT_INSTANCE as the prototype; results are filled into a fresh
     * instance made through NEW_MUTABLE_INSTANCE.
     */
    public static PairMessage fromByteString(ByteString bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairMessage fromByteStringWithRegistry(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PairMessage fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairMessage fromBytesWithRegistry(byte[] bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PairMessage fromInputStream(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairMessage fromInputStreamWithRegistry(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The delimited forms read a varint length prefix and parse just that many bytes, leaving the
     * stream at the next message.
     */
    public static PairMessage fromDelimitedInputStream(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PairMessage fromDelimitedInputStreamWithRegistry(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PairMessage fromCodedInputStream(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairMessage fromCodedInputStreamWithRegistry(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PairMessageBuilder newBuilder() {
        return (PairMessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static PairMessageBuilder newBuilderFrom(PairMessage message) {
        // Merges message into an all-zero default through VISIT, so only message's non-zero fields
        // reach the builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
    }

    /**
     * The lite runtime's single entry point for per-type work; the meaning of arg0 and arg1
     * depends on the case.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PairMessage();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; neither field is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Both fields are primitives, so nothing needs freezing.
                return null;
            }
            case NEW_BUILDER: {
                return new PairMessageBuilder();
            }
            case VISIT: {
                // Each field is visited on its own: merging (3, 4) with (0, 9) keeps 3 because the
                // other first is zero, and takes 9, giving (3, 9).
                Visitor visitor = (Visitor) arg0;
                PairMessage other = (PairMessage) arg1;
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
                        // A tag of 0 means the input is exhausted.
                        int tag = input.readTag();
                        // tag = field number << 3 | wire type
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1 with varint wire type is 1 << 3 | 0 = 8; field 2 below is 2
                            // << 3 | 0 = 16.
                            case 8: {
                                firstValue = input.readInt32();
                                break;
                            }
                            case 16: {
                                // A repeated tag overwrites the earlier value, so the last
                                // occurrence in the stream wins.
                                secondValue = input.readInt32();
                                break;
                            }
                            default: {
                                // Unknown tags are skipped and not kept; a false result, on an
                                // end-group tag, ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Checked parse failures are wrapped because dynamicMethod cannot throw them,
                    // with the partial message attached to the cause.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }finally{
                }
            }
            // MERGE_FROM_STREAM reaches this case once its loop ends; the parsed fields remain in
            // this.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Lazy double-checked creation: volatile PARSER means a non-null read sees a
                // complete parser, and the class lock lets only one thread create it.
                if (PARSER == null) {
                    synchronized (PairMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<PairMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final PairMessage DEFAULT_INSTANCE;
    static {
        // Frozen before being published, since builders and parsers all start from this shared
        // default.
        PairMessage defaultInstance = new PairMessage();
        defaultInstance.makeImmutable();
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static PairMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PairMessage> PARSER;

    public static Parser<PairMessage> parser() {
        // getParserForType goes through GET_PARSER, so this returns the same lazily created
        // PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Starts out pointing at DEFAULT_INSTANCE; the first setter or clear replaces instance with a
     * private mutable copy.
     */
    public static final class PairMessageBuilder extends
            Builder<PairMessage, PairMessageBuilder>
            implements PairMessageOrBuilder {
        private PairMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getFirstValue() {
            return instance.getFirstValue();
        }

        public PairMessageBuilder setFirstValue(int value) {
            // Copying first keeps this write away from the shared default and from any message
            // already built.
            copyOnWrite();
            instance.setFirstValue(value);
            return this;
        }

        public PairMessageBuilder clearFirstValue() {
            copyOnWrite();
            instance.clearFirstValue();
            return this;
        }
        @Override
        public int getSecondValue() {
            return instance.getSecondValue();
        }

        public PairMessageBuilder setSecondValue(int value) {
            copyOnWrite();
            instance.setSecondValue(value);
            return this;
        }

        public PairMessageBuilder clearSecondValue() {
            // Clearing to 0 is the same as never setting the field, so it drops out of the
            // encoding.
            copyOnWrite();
            instance.clearSecondValue();
            return this;
        }
    }
}
