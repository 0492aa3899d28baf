/*
 * Carries a restart outcome as a protobuf lite message holding one boolean, field 1, which goes on
 * the wire only when true. A false outcome therefore serializes to zero bytes, and parsing an
 * empty array gives back false. Builder copies the instance before each change and reaches the
 * private setter. parseFrom fills a fresh instance through MERGE_FROM_STREAM in dynamicMethod,
 * starting from the frozen default built in the static block.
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
 * Restart outcome, op 3022.
 */
public final class RestartResNtf extends
        GeneratedMessageLite<RestartResNtf, RestartResNtf.Builder> {
    private RestartResNtf() {
    }

    /**
     * False is both the Java default and the unset state, so nothing on the wire and an explicit
     * false read the same.
     */
    private boolean success_;
    public boolean isSuccess() {
        return success_;
    }
    private void setSuccess(boolean value) {
        success_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Example: true writes tag 8 and then byte 1, two bytes in all; false writes nothing.
        if (success_ != false) {
            output.writeBool(1, success_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (success_ != false) {
            // A bool always takes one value byte after its tag, so the size here is either 0 or 2.
            size += CodedOutputStream
                    .computeBoolSize(1, success_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static RestartResNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RestartResNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSuccess(boolean value) {
            // Copying first leaves the shared default and earlier built messages unchanged.
            copyOnWrite();
            instance.setSuccess(value);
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
                return new RestartResNtf();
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
                RestartResNtf other = (RestartResNtf) arg1;
                // Presence is true-ness, the same test writeTo uses, so the visitor sees false on
                // either side as unset.
                success_ = visitor.visitBoolean(success_ != false, success_,
                        other.success_ != false, other.success_);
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
                                // Fields other than 1 are skipped and not kept; an end-group tag
                                // makes skipField return false and stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // readBool treats any nonzero varint as true, so a sender writing
                                // 2 still reads back as true.
                                success_ = input.readBool();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are rethrown unchecked, with the partly filled message
                    // attached.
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
                // Built once, lazily, under the class lock; the volatile field makes the unlocked
                // check safe to read.
                if (PARSER == null) {
                    synchronized (RestartResNtf.class) {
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

    private static final RestartResNtf DEFAULT_INSTANCE;

    static {
        // Frozen before use so that the builders copying from it cannot change it.
        DEFAULT_INSTANCE = new RestartResNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<RestartResNtf> PARSER;
}
