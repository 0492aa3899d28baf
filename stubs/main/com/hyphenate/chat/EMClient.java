// Stand-in for the Hyphenate (Easemob) IM SDK (native): plain, in memory. There is no IM
// server (command messages wait in EMChatManager for their user's login): login succeeds for any user once init has run (callbacks on the caller's thread);
// logging in while a user is logged in fails with the SDK's code 200 (USER_ALREADY_LOGIN).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    public static final int USER_ALREADY_LOGIN = 200;
    private static final int GENERAL_ERROR = 1;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private EMOptions options;
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (options == null) {
            callback.onError(GENERAL_ERROR, "EMClient is not initialized");
        } else if (currentUser != null) {
            callback.onError(USER_ALREADY_LOGIN, "User is already login");
        } else {
            currentUser = userName;
            callback.onSuccess();
            chatManager.loggedIn(userName);
        }
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
