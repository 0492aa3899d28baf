package com.norvedor.album;

/**
 * Decides which files the album leaves out: filter returns true for a file to exclude.
 */
public interface Filter<T> {
    boolean filter(T attributes);
}
