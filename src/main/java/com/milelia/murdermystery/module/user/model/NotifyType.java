/*
 * Wraps one int type, and the four constants name the values 1 to 4 for login, IM, push and
 * logout.
 */
package com.milelia.murdermystery.module.user.model;

public class NotifyType {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_IM = 2;
    public static final int TYPE_PUSH = 3;
    public static final int TYPE_LOGINOUT = 4;

    /**
     * The constructor does not check this against the constants, so any int is accepted.
     */
    public int type;

    public NotifyType(int type) {
        this.type = type;
    }
}
