/*
 * Callbacks for an encoding run: start, progress time, raw frames, saved path, stop.
 */
package com.milelia.murdermystery.module.circle.record;

public interface EncodeListener {
    void onStart();

    void onProgress(long time);

    void onFileSaved(String fullPath);

    void onFrame(byte[] buffer, int length);

    void onStop();
}
