/*
 * Read access to the single int value, shared by message and builder.
 */
package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

public interface IntValueMessageOrBuilder extends MessageLiteOrBuilder {
    int getValue();
}
