/*
 * Lists the phases of a game as a protobuf enum, each tied to a fixed wire number from 0 to 9,
 * with UNRECOGNIZED at -1 for numbers outside that set. forNumber maps a number back to its
 * constant, and internalValueMap hands the same lookup to the protobuf library through
 * Internal.EnumLiteMap. The int constants repeat each number so it can be used where a
 * compile-time constant is needed, such as a switch case.
 */
package com.milelia.murdermystery;

import com.google.protobuf.Internal;

public enum GamePhase
        implements Internal.EnumLite {
    /**
     * <code>UNIVERSAL = 0;</code>
     */
    UNIVERSAL(0),
    /**
     * <code>GAME_ROLE_SCRIPT_PHASE = 1;</code>
     */
    GAME_ROLE_SCRIPT_PHASE(1),
    /**
     * <code>GAME_INTRODUCE_PHASE = 2;</code>
     */
    GAME_INTRODUCE_PHASE(2),
    /**
     * <code>GAME_FIRST_SEARCH_PHASE = 3;</code>
     */
    GAME_FIRST_SEARCH_PHASE(3),
    /**
     * <code>GAME_DESK_FISRST_PHASE = 4;</code>
     */
    GAME_DESK_FISRST_PHASE(4),
    /**
     * <code>GAME_SECODN_SEARCH_PHASE = 5;</code>
     */
    GAME_SECODN_SEARCH_PHASE(5),
    /**
     * <code>GAME_DESK_SECOND_PHASE = 6;</code>
     */
    GAME_DESK_SECOND_PHASE(6),
    /**
     * <code>GAME_LAST_TALK_PHASE = 7;</code>
     */
    GAME_LAST_TALK_PHASE(7),
    /**
     * <code>GAME_VOTE_PHASE = 8;</code>
     */
    GAME_VOTE_PHASE(8),
    /**
     * <code>GAME_SHOW_RESULT_PHASE = 9;</code>
     */
    GAME_SHOW_RESULT_PHASE(9),
    /**
     * Stands for a number read from the wire that matches no listed phase; its -1 is not in
     * forNumber's switch, so forNumber(-1) returns null rather than this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>UNIVERSAL = 0;</code>
     */
    public static final int UNIVERSAL_VALUE = 0;
    /**
     * <code>GAME_ROLE_SCRIPT_PHASE = 1;</code>
     */
    public static final int GAME_ROLE_SCRIPT_PHASE_VALUE = 1;
    /**
     * <code>GAME_INTRODUCE_PHASE = 2;</code>
     */
    public static final int GAME_INTRODUCE_PHASE_VALUE = 2;
    /**
     * <code>GAME_FIRST_SEARCH_PHASE = 3;</code>
     */
    public static final int GAME_FIRST_SEARCH_PHASE_VALUE = 3;
    /**
     * <code>GAME_DESK_FISRST_PHASE = 4;</code>
     */
    public static final int GAME_DESK_FISRST_PHASE_VALUE = 4;
    /**
     * <code>GAME_SECODN_SEARCH_PHASE = 5;</code>
     */
    public static final int GAME_SECODN_SEARCH_PHASE_VALUE = 5;
    /**
     * <code>GAME_DESK_SECOND_PHASE = 6;</code>
     */
    public static final int GAME_DESK_SECOND_PHASE_VALUE = 6;
    /**
     * <code>GAME_LAST_TALK_PHASE = 7;</code>
     */
    public static final int GAME_LAST_TALK_PHASE_VALUE = 7;
    /**
     * <code>GAME_VOTE_PHASE = 8;</code>
     */
    public static final int GAME_VOTE_PHASE_VALUE = 8;
    /**
     * <code>GAME_SHOW_RESULT_PHASE = 9;</code>
     */
    public static final int GAME_SHOW_RESULT_PHASE_VALUE = 9;


    @Override
    public final int getNumber() {
        // Returns the number given to the constructor, which is -1 for UNRECOGNIZED.
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static GamePhase fromNumberDeprecated(int value) {
        return forNumber(value);
    }

    /**
     * Maps a wire number to its constant, or null for anything outside 0 to 9; for example
     * forNumber(4) gives GAME_DESK_FISRST_PHASE and forNumber(10) gives null, which callers such
     * as PhaseInfo.getPhase turn into UNRECOGNIZED.
     */
    public static GamePhase forNumber(int value) {
        switch (value) {
            case 0:
                return UNIVERSAL;
            case 1:
                return GAME_ROLE_SCRIPT_PHASE;
            case 2:
                return GAME_INTRODUCE_PHASE;
            case 3:
                return GAME_FIRST_SEARCH_PHASE;
            case 4:
                return GAME_DESK_FISRST_PHASE;
            case 5:
                return GAME_SECODN_SEARCH_PHASE;
            case 6:
                return GAME_DESK_SECOND_PHASE;
            case 7:
                return GAME_LAST_TALK_PHASE;
            case 8:
                return GAME_VOTE_PHASE;
            case 9:
                return GAME_SHOW_RESULT_PHASE;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<GamePhase>
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Lets the protobuf library look phases up by number; it delegates to forNumber, so it returns
     * the same null for unknown numbers.
     */
    private static final Internal.EnumLiteMap<
            GamePhase> internalValueMap =
            new Internal.EnumLiteMap<GamePhase>() {
                @Override
                public GamePhase findValueByNumber(int number) {
                    return GamePhase.forNumber(number);
                }
            };


    private final int value;

    GamePhase(int value) {
        this.value = value;
    }
}
