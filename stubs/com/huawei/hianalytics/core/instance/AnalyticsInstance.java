// Replacement for the analytics core's instance: keeps each event it is given, in order, until
// InstanceRegistry.onBackground reports them.
package com.huawei.hianalytics.core.instance;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hianalytics.core.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsInstance {

    private final List<Event> events = new ArrayList<>();

    public void onEvent(int type, String eventName, Bundle bundle, long time) {
        keep(eventName, null, bundle, time);
    }

    public void onScreenEnterEvent(Activity activity, String eventName, String screenName, Bundle bundle, long time) {
        keep(eventName, screenName, bundle, time);
    }

    public void onScreenExitEvent(Activity activity, String eventName, String screenName, Bundle bundle, long time) {
        keep(eventName, screenName, bundle, time);
    }

    public void onPageEnterEvent(String eventName, String pageName, Bundle bundle, long time) {
        keep(eventName, pageName, bundle, time);
    }

    public void onPageExitEvent(String eventName, String pageName, Bundle bundle, long time) {
        keep(eventName, pageName, bundle, time);
    }

    private void keep(String eventName, String name, Bundle bundle, long time) {
        Event event = new Event(eventName, name, bundle, time);
        Logger.info("AnalyticsInstance", "kept " + event);
        events.add(event);
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * One kept event; the name is null for an event given through onEvent.
     */
    public static class Event {

        public final String eventName;

        public final String name;

        public final Bundle bundle;

        public final long time;

        Event(String eventName, String name, Bundle bundle, long time) {
            this.eventName = eventName;
            this.name = name;
            this.bundle = bundle;
            this.time = time;
        }

        @Override
        public String toString() {
            return eventName + " " + name + " " + bundle + " at " + time;
        }
    }
}
