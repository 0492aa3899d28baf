/*
 * Holds one vote-task answer, a task id and a vote name, and encodes and decodes it in the
 * protobuf wire format. Instances come from newBuilder and the Builder setters, or from parser().
 * The lite runtime reaches construction, merging, stream parsing and the parser through
 * dynamicMethod. DEFAULT_INSTANCE is frozen in the static block and is the shared starting point
 * for builders and the parser. A 0 id and an empty name are not written, and they read back as 0
 * and the empty string.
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
 * One chosen answer of a vote task, nested in GameVoteReq.
 */
public final class VoteTaskItem extends
        GeneratedMessageLite<VoteTaskItem, VoteTaskItem.Builder> {
    private VoteTaskItem() {
        // Starts as the empty string, never null, so the isEmpty checks below need no null test.
        voteName_ = "";
    }

    private int taskId_;
    public int getTaskId() {
        return taskId_;
    }
    private void setTaskId(int value) {
        taskId_ = value;
    }

    private String voteName_;
    public String getVoteName() {
        return voteName_;
    }
    private void setVoteName(String value) {
        // Null is rejected; to clear the name, set the empty string.
        if (value == null) {
            throw new NullPointerException();
        }
        voteName_ = value;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (taskId_ != 0) {
            output.writeInt32(1, taskId_);
        }
        // The empty string is the default, so it is left out of the output.
        if (!voteName_.isEmpty()) {
            output.writeString(2, voteName_);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // A task id of 1 costs one tag byte plus one varint byte, 2 in all. A negative id costs 1
        // + 10 = 11.
        if (taskId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, taskId_);
        }
        if (!voteName_.isEmpty()) {
            // The size is the tag byte, the length varint, then the UTF-8 bytes. "ab" gives 1 + 1
            // + 2 = 4, and "é", two bytes in UTF-8, also gives 4.
            size += CodedOutputStream
                    .computeStringSize(2, voteName_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    VoteTaskItem, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTaskId(int value) {
            // copyOnWrite gives the Builder its own mutable copy before the write, leaving the
            // shared default untouched.
            copyOnWrite();
            instance.setTaskId(value);
            return this;
        }

        public Builder setVoteName(String value) {
            // Same copy-before-write step; a null name throws NullPointerException from the
            // instance setter.
            copyOnWrite();
            instance.setVoteName(value);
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
                return new VoteTaskItem();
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
                VoteTaskItem other = (VoteTaskItem) arg1;
                // When merging, a nonzero id or a non-empty name from other replaces this one's
                // value.
                taskId_ = visitor.visitInt(taskId_ != 0, taskId_,
                        other.taskId_ != 0, other.taskId_);
                voteName_ = visitor.visitString(!voteName_.isEmpty(), voteName_,
                        !other.voteName_.isEmpty(), other.voteName_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // 8 is field 1 as a varint; 18 is field 2 length-delimited ((2 << 3) | 2);
                        // 0 is the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and not kept. A false result means an
                                // end-group tag, which stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                taskId_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // Invalid UTF-8 fails the parse with
                                // InvalidProtocolBufferException instead of being stored.
                                voteName_ = input.readStringRequireUtf8();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly read message is attached so the runtime can unwrap it from the
                    // RuntimeException.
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
                // Double-checked locking on the class. PARSER is volatile so the parser is seen
                // fully built.
                if (PARSER == null) {
                    synchronized (VoteTaskItem.class) {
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

    private static final VoteTaskItem DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new VoteTaskItem();
        // Frozen so that builders and the parser, which all start from it, cannot change it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static VoteTaskItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<VoteTaskItem> PARSER;

    public static Parser<VoteTaskItem> parser() {
        // Goes through GET_PARSER, so the parser is created on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
