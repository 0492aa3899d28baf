package com.milelia.murdermystery.util;

/** The message tab's banner data; this build shows no banner, so refreshing has nothing to load. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
