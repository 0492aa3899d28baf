package com.milelia.murdermystery;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared by PhaseInfo and its builder; both getters read the same stored number.
 */
public interface PhaseInfoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>.GamePhase phase = 1;</code>
     */
    int getPhaseValue();

    /**
     * <code>.GamePhase phase = 1;</code>
     */
    GamePhase getPhase();
}
