package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by GameStatus and its builder, so code that reads fields accepts either one.
 */
public interface GameStatusOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>int32 primary_value = 1;</code>
     */
    int getPrimaryValue();

    /**
     * <code>int32 secondary_value = 2;</code>
     */
    int getSecondaryValue();

    /**
     * <code>bool enabled = 3;</code>
     */
    boolean getEnabled();

    /**
     * <code>int32 tertiary_value = 4;</code>
     */
    int getTertiaryValue();
}
