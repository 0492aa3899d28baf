package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Marker interface with no accessors; IntPairMessage implements IntPairMessageOrBuilder2 instead.
 */
public interface IntPairMessageOrBuilder extends
        MessageLiteOrBuilder {
}
