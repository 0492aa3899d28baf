package com.milelia.murdermystery.util;

/**
 * The seconds countdown under the name some screens import; it is utils.CountDownUtil.
 */
public class CountDownUtil extends com.milelia.murdermystery.utils.CountDownUtil {
}
