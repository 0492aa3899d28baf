package com.milelia.murdermystery.utils;

/** {@link CountDownUtil} under the name and listener name some dialogs use. */
public class CountdownTimerHelper extends CountDownUtil {

    public interface CountdownListener extends CountDownListener {
    }
}
