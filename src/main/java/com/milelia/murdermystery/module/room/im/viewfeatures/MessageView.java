/*
 * Lets a message view react to NORMAL, SENDING or ERROR status changes.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

public interface MessageView {

    enum Status{
        NORMAL,
        SENDING,
        ERROR,
    }

    void onStatusChange(Status status);
}
