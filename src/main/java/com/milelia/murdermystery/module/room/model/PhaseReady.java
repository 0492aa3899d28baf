package com.milelia.murdermystery.module.room.model;

/**
 * Ready state for one phase; readyStatus starts at 0, meaning not ready.
 */
public class PhaseReady {

    public int phase;
    // 当前阶段准备状态 0-未准备 1-已准备
    public int readyStatus = 0;
}
