/*
 * Carries one player id as a protobuf-lite message, encoded as field 1 (a varint) and left out of
 * the bytes when it is zero. Messages are built through Builder, whose setters copy the shared
 * default before writing, and are read back with parseFrom. Both paths go through dynamicMethod,
 * where the library asks for new instances, builders, the parser and stream merging. The frozen
 * DEFAULT_INSTANCE is the starting point for every builder and every parse.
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
 * A member asks to play again, op 3023.
 */
public final class PlayAgainNtf extends
        GeneratedMessageLite<PlayAgainNtf, PlayAgainNtf.Builder> {
    private PlayAgainNtf() {
    }

    /**
     * Zero is the default, so an id of zero is never written and reads back as zero; a sent zero
     * cannot be told from an absent one.
     */
    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    /**
     * Writes only non-default fields, so a default message encodes as zero bytes.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (userId_ != 0) {
            output.writeInt32(1, userId_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // memoizedSerializedSize holds -1 until the first call; later calls return the cached
        // value, which the setters here do not reset.
        if (size != -1) return size;

        size = 0;
        if (userId_ != 0) {
            // Tag byte plus varint: an id of 300 takes 1 + 2 = 3 bytes, while a negative id is
            // sign-extended to 10 varint bytes, 11 in all.
            size += CodedOutputStream
                    .computeInt32Size(1, userId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a well-formed message; unknown
     * fields are skipped.
     */
    public static PlayAgainNtf parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    /**
     * The builder starts from the frozen default, so the id begins at zero.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    PlayAgainNtf, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUserId(int value) {
            // Gives the builder its own mutable copy before the change, so a message already
            // returned by build is left as it was.
            copyOnWrite();
            instance.setUserId(value);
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
                return new PlayAgainNtf();
            }
            case IS_INITIALIZED: {
                // A non-null answer reports the message as initialized; with no required field
                // this holds for every instance.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze: the only field is an int.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PlayAgainNtf other = (PlayAgainNtf) arg1;
                // Each side passes whether its value differs from zero, so the visitor treats zero
                // as unset when merging or comparing.
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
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
                                // skipField returns false on an end-group tag, which also stops
                                // reading; other unknown fields are dropped, not kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 8 is field 1 with wire type 0 (varint), that is 1 << 3 | 0.
                            case 8: {
                                userId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly read message rides along on the exception, wrapped unchecked
                    // because dynamicMethod declares no checked exceptions.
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
                // Double-checked creation: the volatile PARSER lets threads see a finished parser
                // without taking the lock after the first call.
                if (PARSER == null) {
                    synchronized (PlayAgainNtf.class) {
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

    /**
     * Immutable instance shared as default value, builder seed and parser template.
     */
    private static final PlayAgainNtf DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new PlayAgainNtf();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<PlayAgainNtf> PARSER;
}
