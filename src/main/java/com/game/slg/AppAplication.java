/*
 * Runs the SDK base class's startup first, then registers the analytics lifecycle callbacks for
 * this application.
 */
package com.game.slg;

import com.huawei.hianalytics.activity.LifecycleCallbacks;
import com.yayawan.impl.YYApplication;

public class AppAplication extends YYApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LifecycleCallbacks.getInstance().init(this);
    }
}
