package com.milelia.murdermystery;

import com.google.protobuf.Internal;

/**
 * State sent with a ready request (op 1004).
 */
public enum ReadyState
        implements Internal.EnumLite {
    READY(0),
    /**
     * Stands for a number with no constant. forNumber never returns it.
     */
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * Returns null for a number with no constant.
     */
    public static ReadyState forNumber(int value) {
        switch (value) {
            case 0:
                return READY;
            default:
                return null;
        }
    }

    private final int value;

    ReadyState(int value) {
        this.value = value;
    }
}
