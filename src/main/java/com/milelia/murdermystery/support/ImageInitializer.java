/*
 * Empty hook: init accepts a Context and performs no initialization.
 */
package com.milelia.murdermystery.support;

import android.content.Context;

public class ImageInitializer {

    public static void init(Context context) {
    }
}
