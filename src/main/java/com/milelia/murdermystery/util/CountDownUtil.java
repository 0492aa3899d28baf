package com.milelia.murdermystery.util;

/** {@link com.milelia.murdermystery.utils.CountDownUtil} under the package one caller imports. */
public class CountDownUtil extends com.milelia.murdermystery.utils.CountDownUtil {
}
