/*
 * Adapts an instant-messaging user profile to the ProfileSummary interface used by list displays.
 * The name shown comes from the profile itself. The avatar is always the default head drawable,
 * with no URL or description, and clicks do nothing. A selection flag is kept locally so a list
 * can mark chosen friends.
 */
package com.milelia.murdermystery.friend.model;

import android.content.Context;

import com.tencent.imsdk.TIMUserProfile;
import com.milelia.murdermystery.R;

public class FriendProfile implements ProfileSummary {

    private TIMUserProfile profile;
    /**
     * Held only in this wrapper and never written back to the profile, so a new wrapper starts
     * unselected.
     */
    private boolean isSelected;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.ic_default_head;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getName() {
        // Picks the first non-empty value in the order remark, nickname, identifier; for example,
        // an empty remark and nickname "Ann" gives "Ann".
        if(!profile.getRemark().equals(""))
            return profile.getRemark();
        if (!profile.getNickName().equals(""))
            return profile.getNickName();
        return profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }
}
