package com.norvedor.album;

/**
 * What the album reports back: the chosen files (onResult) or a cancel (onCancel).
 */
public interface Action<T> {
    void onAction(T result);
}
