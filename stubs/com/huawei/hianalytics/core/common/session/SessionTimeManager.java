// Replacement for the analytics core's session times: keeps the start, stop, pause and resume
// times per instance tag and logs them.
package com.huawei.hianalytics.core.common.session;

import com.huawei.hianalytics.core.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class SessionTimeManager {

    private static final SessionTimeManager INSTANCE = new SessionTimeManager();

    private final Map<String, Times> times = new HashMap<>();

    public static SessionTimeManager getInstance() {
        return INSTANCE;
    }

    public Times getTimes(String tag) {
        Times tagTimes = times.get(tag);
        if (tagTimes == null) {
            tagTimes = new Times();
            times.put(tag, tagTimes);
        }
        return tagTimes;
    }

    public void setStartTime(String tag, long time) {
        Logger.info("SessionTimeManager", tag + " start time: " + time);
        getTimes(tag).startTime = time;
    }

    public void setStopTime(String tag, long time) {
        Logger.info("SessionTimeManager", tag + " stop time: " + time);
        getTimes(tag).stopTime = time;
    }

    public void setPauseTime(String tag, long time) {
        Logger.info("SessionTimeManager", tag + " pause time: " + time);
        getTimes(tag).pauseTime = time;
    }

    public void setResumeTime(String tag, long time) {
        Logger.info("SessionTimeManager", tag + " resume time: " + time);
        getTimes(tag).resumeTime = time;
    }

    public static class Times {

        public long startTime;

        public long stopTime;

        public long pauseTime;

        public long resumeTime;
    }
}
