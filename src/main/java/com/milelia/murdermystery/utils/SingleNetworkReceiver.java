package com.milelia.murdermystery.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milelia.murdermystery.model.NetWorkConnectModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered at run time for CONNECTIVITY_ACTION by the single-player game: when the device is
 * connected again it posts a NetWorkConnectModel, which the game subscribes to.
 */
public class SingleNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            EventBus.getDefault().post(new NetWorkConnectModel());
        }
    }
}
