package com.milelia.murdermystery.easeui.helper;

import android.content.Context;

/**
 * Notifies the user of new IM messages; EaseChatHelper creates one at init.
 */
public class Notifier {
    private final Context context;

    public Notifier(Context context) {
        this.context = context.getApplicationContext();
    }
}
