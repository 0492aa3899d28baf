package com.milelia.murdermystery.model.eventbus.user;

/**
 * Posted when the logged-in user changes: status 0 after a log-in, 1 after a log-out.
 */
public class LoginUserInfoUpdateNotify {
    private int loginStatus;

    public LoginUserInfoUpdateNotify(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }
}
