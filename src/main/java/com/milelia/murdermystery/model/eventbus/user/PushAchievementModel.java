/*
 * Public-field holder that pairs an int type with a nested name and url.
 */
package com.milelia.murdermystery.model.eventbus.user;

public class PushAchievementModel {

    public int type;
    public DataBean data;

    public static class DataBean {

        public String name;
        public String url;
    }
}
