/*
 * Single callback that DialogManager's exit dialog uses to finish the hosting activity.
 */
package com.milelia.murdermystery.dialog;

public interface ActivityFinisher {
    void finishActivity();
}
