package com.milelia.murdermystery.module.circle.record;

/**
 * Receives the recording state flag and the start, pause and stop events.
 */
public interface RecordCallback {

    void onStateChanged(boolean recording);

    void onStart2();

    void onPause2();

    void onAnswerFinished();
}
