/*
 * Carries a single game phase, stored as its raw enum number so that numbers unknown to GamePhase
 * survive a parse and a re-encode. getPhase maps the number through GamePhase.forNumber, turning
 * unknown ones into UNRECOGNIZED, while getPhaseValue returns it unchanged. The phase is set only
 * through PhaseInfoBuilder, which copies before each write. writeTo, getSerializedSize and the
 * MERGE_FROM_STREAM branch of dynamicMethod encode and decode the number as field 1, leaving it
 * out when it is 0.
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

public final class PhaseInfo extends
        GeneratedMessageLite<PhaseInfo, PhaseInfo.PhaseInfoBuilder> implements
        PhaseInfoOrBuilder {
    /**
     * Starts at 0, the number of UNIVERSAL, which is also the value left off the wire.
     */
    private PhaseInfo() {
        phase_ = 0;
    }

    public static final int PHASE_FIELD_NUMBER = 1;
    /**
     * May hold any int, including numbers with no GamePhase constant, since the parser and
     * setPhaseValue store it without a check.
     */
    private int phase_;

    @Override
    public int getPhaseValue() {
        return phase_;
    }

    @Override
    public GamePhase getPhase() {
        // For example phase_ = 3 gives GAME_FIRST_SEARCH_PHASE, while phase_ = 12 makes forNumber
        // return null and so yields UNRECOGNIZED, though getPhaseValue still reports 12.
        GamePhase result = GamePhase.forNumber(phase_);
        return result == null ? GamePhase.UNRECOGNIZED : result;
    }


    private void setPhaseValue(int value) {
        phase_ = value;
    }


    /**
     * Rejects null at once so the builder call fails there; passing UNRECOGNIZED stores its
     * number, -1.
     */
    private void setPhase(GamePhase value) {
        if (value == null) {
            throw new NullPointerException();
        }

        phase_ = value.getNumber();
    }

    private void clearPhase() {

        phase_ = 0;
    }

    private static volatile Parser<PhaseInfo> PARSER;
    private static final PhaseInfo DEFAULT_INSTANCE;

    static {
        // Creates the shared default and freezes it when the class loads, before any parse or
        // builder can use it.
        DEFAULT_INSTANCE = new PhaseInfo();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public void writeTo(CodedOutputStream output) throws IOException {

        // Skips the field when it equals UNIVERSAL's 0, so a default message encodes to zero
        // bytes; phase 8 is written as the two bytes 8 and 8, the tag and then the varint.
        if (phase_ != GamePhase.UNIVERSAL.getNumber()) {
            output.writeEnum(1, phase_);
        }
    }

    /**
     * Mirrors writeTo and caches the result in memoizedSerializedSize, where -1 means not yet
     * computed: 0 bytes for UNIVERSAL and 2 for phases 1 to 9.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (phase_ != GamePhase.UNIVERSAL.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, phase_);
        }
        memoizedSerializedSize = size;
        return size;
    }


    /**
     * Each from* overload parses into a new message with DEFAULT_INSTANCE as the template, and
     * malformed input raises InvalidProtocolBufferException; the registry overloads pass the
     * ExtensionRegistryLite along.
     */
    public static PhaseInfo fromByteString(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }


    public static PhaseInfo fromByteString(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PhaseInfo fromBytes(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }


    public static PhaseInfo fromBytes(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PhaseInfo fromStream(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }


    public static PhaseInfo fromStream(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Expects a varint length before the message bytes, so consecutive messages on one stream can
     * be read in turn.
     */
    public static PhaseInfo fromDelimitedStream(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }


    public static PhaseInfo fromDelimitedStream(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PhaseInfo fromCodedStream(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }


    public static PhaseInfo fromCodedStream(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }


    public static PhaseInfoBuilder newBuilder() {
        return (PhaseInfoBuilder) DEFAULT_INSTANCE.toBuilder();
    }


    /**
     * Copies a non-zero phase from from; a phase of 0 leaves the builder at UNIVERSAL.
     */
    public static PhaseInfoBuilder newBuilderFrom(PhaseInfo from) {
        return (PhaseInfoBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(from);
    }


    /**
     * Builder for {@link com.milelia.murdermystery.PhaseInfo}
     */
    public static final class PhaseInfoBuilder extends GeneratedMessageLite.Builder<
            PhaseInfo, PhaseInfoBuilder> implements
            PhaseInfoOrBuilder {
        // Construct using com.milelia.murdermystery.PhaseInfo.newBuilder()
        private PhaseInfoBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>.GamePhase phase = 1;</code>
         */
        @Override
        public int getPhaseValue() {
            return instance.getPhaseValue();
        }

        /**
         * <code>.GamePhase phase = 1;</code>
         */
        public PhaseInfoBuilder setPhaseValue(int value) {
            // copyOnWrite before the write keeps messages already built from this builder
            // unchanged.
            copyOnWrite();
            instance.setPhaseValue(value);
            return this;
        }

        /**
         * <code>.GamePhase phase = 1;</code>
         */
        @Override
        public GamePhase getPhase() {
            return instance.getPhase();
        }

        /**
         * <code>.GamePhase phase = 1;</code>
         */
        public PhaseInfoBuilder setPhase(GamePhase value) {
            copyOnWrite();
            instance.setPhase(value);
            return this;
        }

        /**
         * <code>.GamePhase phase = 1;</code>
         */
        public PhaseInfoBuilder clearPhase() {
            copyOnWrite();
            instance.clearPhase();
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
                return new PhaseInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new PhaseInfoBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PhaseInfo other = (PhaseInfo) arg1;
                // The visitor learns whether each side's phase is non-zero; when merging, other's
                // phase wins only when it is non-zero.
                phase_ = visitor.visitInt(phase_ != 0, phase_, other.phase_ != 0, other.phase_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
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
                            // Tag 8 is field 1 as a varint. The number is kept without checking it
                            // against GamePhase, so an unknown value survives and getPhase later
                            // reports it as UNRECOGNIZED.
                            case 8: {
                                int rawValue = input.readEnum();

                                phase_ = rawValue;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as RuntimeException with the partial message attached,
                        // because dynamicMethod cannot throw checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // The merge loop above does not return, so after it ends control falls into this case
            // and hands back DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile PARSER is checked once without the lock and again inside it, so
                // only one parser is ever created and readers never see one half built.
                if (PARSER == null) {
                    synchronized (PhaseInfo.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<PhaseInfo>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static PhaseInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Served by the GET_PARSER branch, which creates the parser on first request.
     */
    public static Parser<PhaseInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

}
