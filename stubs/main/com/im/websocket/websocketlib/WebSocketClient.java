/*
 * Small working replacement of the websocket library's entry point (the outside library is not served).
 * Holds the one connection (WebSocketClient2) the app uses, and the receiver that reconnects it when the
 * network returns.
 */
package com.im.websocket.websocketlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WebSocketClient {
    private static volatile WebSocketClient2 instance;
    private static Context receiverContext;

    /** Tears down the previous connection (it may still be reconnecting) and makes a new one current. */
    public static WebSocketClient2 init(WebSocketConfig config) {
        WebSocketClient2 old;
        WebSocketClient2 client = new WebSocketClient2(config);
        synchronized (WebSocketClient.class) {
            old = instance;
            instance = client;
        }
        if (old != null) {
            old.destroy();
        }
        return client;
    }

    /** Null before init. */
    public static WebSocketClient2 getInstance() {
        return instance;
    }

    public static synchronized void registerNetworkChangedReceiver(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == receiverContext) {
            return;
        }
        receiverContext = appContext;
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                WebSocketClient2 client = instance;
                if (client != null && info != null && info.isConnected()) {
                    client.onNetworkAvailable();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
