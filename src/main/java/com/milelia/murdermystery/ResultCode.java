package com.milelia.murdermystery;

import com.google.protobuf.Internal;

/**
 * Result of a room request, carried by every reply. CODE is the 0 value and is never written.
 */
public enum ResultCode
        implements Internal.EnumLite {
    CODE(0),
    SUCCESS(1),
    NOCLUE(2),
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
    public static ResultCode forNumber(int value) {
        switch (value) {
            case 0:
                return CODE;
            case 1:
                return SUCCESS;
            case 2:
                return NOCLUE;
            default:
                return null;
        }
    }

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }
}
