/*
 * Protobuf-lite message holding one string, the script name, as field 1. The constructor and the
 * setter keep the field non-null, with empty standing for unset, and writeTo and getSerializedSize
 * skip an empty name. Builder copies on write before calling the private setter. dynamicMethod
 * serves the library's create, merge and parse requests from the immutable DEFAULT_INSTANCE.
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
 * The owner changed the script, op 3013.
 */
public final class ChangeScriptNotify extends
        GeneratedMessageLite<ChangeScriptNotify, ChangeScriptNotify.Builder> {
    private ChangeScriptNotify() {
        // Starting at empty rather than null lets the isEmpty checks run on a fresh instance.
        scriptName_ = "";
    }

    private String scriptName_;
    public String getScriptName() {
        return scriptName_;
    }
    private void setScriptName(String value) {
        // Null is refused here, so writeTo and the visitor never see it.
        if (value == null) {
            throw new NullPointerException();
        }
        scriptName_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Example: "abc" writes 0A 03 61 62 63, that is the tag, the length, then the UTF-8 bytes.
        if (!scriptName_.isEmpty()) {
            output.writeString(1, scriptName_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!scriptName_.isEmpty()) {
            // The size counts UTF-8 bytes, not chars: "abc" is 5 bytes in all, and one two-byte
            // character such as é makes 4.
            size += CodedOutputStream
                    .computeStringSize(1, scriptName_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static ChangeScriptNotify parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        // Returns a Builder over the shared default; setters copy before writing, so the default
        // is not touched.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ChangeScriptNotify, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setScriptName(String value) {
            // Protects a message already returned by build() from this change.
            copyOnWrite();
            instance.setScriptName(value);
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
                return new ChangeScriptNotify();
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
                ChangeScriptNotify other = (ChangeScriptNotify) arg1;
                // In a merge, a non-empty name from other replaces this one; an empty one leaves
                // it as it is.
                scriptName_ = visitor.visitString(!scriptName_.isEmpty(), scriptName_,
                        !other.scriptName_.isEmpty(), other.scriptName_);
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
                                // Unknown tags are skipped, so messages with extra fields still
                                // parse; false from skipField, at an end-group tag, stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2, length-delimited; tag 0 ends the
                            // loop at the end of input.
                            case 10: {
                                // Bytes that are not valid UTF-8 raise
                                // InvalidProtocolBufferException instead of producing a garbled
                                // name.
                                scriptName_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped because dynamicMethod declares no checked exceptions; the partly
                    // read message goes with it.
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
                // Lazily creates one shared parser; the volatile field makes the unlocked first
                // check sound.
                if (PARSER == null) {
                    synchronized (ChangeScriptNotify.class) {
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

    private static final ChangeScriptNotify DEFAULT_INSTANCE;

    static {
        // Built and frozen when the class loads, before parseFrom or newBuilder can run.
        DEFAULT_INSTANCE = new ChangeScriptNotify();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<ChangeScriptNotify> PARSER;
}
