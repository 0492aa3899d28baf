package com.milelia.murdermystery.view;

/**
 * The view side of a presenter request: told each successful result.
 */
public interface RequestView extends RequestSuccessListener {
}
