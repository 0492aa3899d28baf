/*
 * Carries a user id and a clue id, both ints, as a protobuf-lite message. Callers write it through
 * a Builder and read it through getters. The Builder calls copyOnWrite and then the private
 * setters, while the base class calls dynamicMethod to create, merge and parse instances. Only
 * non-zero ids are written or counted, so a message with both ids at 0 serializes to zero bytes.
 * getDefaultInstance and parser expose the frozen shared instance and a lazily built parser.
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
 * Who and which clue, nested in OpenClueNtf and ViewClueNtf.
 */
public final class ClueInfo extends
        GeneratedMessageLite<ClueInfo, ClueInfo.Builder> {
    /**
     * Both ids start at 0, which counts as unset.
     */
    private ClueInfo() {
    }

    private int userId_;
    public int getUserId() {
        return userId_;
    }
    private void setUserId(int value) {
        userId_ = value;
    }

    private int clueId_;
    public int getClueId() {
        return clueId_;
    }
    private void setClueId(int value) {
        clueId_ = value;
    }

    /**
     * Writes field 1 and then field 2, each as a varint only when non-zero, matching what
     * getSerializedSize counts.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (userId_ != 0) {
            output.writeInt32(1, userId_);
        }
        if (clueId_ != 0) {
            output.writeInt32(2, clueId_);
        }
    }

    /**
     * Example: user id 12 and clue id 300 give 2 + 3 = 5 bytes, one tag byte plus the varint each.
     * The total is cached in memoizedSerializedSize.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (userId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, userId_);
        }
        if (clueId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, clueId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ClueInfo, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUserId(int value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setClueId(int value) {
            copyOnWrite();
            instance.setClueId(value);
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
                return new ClueInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // There is no list or nested message to freeze, so nothing needs doing.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ClueInfo other = (ClueInfo) arg1;
                // Zero counts as unset on either side, so merging in an other whose id is 0 keeps
                // this id.
                userId_ = visitor.visitInt(userId_ != 0, userId_,
                        other.userId_ != 0, other.userId_);
                clueId_ = visitor.visitInt(clueId_ != 0, clueId_,
                        other.clueId_ != 0, other.clueId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tags 8 and 16 are fields 1 and 2 as varints. A later duplicate
                        // overwrites the earlier value, other tags are skipped, and tag 0 means
                        // end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                userId_ = input.readInt32();
                                break;
                            }
                            case 16: {
                                clueId_ = input.readInt32();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are rethrown inside a RuntimeException with this partial
                    // message attached.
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
                // Double-checked locking on the volatile PARSER builds the parser only once.
                if (PARSER == null) {
                    synchronized (ClueInfo.class) {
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

    private static final ClueInfo DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ClueInfo();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the frozen shared instance, in which both ids are 0.
     */
    public static ClueInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ClueInfo> PARSER;

    /**
     * Reaches the GET_PARSER case through getParserForType.
     */
    public static Parser<ClueInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
