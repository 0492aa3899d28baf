/*
 * Read-only profile display data, with the avatar as a URL or a resource, plus a click handler
 * that takes a Context.
 */
package com.milelia.murdermystery.module.room.model;

import android.content.Context;

public interface ProfileSummary {
    String getAvatarUrl();
    int getAvatarRes();
    String getName();
    String getIdentify();
    String getDescription();
    void onClick(Context context);
}
