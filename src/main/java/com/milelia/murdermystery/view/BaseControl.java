package com.milelia.murdermystery.view;

/**
 * Told when a request failed for want of a network.
 */
public interface BaseControl {
    void NetWorkError();
}
