/*
 * Holds three int32 values and an enabled flag, at field numbers 1 to 4, as a protobuf lite
 * message whose fields can be set only through GameStatusBuilder. The builder's setters copy the
 * message before writing, and values are read back through the getters shared with
 * GameStatusOrBuilder. writeTo and getSerializedSize encode only the fields that differ from 0 or
 * false, and the MERGE_FROM_STREAM branch of dynamicMethod decodes them by tag. Every from* method
 * parses against DEFAULT_INSTANCE, which the static blocks create and freeze when the class loads.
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

public final class GameStatus extends
        GeneratedMessageLite<GameStatus, GameStatus.GameStatusBuilder> implements
        GameStatusOrBuilder {
    /**
     * Private, so instances come only from DEFAULT_INSTANCE, the parser or a builder; every field
     * starts at 0 or false.
     */
    private GameStatus() {
    }

    public static final int PRIMARY_VALUE_FIELD_NUMBER = 1;
    private int primaryValue_;

    @Override
    public int getPrimaryValue() {
        return primaryValue_;
    }


    /**
     * These private mutators are called from GameStatusBuilder after copyOnWrite, so the change
     * lands on the builder's own copy.
     */
    private void setPrimaryValue(int value) {
        primaryValue_ = value;
    }

    private void clearPrimaryValue() {
        primaryValue_ = 0;
    }

    public static final int SECONDARY_VALUE_FIELD_NUMBER = 2;
    private int secondaryValue_;

    @Override
    public int getSecondaryValue() {
        return secondaryValue_;
    }


    private void setSecondaryValue(int value) {
        secondaryValue_ = value;
    }

    private void clearSecondaryValue() {
        secondaryValue_ = 0;
    }

    public static final int ENABLED_FIELD_NUMBER = 3;
    private boolean enabled_;

    @Override
    public boolean getEnabled() {
        return enabled_;
    }


    private void setEnabled(boolean value) {
        enabled_ = value;
    }

    private void clearEnabled() {
        enabled_ = false;
    }

    public static final int TERTIARY_VALUE_FIELD_NUMBER = 4;
    private int tertiaryValue_;

    @Override
    public int getTertiaryValue() {
        return tertiaryValue_;
    }


    private void setTertiaryValue(int value) {
        tertiaryValue_ = value;
    }

    private void clearTertiaryValue() {
        tertiaryValue_ = 0;
    }

    /**
     * Writes each field under its number only when it holds a non-default value, so a message with
     * every field at 0 or false writes no bytes; for example primaryValue_ = 5 alone is written as
     * tag byte 8 followed by the varint 5.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (primaryValue_ != 0) {
            output.writeInt32(1, primaryValue_);
        }
        if (secondaryValue_ != 0) {
            output.writeInt32(2, secondaryValue_);
        }
        if (enabled_ != false) {
            output.writeBool(3, enabled_);
        }
        if (tertiaryValue_ != 0) {
            output.writeInt32(4, tertiaryValue_);
        }
    }

    /**
     * Returns the byte count writeTo will produce, computed once and cached in
     * memoizedSerializedSize, where -1 means not yet computed. Its checks mirror writeTo and must
     * change with it: primaryValue_ = 5 with enabled_ = true gives 2 + 2 = 4 bytes, while a
     * negative int32 costs 11 bytes because it is sign-extended to a ten-byte varint.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (primaryValue_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, primaryValue_);
        }
        if (secondaryValue_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, secondaryValue_);
        }
        if (enabled_ != false) {
            size += CodedOutputStream.computeBoolSize(3, enabled_);
        }
        if (tertiaryValue_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, tertiaryValue_);
        }
        memoizedSerializedSize = size;
        return size;
    }


    /**
     * Each from* overload parses into a new message using DEFAULT_INSTANCE as the template and
     * throws InvalidProtocolBufferException on malformed input; the overloads with a registry pass
     * the ExtensionRegistryLite through.
     */
    public static GameStatus fromByteString(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }


    public static GameStatus fromByteString(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GameStatus fromBytes(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }


    public static GameStatus fromBytes(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GameStatus fromStream(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }


    public static GameStatus fromStream(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then that many bytes, so several messages can be read one
     * after another from the same stream.
     */
    public static GameStatus fromDelimitedStream(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }


    public static GameStatus fromDelimitedStream(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GameStatus fromCodedStream(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }


    public static GameStatus fromCodedStream(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }


    /**
     * Starts from the empty default instance, so every field begins at 0 or false.
     */
    public static GameStatusBuilder newBuilder() {
        return (GameStatusBuilder) DEFAULT_INSTANCE.toBuilder();
    }


    /**
     * Copies the fields of from that are not 0 or false onto an empty builder; a field at its
     * default in from stays at its default.
     */
    public static GameStatusBuilder newBuilderFrom(GameStatus from) {
        return (GameStatusBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(from);
    }


    /**
     * Builder for {@link com.milelia.murdermystery.GameStatus}
     */
    public static final class GameStatusBuilder extends GeneratedMessageLite.Builder<
            GameStatus, GameStatusBuilder> implements
            GameStatusOrBuilder {
        // Construct using com.milelia.murdermystery.GameStatus.newBuilder()
        private GameStatusBuilder() {
            // The builder keeps a working message in its instance field, and every getter reads
            // straight from it.
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getPrimaryValue() {
            return instance.getPrimaryValue();
        }


        public GameStatusBuilder setPrimaryValue(int value) {
            // copyOnWrite must come before the mutation: it gives the builder its own instance if
            // the current one may be shared, so messages already built keep their values.
            copyOnWrite();
            instance.setPrimaryValue(value);
            return this;
        }

        public GameStatusBuilder clearPrimaryValue() {
            copyOnWrite();
            instance.clearPrimaryValue();
            return this;
        }

        @Override
        public int getSecondaryValue() {
            return instance.getSecondaryValue();
        }


        public GameStatusBuilder setSecondaryValue(int value) {
            copyOnWrite();
            instance.setSecondaryValue(value);
            return this;
        }

        public GameStatusBuilder clearSecondaryValue() {
            copyOnWrite();
            instance.clearSecondaryValue();
            return this;
        }

        @Override
        public boolean getEnabled() {
            return instance.getEnabled();
        }


        public GameStatusBuilder setEnabled(boolean value) {
            copyOnWrite();
            instance.setEnabled(value);
            return this;
        }

        public GameStatusBuilder clearEnabled() {
            copyOnWrite();
            instance.clearEnabled();
            return this;
        }

        @Override
        public int getTertiaryValue() {
            return instance.getTertiaryValue();
        }


        public GameStatusBuilder setTertiaryValue(int value) {
            copyOnWrite();
            instance.setTertiaryValue(value);
            return this;
        }

        public GameStatusBuilder clearTertiaryValue() {
            copyOnWrite();
            instance.clearTertiaryValue();
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // Single entry point through which GeneratedMessageLite asks for per-type behaviour; any
        // operation not handled reaches the UnsupportedOperationException at the end.
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new GameStatus();
            }
            // A non-null result tells the base class the message is initialized; with no required
            // fields this holds for every instance.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Every field is a primitive, so there is nothing to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new GameStatusBuilder();
            }
            // Combines this message with other field by field, telling the visitor whether each
            // side's value is non-zero; when merging, other's value replaces this one only if it
            // is set, so merging primaryValue_ 3 with other's 0 keeps 3.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                GameStatus other = (GameStatus) arg1;
                primaryValue_ = visitor.visitInt(primaryValue_ != 0, primaryValue_, other.primaryValue_ != 0, other.primaryValue_);
                secondaryValue_ = visitor.visitInt(secondaryValue_ != 0, secondaryValue_, other.secondaryValue_ != 0, other.secondaryValue_);
                enabled_ = visitor.visitBoolean(enabled_ != false, enabled_, other.enabled_ != false, other.enabled_);
                tertiaryValue_ = visitor.visitInt(tertiaryValue_ != 0, tertiaryValue_, other.tertiaryValue_ != 0, other.tertiaryValue_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            // Reads tag-value pairs until readTag returns 0 at end of input. A tag is the field
            // number shifted left by three plus the wire type, so 8, 16, 24 and 32 are fields 1 to
            // 4 as varints. A repeated tag overwrites the earlier value, unknown tags are skipped,
            // and skipField returning false also ends the loop.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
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

                                primaryValue_ = input.readInt32();
                                break;
                            }
                            case 16: {

                                secondaryValue_ = input.readInt32();
                                break;
                            }
                            case 24: {

                                enabled_ = input.readBool();
                                break;
                            }
                            case 32: {

                                tertiaryValue_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are wrapped in RuntimeException with the partly filled message
                        // attached, because dynamicMethod cannot throw checked exceptions; a plain
                        // IOException is first turned into an InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // The merge branch above has no return, so once its loop ends control falls into this
            // case and returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: PARSER is volatile, so the unlocked check sees a fully
                // built parser, and the second check inside the lock stops two threads from both
                // creating one.
                if (PARSER == null) {
                    synchronized (GameStatus.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<GameStatus>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static GameStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<GameStatus> parser() {
        // Goes through the GET_PARSER branch of dynamicMethod, which creates the shared parser on
        // first use.
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static volatile Parser<GameStatus> PARSER;
    private static final GameStatus DEFAULT_INSTANCE;

    static {
        // Static blocks run in textual order, so the instance exists before makeImmutable freezes
        // it; it is then shared by every parse and every new builder.
        DEFAULT_INSTANCE = new GameStatus();
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
}
