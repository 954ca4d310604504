// Replacement for the analytics core's state helper: tells the basic state from the normal one.
package com.huawei.hianalytics.core.util.state;

public class StateUtils {

    public static final int STATE_NORMAL = 0;

    public static final int STATE_BASIC = 1;

    public static boolean isBasicMode(int state) {
        return state == STATE_BASIC;
    }
}
