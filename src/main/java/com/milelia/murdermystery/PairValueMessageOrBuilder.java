/*
 * Read access to both int values for message and builder alike.
 */
package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PairValueMessageOrBuilder extends MessageLiteOrBuilder {
    int getFirstValue();
    int getSecondValue();
}
