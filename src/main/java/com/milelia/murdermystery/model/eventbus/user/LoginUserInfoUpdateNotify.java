package com.milelia.murdermystery.model.eventbus.user;

/**
 * Posted when the logged-in user changes: status 0 after a login, 1 after a logout.
 */
public class LoginUserInfoUpdateNotify {
    private final int loginStatus;

    public LoginUserInfoUpdateNotify(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }
}
