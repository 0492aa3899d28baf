/*
 * Read access to both int values, shared by message and builder.
 */
package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PairMessageOrBuilder extends MessageLiteOrBuilder {
    int getFirstValue();
    int getSecondValue();
}
