package com.milelia.murdermystery;

import com.google.protobuf.Internal;

/**
 * Kind of a vote notification (op 3008).
 */
public enum VoteType
        implements Internal.EnumLite {
    STARTVOTE(0),
    /** The vote ended without agreement (BaseGamePlayingActivity.voteResNtf shows the result). */
    RESULT(1),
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
    public static VoteType forNumber(int value) {
        switch (value) {
            case 0:
                return STARTVOTE;
            case 1:
                return RESULT;
            default:
                return null;
        }
    }

    private final int value;

    VoteType(int value) {
        this.value = value;
    }
}
