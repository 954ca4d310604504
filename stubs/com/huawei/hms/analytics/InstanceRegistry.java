// Replacement for the analytics registry: one AnalyticsInstance per tag, made on its first request;
// going to the background reports (logs) its kept events and empties them.
package com.huawei.hms.analytics;

import com.huawei.hianalytics.core.common.log.Logger;
import com.huawei.hianalytics.core.instance.AnalyticsInstance;
import com.huawei.hianalytics.core.instance.ReportController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceRegistry {

    private static final InstanceRegistry INSTANCE = new InstanceRegistry();

    private final Map<String, AnalyticsInstance> instances = new HashMap<>();

    public static InstanceRegistry getInstance() {
        return INSTANCE;
    }

    public AnalyticsInstance getAnalyticsInstance(String tag) {
        AnalyticsInstance instance = instances.get(tag);
        if (instance == null) {
            instance = new AnalyticsInstance();
            instances.put(tag, instance);
        }
        return instance;
    }

    public void onBackground(String tag) {
        if (ReportController.getInstance().isReportStopped()) {
            Logger.warn("InstanceRegistry", "report is stopped");
            return;
        }
        List<AnalyticsInstance.Event> events = getAnalyticsInstance(tag).getEvents();
        for (AnalyticsInstance.Event event : events) {
            Logger.info("InstanceRegistry", "report " + tag + ": " + event);
        }
        events.clear();
    }
}
