// Replacement for the analytics core's runtime state: the normal state unless set otherwise.
package com.huawei.hianalytics.core.base;

import com.huawei.hianalytics.core.util.state.StateUtils;

public class RuntimeInfo {

    private static int state = StateUtils.STATE_NORMAL;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
