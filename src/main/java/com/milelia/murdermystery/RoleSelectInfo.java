package com.milelia.murdermystery;

import com.google.protobuf.Internal;

/**
 * Whether a role select request (op 1002) takes or gives up the role.
 */
public enum RoleSelectInfo
        implements Internal.EnumLite {
    SELECTED(0),
    UNSELECTED(1),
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
    public static RoleSelectInfo forNumber(int value) {
        switch (value) {
            case 0:
                return SELECTED;
            case 1:
                return UNSELECTED;
            default:
                return null;
        }
    }

    private final int value;

    RoleSelectInfo(int value) {
        this.value = value;
    }
}
