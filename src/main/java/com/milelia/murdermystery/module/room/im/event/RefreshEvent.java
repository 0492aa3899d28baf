package com.milelia.murdermystery.module.room.im.event;

import java.util.Observable;

/**
 * Tells its observers that the IM data should be read again.
 */
public class RefreshEvent extends Observable {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }
}
