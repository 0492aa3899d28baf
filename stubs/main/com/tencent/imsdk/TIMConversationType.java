/* Plain in-memory stand-in for the Tencent IM SDK (legacy TIM API, IMSDK 3.x/4.x) as this app calls it: no network; messages stay in memory. */
package com.tencent.imsdk;

import com.tencent.imcore.SessionType;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System;

    public static TIMConversationType getType(SessionType type) {
        switch (type) {
            case kC2C:
                return C2C;
            case kGroup:
                return Group;
            case kSystem:
                return System;
            default:
                return Invalid;
        }
    }
}
