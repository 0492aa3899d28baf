/*
 * Holds a reply to a ready request made of a result code, an info text and a stage number, and
 * converts it to and from the protobuf wire format. The result is kept as a raw enum number and
 * mapped to ResultCode on read. A Builder sets values through copyOnWrite, and writeTo and
 * getSerializedSize include only fields that are non-zero or non-empty. The MERGE_FROM_STREAM
 * branch of dynamicMethod restores the fields by tag, and a frozen DEFAULT_INSTANCE seeds
 * builders, parseFrom and the shared parser.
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
 * Ready reply, op 2004. stage: -1 room gone, 0 stay, else the stage to go to.
 */
public final class UserReadyResponse extends
        GeneratedMessageLite<UserReadyResponse, UserReadyResponse.Builder> {
    private UserReadyResponse() {
        // info_ must start as "" because the isEmpty checks in writeTo, getSerializedSize and
        // VISIT would fail on null.
        info_ = "";
    }

    /**
     * Holding the number rather than a ResultCode keeps an unknown value read from the wire, so it
     * is written back as it came.
     */
    private int result_;
    public ResultCode getResult() {
        // A number with no ResultCode constant makes forNumber return null, and that case is
        // reported as UNRECOGNIZED.
        ResultCode result = ResultCode.forNumber(result_);
        return result == null ? ResultCode.UNRECOGNIZED : result;
    }
    private void setResult(ResultCode value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result_ = value.getNumber();
    }

    private String info_;
    public String getInfo() {
        return info_;
    }
    private void setInfo(String value) {
        // Refusing null keeps info_ usable by the isEmpty checks.
        if (value == null) {
            throw new NullPointerException();
        }
        info_ = value;
    }

    private int stage_;
    public int getStage() {
        return stage_;
    }
    private void setStage(int value) {
        stage_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields at their default are left out, and a reader that finds no field restores the same
        // default. Each test must match the one in getSerializedSize.
        if (result_ != 0) {
            output.writeEnum(1, result_);
        }
        if (!info_.isEmpty()) {
            output.writeString(2, info_);
        }
        // A stage of 0 is never written and simply reads back as 0. A stage of -1 is sign-extended
        // to a ten-byte varint, so with its tag byte it costs 11 bytes.
        if (stage_ != 0) {
            output.writeInt32(3, stage_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means the size has not been computed yet. Once stored, the sum is returned without
        // recounting.
        if (size != -1) return size;

        size = 0;
        if (result_ != 0) {
            size += CodedOutputStream
                    .computeEnumSize(1, result_);
        }
        if (!info_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, info_);
        }
        if (stage_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, stage_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static UserReadyResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // Bytes that are malformed, or that hold invalid UTF-8 in field 2, raise
        // InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Every setter runs copyOnWrite first so the change reaches only the builder's own instance,
     * never DEFAULT_INSTANCE or a built message. Each setter returns this for chaining.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    UserReadyResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setResult(ResultCode value) {
            copyOnWrite();
            instance.setResult(value);
            return this;
        }

        public Builder setInfo(String value) {
            copyOnWrite();
            instance.setInfo(value);
            return this;
        }

        public Builder setStage(int value) {
            copyOnWrite();
            instance.setStage(value);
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
                return new UserReadyResponse();
            }
            case IS_INITIALIZED: {
                // The result depends on no field, so every instance counts as initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, because the fields are ints and an immutable String.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                UserReadyResponse other = (UserReadyResponse) arg1;
                // When merging, each non-default value in other overwrites the current one, while
                // a zero or "" in other keeps it. This means a merged stage of 0 cannot clear an
                // earlier non-zero stage.
                result_ = visitor.visitInt(result_ != 0, result_,
                        other.result_ != 0, other.result_);
                info_ = visitor.visitString(!info_.isEmpty(), info_,
                        !other.info_.isEmpty(), other.info_);
                stage_ = visitor.visitInt(stage_ != 0, stage_,
                        other.stage_ != 0, other.stage_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number times 8 plus the wire type. So 8 is field 1
                        // varint, 18 is field 2 length-delimited and 24 is field 3 varint. A tag
                        // of 0 signals the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped. An end-group tag makes skipField
                                // return false, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                result_ = input.readEnum();
                                break;
                            }
                            case 18: {
                                info_ = input.readStringRequireUtf8();
                                break;
                            }
                            case 24: {
                                stage_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod cannot throw checked exceptions, so the error is wrapped with
                    // the partially read reply attached.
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
                // Because PARSER is volatile and checked again under the class lock, concurrent
                // first calls still share one parser.
                if (PARSER == null) {
                    synchronized (UserReadyResponse.class) {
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

    private static final UserReadyResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new UserReadyResponse();
        // Once frozen, the default instance is copied by any builder before a field changes.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<UserReadyResponse> PARSER;
}
