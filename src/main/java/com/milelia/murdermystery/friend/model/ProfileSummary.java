/*
 * Contract for a profile list item: its id, name, description, avatar as a resource or URL, and
 * the action run when it is tapped.
 */
package com.milelia.murdermystery.friend.model;

import android.content.Context;

public interface ProfileSummary {

    String getIdentify();

    String getName();

    String getDescription();

    int getAvatarRes();

    String getAvatarUrl();

    /**
     * 点击item的响应事件
     * @param context
     */
    void onClick(Context context);
}
