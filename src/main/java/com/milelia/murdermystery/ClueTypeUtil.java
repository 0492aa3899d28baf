package com.milelia.murdermystery;

import com.google.protobuf.Internal;

/**
 * Clue kind in look/open clue requests: ClueNewModel.type minus 1 (1 role, 2 place, 3 deep).
 */
public enum ClueTypeUtil
        implements Internal.EnumLite {
    ROLE_CLUE(0),
    PLACE_CLUE(1),
    DEEP_CLUE(2),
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
    public static ClueTypeUtil forNumber(int value) {
        switch (value) {
            case 0:
                return ROLE_CLUE;
            case 1:
                return PLACE_CLUE;
            case 2:
                return DEEP_CLUE;
            default:
                return null;
        }
    }

    private final int value;

    ClueTypeUtil(int value) {
        this.value = value;
    }
}
