/*
 * Read accessors shared by IntPairMessage and its Builder.
 */
package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

public interface IntPairMessageOrBuilder extends
        MessageLiteOrBuilder {

    int getId();

    int getValue();
}
