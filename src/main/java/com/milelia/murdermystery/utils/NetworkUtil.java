/*
 * Answers two questions about the active network through ConnectivityManager's NetworkInfo. The
 * static checks take a Context on each call, while getNetworkType runs on an instance that holds
 * the application context. Both go through activeNetwork, so a missing service and a missing
 * network both read as not connected. getNetworkType first rules out no connection, then Wi-Fi,
 * then non-mobile transports, and only then maps the cellular subtype to a generation.
 */
package com.milelia.murdermystery.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network: whether one is up, and its kind ("wifi", "2g", "3g", "4g", "5g",
 * "mobile" for another cellular kind, "none").
 */
public class NetworkUtil {
    private final Context context;

    private NetworkUtil(Context context) {
        // Keeping the application context rather than the caller's means the instance does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static NetworkUtil getInstance(Context context) {
        // No instance is cached; every call builds a new one.
        return new NetworkUtil(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; callers treat both as
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public String getNetworkType() {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A transport that is neither Wi-Fi nor mobile, for example Ethernet, also yields
        // "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
