/* Plain in-memory stand-in for the Tencent IM SDK (legacy TIM API, IMSDK 3.x/4.x) as this app calls it: no network; messages stay in memory. */
package com.tencent.imsdk.ext.group;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupDetailInfo {
    private String groupId = "";
    private String groupName = "";
    private final Map<String, byte[]> custom = new HashMap<>();

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
