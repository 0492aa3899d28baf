package com.milelia.murdermystery.support;

import com.milelia.murdermystery.support.log.LogUtil;

/**
 * The tag logger under the name that SplashActivity and LoginActivity import (they also import
 * utils.LogUtil, so they cannot import support.log.LogUtil by its simple name). No code of its own.
 */
public class Logger extends LogUtil {
}
