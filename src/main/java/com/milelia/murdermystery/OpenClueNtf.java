/*
 * Carries one ClueInfo sub-message as field 1 and converts it to and from the protobuf wire format
 * through protobuf-lite's GeneratedMessageLite. Messages are made through Builder, which starts
 * from the immutable DEFAULT_INSTANCE and copies before each set. Bytes come back in through
 * parseFrom, which the library routes into dynamicMethod's MERGE_FROM_STREAM branch. writeTo and
 * getSerializedSize must agree field by field, because the size is cached once per instance.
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
 * A clue was opened, op 3011.
 */
public final class OpenClueNtf extends
        GeneratedMessageLite<OpenClueNtf, OpenClueNtf.Builder> {
    private OpenClueNtf() {
    }

    /**
     * Null means field 1 was never set. The getter hides that behind ClueInfo's default instance,
     * while writeTo and getSerializedSize test the raw field so that an unset value stays off the
     * wire.
     */
    private ClueInfo clueInfo_;
    public ClueInfo getClueInfo() {
        return clueInfo_ == null ? ClueInfo.getDefaultInstance() : clueInfo_;
    }
    /**
     * Private: only Builder calls this, after copyOnWrite. Null is rejected instead of meaning
     * "clear the field".
     */
    private void setClueInfo(ClueInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        clueInfo_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Tests the raw field, not getClueInfo(). An explicitly set empty ClueInfo is therefore
        // still written, as tag 10 plus a zero length, which is 2 bytes.
        if (clueInfo_ != null) {
            output.writeMessage(1, getClueInfo());
        }
    }

    public int getSerializedSize() {
        // -1 marks "not yet computed". The cache holds because setters only run on a builder's
        // private copy, so a finished message never changes size.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (clueInfo_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getClueInfo());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static OpenClueNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    OpenClueNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setClueInfo(ClueInfo value) {
            // Copies the instance first if it was already built, so a message handed out earlier
            // is never altered in place.
            copyOnWrite();
            instance.setClueInfo(value);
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
                return new OpenClueNtf();
            }
            // There are no required fields, so any non-null answer here reports the message as
            // initialized.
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
                OpenClueNtf other = (OpenClueNtf) arg1;
                // Lets the visitor combine the two sub-messages, for example for merging or
                // comparing.
                clueInfo_ = visitor.visitMessage(clueInfo_, other.clueInfo_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input. Each tag packs the field number
                        // and wire type as number << 3 | type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped, not kept. skipField returns false on
                                // an end-group tag, which also ends the loop. Putting default
                                // before the numbered cases does not change which branch runs.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 10 = field 1 << 3 | wire type 2 (length-delimited). If field 1
                            // appears twice, the second copy is merged into the first through
                            // subBuilder rather than replacing it.
                            case 10: {
                                ClueInfo.Builder subBuilder = null;
                                if (clueInfo_ != null) {
                                    subBuilder = clueInfo_.toBuilder();
                                }
                                clueInfo_ = input.readMessage(ClueInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(clueInfo_);
                                    clueInfo_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrown unchecked because dynamicMethod declares no checked exceptions. The
                    // attached unfinished message holds whatever was read before the failure.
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
                // Double-checked locking. The volatile PARSER makes the one-time creation visible
                // to other threads, so only one parser is kept.
                if (PARSER == null) {
                    synchronized (OpenClueNtf.class) {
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

    private static final OpenClueNtf DEFAULT_INSTANCE;

    static {
        // Frozen at class load. Builder and newBuilder both start from this instance.
        DEFAULT_INSTANCE = new OpenClueNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<OpenClueNtf> PARSER;
}
