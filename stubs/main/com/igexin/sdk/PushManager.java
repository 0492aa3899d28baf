// Stand-in for the Getui push SDK (com.getui:gtsdk, not served): plain. There is no push server
// here: initialize() registers at once with a client id made on this device, and nothing is
// ever pushed.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        if (clientId == null) {
            clientId = "getui-" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Null until initialize has run, as with the real SDK before it registers. */
    public String getClientid(Context context) {
        return clientId;
    }
}
