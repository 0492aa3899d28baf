/*
 * Protocol Buffers lite message that holds a UTF-8 name string as field 1 and a ResultCode enum,
 * stored as its raw number, as field 2. Callers can read a message but change it only through
 * Builder, which calls copyOnWrite before each private setter runs, and the base class drives
 * parsing, merging and building through dynamicMethod. Serialization writes only fields that
 * differ from their defaults, so a message with both fields at their defaults encodes to zero
 * bytes. One immutable DEFAULT_INSTANCE, built in the static block, seeds every builder and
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

public final class CodeMessage extends
        GeneratedMessageLite<CodeMessage, CodeMessage.Builder> implements
        CodeMessageOrBuilder {
    /**
     * Starts both fields at their defaults; the static block relies on this to make
     * DEFAULT_INSTANCE empty, and clearName reads its name back from there.
     */
    private CodeMessage() {
        name_ = "";
        code_ = 0;
    }

    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * The constructor, the setters and the stream parser only ever store non-null strings, which
     * writeTo and VISIT rely on when they call isEmpty.
     */
    private String name_;
    public String getName() {
        return name_;
    }
    public ByteString
    getNameBytes() {
        // Encodes on every call, so a name such as "ab" yields a new two-byte ByteString each
        // time.
        return ByteString.copyFromUtf8(name_);
    }
    private void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }
    private void clearName() {

        // Resets to the default instance's name, which the constructor sets to an empty string.
        name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Throws on bytes that are not valid UTF-8 instead of storing a decoded string.
        checkByteStringIsUtf8(value);

        name_ = value.toStringUtf8();
    }

    public static final int CODE_FIELD_NUMBER = 2;
    /**
     * Raw enum number, kept as-is even when ResultCode has no constant for it, so a value from a
     * newer schema survives a parse and reserialize round trip.
     */
    private int code_;
    public int getCodeValue() {
        return code_;
    }
    public ResultCode getCode() {
        ResultCode result = ResultCode.forNumber(code_);
        // Any number with no matching constant reads as UNRECOGNIZED, while getCodeValue still
        // returns the stored number.
        return result == null ? ResultCode.UNRECOGNIZED : result;
    }
    private void setCodeValue(int value) {
        // Accepts any int, including numbers that ResultCode does not define.
        code_ = value;
    }
    private void setCode(ResultCode value) {
        if (value == null) {
            throw new NullPointerException();
        }

        code_ = value.getNumber();
    }
    private void clearCode() {

        code_ = 0;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, getName());
        }
        // Omits field 2 when code_ equals the number of ResultCode.CODE; this condition must match
        // getSerializedSize exactly, or the computed size disagrees with the bytes written.
        if (code_ != ResultCode.CODE.getNumber()) {
            output.writeEnum(2, code_);
        }
    }

    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first call, and later calls return the cached
        // total without recomputing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name_.isEmpty()) {
            // Counts the tag byte, the length varint and the UTF-8 bytes: for name "ab" that is 1
            // + 1 + 2 = 4 bytes.
            size += CodedOutputStream
                    .computeStringSize(1, getName());
        }
        if (code_ != ResultCode.CODE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(2, code_);
        }
        // The cache stays valid because Builder edits act on a copy made by copyOnWrite, never on
        // a message already handed out.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload delegates to the base class with
     * DEFAULT_INSTANCE as the prototype, which runs MERGE_FROM_STREAM on a new mutable instance
     * and throws InvalidProtocolBufferException on malformed input.
     */
    public static CodeMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CodeMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CodeMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static CodeMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CodeMessage parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CodeMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix and then exactly that many message bytes, the layout produced
     * by writeDelimitedTo.
     */
    public static CodeMessage parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CodeMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CodeMessage parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static CodeMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance; the builder copies it before the first change,
        // so DEFAULT_INSTANCE itself is never modified.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CodeMessage prototype) {
        // Only the prototype's non-default fields are merged onto the empty builder: a prototype
        // with name "" and code number 3 yields a builder with name "" and code 3.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every setter calls copyOnWrite before touching instance, so a message already returned by
     * build() keeps its values when the builder is reused.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    CodeMessage, Builder> implements
            CodeMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public String getName() {
            return instance.getName();
        }
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }
        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }
        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        public int getCodeValue() {
            return instance.getCodeValue();
        }
        public Builder setCodeValue(int value) {
            copyOnWrite();
            instance.setCodeValue(value);
            return this;
        }
        public ResultCode getCode() {
            return instance.getCode();
        }
        public Builder setCode(ResultCode value) {
            copyOnWrite();
            instance.setCode(value);
            return this;
        }
        public Builder clearCode() {
            copyOnWrite();
            instance.clearCode();
            return this;
        }
    }
    /**
     * Single entry point the GeneratedMessageLite base class calls for creation, merging, parsing
     * and parser lookup; any case not listed throws UnsupportedOperationException.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CodeMessage();
            }
            case IS_INITIALIZED: {
                // A non-null result tells the base class the message is initialized; with no
                // required fields, it always is.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze, because the message has no repeated or map fields.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CodeMessage other = (CodeMessage) arg1;
                // With the merge visitor, a side counts as present only when non-default, so
                // other's name wins only if non-empty and other's code only if non-zero: this
                // (name "x", code 2) merged with other (name "", code 5) gives name "x", code 5.
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                code_ = visitor.visitInt(code_ != 0, code_,
                        other.code_ != 0, other.code_);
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
                                // Unknown fields are skipped rather than rejected; skipField
                                // returns false on an end-group tag, which also stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // string.
                            case 10: {
                                // Throws InvalidProtocolBufferException on invalid UTF-8, which
                                // the handler below rethrows with the partly filled message
                                // attached.
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            // Tag 16 is field 2 with wire type 0 (2 << 3 | 0), a varint; the raw
                            // number is stored even if ResultCode has no such constant.
                            case 16: {
                                int rawValue = input.readEnum();

                                code_ = rawValue;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The base parser unwraps this RuntimeException and rethrows the
                    // InvalidProtocolBufferException to the caller.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O failures are turned into InvalidProtocolBufferException with the
                    // same message, so callers see a single exception type.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // MERGE_FROM_STREAM has no return statement and reaches this case once reading
            // finishes, so it also returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER field creates the parser at most
                // once, and every thread sees it fully built.
                if (PARSER == null) {
                    synchronized (CodeMessage.class) {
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


    private static final CodeMessage DEFAULT_INSTANCE;

    static {
        CodeMessage defaultInstance = new CodeMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezes the shared instance; builders copy it before any change, so it stays empty for
        // the life of the class.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static CodeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<CodeMessage> PARSER;

    public static Parser<CodeMessage> parser() {
        // Goes through the base class to GET_PARSER, which creates the shared parser on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
