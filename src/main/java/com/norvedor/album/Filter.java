package com.norvedor.album;

/**
 * Decides whether an item of the album is filtered out: true filters it out.
 */
public interface Filter<T> {
    boolean filter(T attributes);
}
