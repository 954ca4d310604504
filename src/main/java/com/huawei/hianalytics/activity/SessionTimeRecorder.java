/*
 * Lazily created singleton that forwards start, stop, pause and resume timestamps to
 * SessionTimeManager under the fixed "_openness_config_tag" tag; LifecycleCallbacks calls the
 * pause and resume methods on background and foreground changes.
 */
package com.huawei.hianalytics.activity;

public class SessionTimeRecorder {

    static SessionTimeRecorder instance = null;

    /**
     * The unsynchronized null check skips locking once the object exists; createInstance checks
     * again under the lock, so concurrent first calls still create a single object.
     */
    public static SessionTimeRecorder getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SessionTimeRecorder();
        }
    }

    public void recordStartTime(long time) {
        com.huawei.hianalytics.core.common.session.SessionTimeManager
            .getInstance()
            .setStartTime("_openness_config_tag", time);
    }

    public void recordStopTime(long time) {
        com.huawei.hianalytics.core.common.session.SessionTimeManager
            .getInstance()
            .setStopTime("_openness_config_tag", time);
    }

    public void recordPauseTime(long time) {
        com.huawei.hianalytics.core.common.session.SessionTimeManager
            .getInstance()
            .setPauseTime("_openness_config_tag", time);
    }

    public void recordResumeTime(long time) {
        com.huawei.hianalytics.core.common.session.SessionTimeManager
            .getInstance()
            .setResumeTime("_openness_config_tag", time);
    }

}
