// Replacement for the analytics core's callback dispatcher: calls the callback when there is one.
package com.huawei.hianalytics.core.common.config.callback;

public class CallbackDispatcher {

    public interface Callback {

        void onCallback();
    }

    public static void dispatch(Callback callback) {
        if (callback != null) {
            callback.onCallback();
        }
    }
}
