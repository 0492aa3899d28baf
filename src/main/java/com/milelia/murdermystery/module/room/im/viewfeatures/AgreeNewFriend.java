/*
 * Declares one view callback, jumpIntoProfileActicity, taking no arguments.
 */
package com.milelia.murdermystery.module.room.im.viewfeatures;

public interface AgreeNewFriend {

    void jumpIntoProfileActicity();
}
