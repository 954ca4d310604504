/*
 * Tracks the current activity screen and the current manually reported page, and sends enter and
 * exit analytics events. Their bundles carry the previous and current name, class and id, plus a
 * duration on exit. Lifecycle resumes and pauses arrive through onScreenEnterDelayed and
 * onScreenExitDelayed, which post 200 ms runnables on a Handler so that a direct onScreenEnter can
 * cancel a queued enter. Pages come through onPageEnter and onPageExit and are kept in a map keyed
 * by the reported class name. Each send looks up the analytics instance registered under
 * "_openness_config_tag", sends nothing when it is absent, and in basic mode sends a generic
 * onEvent instead of the screen or page call.
 */
package com.huawei.hianalytics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivityStatManager {

    /**
     * Created eagerly when the class loads; getInstance just returns it.
     */
    static ActivityStatManager instance = new ActivityStatManager();

    /**
     * Starts as an empty placeholder with start time 0, so an onScreenExit before any screen enter
     * fails its start-time check and only logs a warning; it also fills the previous-screen fields
     * of the first enter.
     */
    private PageInfo currentScreen = new PageInfo("", "", "", 0L);

    /**
     * Keyed by the className given to onPageEnter, and cleared whenever a delayed screen enter is
     * queued, so pages never outlive a screen change.
     */
    private Map<String, PageInfo> pages = new HashMap<>();

    /**
     * Set to null when a screen enter is queued and when the last page exits; onPageEnterSend then
     * uses currentScreen as the previous entry.
     */
    private PageInfo currentPage = new PageInfo("", "", "", 0L);

    /**
     * Screens whose delayed enter is still queued; each delayed runnable sends only while its own
     * screen is here, and onScreenEnter clears them all, so a direct enter within 200 ms
     * suppresses the pending delayed ones.
     */
    private Set<PageInfo> pendingEnters = new HashSet<>();

    /**
     * Set by each delayed exit and cleared only by a completed onScreenExit send; the delayed
     * runnable reports only while it is still set.
     */
    private boolean exitPending = false;

    /**
     * Runs the delayed enter and exit runnables, which read and change the same fields as the
     * public methods.
     */
    private Handler handler = new Handler();

    public static ActivityStatManager getInstance() {
        return instance;
    }

    /**
     * Writes the prev fields from currentScreen and the cur fields from pageInfo into the caller's
     * bundle, sends, then makes pageInfo the current screen.
     */
    private void onScreenEnterSend(Activity activity, PageInfo pageInfo, Bundle bundle, long currentTime) {
        com.huawei.hianalytics.core.common.log.Logger.debug("ActivityStatManager", "onScreenEnterSend");

        bundle.putString("$PrevActivityName", currentScreen.name);
        bundle.putString("$PrevActivityClass", currentScreen.className);
        bundle.putString("$PrevActivityId", currentScreen.id);
        bundle.putString("$CurActivityName", pageInfo.name);
        bundle.putString("$CurActivityClass", pageInfo.className);
        bundle.putString("$CurActivityId", pageInfo.id);

        com.huawei.hianalytics.core.instance.AnalyticsInstance instance = com.huawei.hms.analytics.InstanceRegistry
            .getInstance()
            .getAnalyticsInstance("_openness_config_tag");
        if (instance != null) {
            com.huawei.hianalytics.core.common.log.Logger.info("ActivityStatManager", "Screen enter event...");

            if (com.huawei.hianalytics.core.util.state.StateUtils
                .isBasicMode(com.huawei.hianalytics.core.base.RuntimeInfo
                    .getState())) {
                // Basic mode stamps the event with the wall clock at send time rather than
                // currentTime, which for a delayed enter is about 200 ms later.
                instance.onEvent(0, "$EnterScreen", bundle, System.currentTimeMillis());
            } else {
                instance.onScreenEnterEvent(activity, "$EnterScreen", pageInfo.getName(), bundle, currentTime);
            }
        }

        // Updated even when no instance is registered, so the next exit still measures from this
        // screen's start.
        currentScreen = pageInfo;
    }

    private void onPageEnterSend(PageInfo pageInfo, Bundle bundle, long currentTime) {

        com.huawei.hianalytics.core.common.log.Logger.debug("ActivityStatManager", "onPageEnterSend");

        // Null right after a screen enter, so the first page after it lists the screen as its
        // predecessor; later pages list the previous page.
        if (currentPage == null) {
            bundle.putString("$PrevActivityName", currentScreen.name);
            bundle.putString("$PrevActivityClass", currentScreen.className);
            bundle.putString("$PrevActivityId", currentScreen.id);
        } else {
            bundle.putString("$PrevActivityName", currentPage.name);
            bundle.putString("$PrevActivityClass", currentPage.className);
            bundle.putString("$PrevActivityId", currentPage.id);
        }

        bundle.putString("$CurActivityName", pageInfo.name);
        bundle.putString("$CurActivityClass", pageInfo.className);
        bundle.putString("$CurActivityId", pageInfo.id);

        // Advanced before the instance lookup, so the page chain moves on even when nothing is
        // sent.
        currentPage = pageInfo;

        com.huawei.hianalytics.core.instance.AnalyticsInstance instance = com.huawei.hms.analytics.InstanceRegistry
            .getInstance()
            .getAnalyticsInstance("_openness_config_tag");

        if (instance != null) {
            com.huawei.hianalytics.core.common.log.Logger.info("ActivityStatManager", "Page enter event... " + pageInfo.name);

            if (com.huawei.hianalytics.core.util.state.StateUtils
                .isBasicMode(com.huawei.hianalytics.core.base.RuntimeInfo
                    .getState())) {
                instance.onEvent(0, "$EnterScreen", bundle, System.currentTimeMillis());
            } else {
                instance.onPageEnterEvent("$EnterScreen", pageInfo.getName(), bundle, currentTime);
            }
        } else {
            com.huawei.hianalytics.core.common.log.Logger.warn("ActivityStatManager", "Page enter instantImpl not initiated");
        }
    }

    /**
     * Marks an exit as pending and reports it 200 ms later with the pause-time currentTime, so the
     * duration ends at the pause and not when the runnable fires.
     */
    public void onScreenExitDelayed(Activity activity, long currentTime) {
        com.huawei.hianalytics.core.common.log.Logger
            .debug("ActivityStatManager", "onScreenExitDelayed with time: " + currentTime);
        exitPending = true;
        // Sends the screen exit after a short delay while the exit is still pending
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exitPending) {
                    com.huawei.hianalytics.core.common.log.Logger
                        .info("ActivityStatManager", "isExitDelayed = true");
                    onScreenExit(activity, currentTime);
                }
            }
        }, 200);
    }

    /**
     * Builds the screen's PageInfo from the activity's canonical class name and task id and queues
     * its send for 200 ms later. PageInfo defines no equals or hashCode, so the set matches this
     * exact object and two queued enters never cancel each other.
     */
    public void onScreenEnterDelayed(final Activity activity, String activityName, Bundle bundle, long currentTime) {
        com.huawei.hianalytics.core.common.log.Logger
            .debug("ActivityStatManager", "onScreenEnterDelayed with time: " + currentTime);
        String className = activity.getClass()
            .getCanonicalName();
        String activityId = String.valueOf(activity.getTaskId());
        final PageInfo pageInfo = new PageInfo(activityName, className, activityId, currentTime);
        pendingEnters.add(pageInfo);
        // Sends the screen enter after a short delay unless a direct enter has replaced it
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove returns false if onScreenEnter cleared the set in the meantime, which
                // drops this send.
                if (pendingEnters.remove(pageInfo)) {
                    com.huawei.hianalytics.core.common.log.Logger
                        .info("ActivityStatManager", "isEnterDelayed = true, no override screen event...");
                    onScreenEnterSend(activity, pageInfo, bundle, currentTime);
                }
            }
        }, 200);
        // Runs when the enter is queued, not when it fires, so page state is reset even if the
        // delayed enter is later suppressed.
        pages.clear();
        currentPage = null;
    }

    /**
     * Sends immediately and cancels any pending delayed enter, so the same screen is not reported
     * twice.
     */
    public void onScreenEnter(Activity activity, String activityName, String className, Bundle bundle, long currentTime) {
        com.huawei.hianalytics.core.common.log.Logger.debug("ActivityStatManager", "onScreenEnter with time: " + currentTime);

        // The id is the task id, so activities in the same task get the same id.
        String activityId = String.valueOf(activity.getTaskId());
        PageInfo pageInfo = new PageInfo(activityName, className, activityId, currentTime);
        pendingEnters.clear();
        onScreenEnterSend(activity, pageInfo, bundle, currentTime);
    }

    /**
     * Reports how long a page entered through onPageEnter stayed, then removes it and picks a new
     * current page. For example, entering at 1000 and exiting at 4500 gives "$Duration" "3500".
     * Without a registered instance it does nothing, and the callback is not dispatched.
     */
    public void onPageExit(String className, long currentTime, com.huawei.hianalytics.core.common.config.callback.CallbackDispatcher.Callback callback) {
        com.huawei.hianalytics.core.common.log.Logger
            .debug("ActivityStatManager", "onPageExit " + className + " with time: " + currentTime);

        com.huawei.hianalytics.core.instance.AnalyticsInstance instance = com.huawei.hms.analytics.InstanceRegistry.getInstance()
            .getAnalyticsInstance("_openness_config_tag");

        if (instance != null) {
            // A missing entry or a zero start time means there was no matching onPageEnter, so
            // only a warning is logged and the callback is not dispatched.
            if (pages.get(className) != null && pages.get(className).startTime != 0) {
                Bundle bundle = new Bundle();
                String activityName = pages.get(className).name;

                bundle.putString("$CurActivityName", pages.get(className).name);
                bundle.putString("$CurActivityClass", pages.get(className).className);
                bundle.putString("$CurActivityId", pages.get(className).id);

                com.huawei.hianalytics.core.common.log.Logger
                    .debug("ActivityStatManager", "onPageExit duration cal: 1. " + currentTime + " 2. " + pages
                        .get(className)
                        .getStartTime());
                String length = String.valueOf(currentTime - pages.get(className).startTime);
                bundle.putString("$Duration", length);

                com.huawei.hianalytics.core.common.log.Logger.info("ActivityStatManager", "onPageExit: send ScreenExit event...");
                if (com.huawei.hianalytics.core.util.state.StateUtils
                    .isBasicMode(com.huawei.hianalytics.core.base.RuntimeInfo
                        .getState())) {
                    instance.onEvent(0, "$ExitScreen", bundle, System.currentTimeMillis());
                } else {
                    instance.onPageExitEvent("$ExitScreen", activityName, bundle, currentTime);
                }

                // onPageEnter stores className as the page name, so this checks whether the
                // exiting page is the current one.
                if (currentPage.name.equals(className)) {

                    if (pages.size() > 1) {
                        // Falls back to the most recently entered of the remaining pages
                        Set set = pages.entrySet();
                        Iterator iterator = set.iterator();
                        long latestStart = 0;

                        // Keeps the entry with the largest start time other than the exiting one.
                        // The strict comparison means ties keep the first in HashMap order and
                        // zero start times are never picked. Example: A started at 100, B at 300,
                        // and C is exiting, so currentPage becomes B.
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();

                            if (!entry.getKey().equals(className)) {
                                if (pages.get(entry.getKey()).getStartTime() > latestStart) {
                                    latestStart = pages.get(entry.getKey()).getStartTime();
                                    currentPage = pages.get(entry.getKey());
                                }
                            }
                        }
                    } else {
                        currentPage = null;
                    }
                }

                // Removal comes after the fallback search, which is why the loop has to skip
                // className itself.
                pages.remove(className);

                com.huawei.hianalytics.core.common.config.callback.CallbackDispatcher.dispatch(callback);
            } else {
                com.huawei.hianalytics.core.common.log.Logger
                    .warn("ActivityStatManager", "onPageExit: onPageEnter should be invoked first.");
            }
        }
    }

    /**
     * Stores className as both the map key and the name, resourceName in the className field, and
     * an empty id; entering the same className again replaces the entry and restarts its duration.
     */
    public void onPageEnter(String className, String resourceName, Bundle bundle, long currentTime, com.huawei.hianalytics.core.common.config.callback.CallbackDispatcher.Callback callback) {
        com.huawei.hianalytics.core.common.log.Logger.debug("ActivityStatManager", "onScreenEnter with time: " + currentTime);

        PageInfo pageInfo = new PageInfo(className, resourceName, "", currentTime);
        pages.put(className, pageInfo);
        onPageEnterSend(pageInfo, bundle, currentTime);

        com.huawei.hianalytics.core.common.config.callback.CallbackDispatcher.dispatch(callback);
    }

    public PageInfo getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Plain holder for a screen or page, compared by identity because it overrides neither equals
     * nor hashCode.
     */
    public static class PageInfo {

        String name;

        String className;

        String id;

        long startTime;

        public PageInfo(String name, String className, String id, long startTime) {
            this.name = name;
            this.className = className;
            this.id = id;
            this.startTime = startTime;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }

        public String getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

    }

    /**
     * Sends the exit for currentScreen with a duration of currentTime minus its start, so 10500
     * minus 7000 gives "3500". currentScreen is left unchanged and remains the previous screen for
     * the next enter.
     */
    public void onScreenExit(Activity activity, long currentTime) {
        com.huawei.hianalytics.core.common.log.Logger.debug("ActivityStatManager", "onScreenExit with time: " + currentTime);
        com.huawei.hianalytics.core.instance.AnalyticsInstance instance = com.huawei.hms.analytics.InstanceRegistry
            .getInstance()
            .getAnalyticsInstance("_openness_config_tag");

        if (instance != null) {
            if (currentScreen != null && currentScreen.startTime != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("$CurActivityName", currentScreen.name);
                bundle.putString("$CurActivityClass", currentScreen.className);
                bundle.putString("$CurActivityId", currentScreen.id);

                com.huawei.hianalytics.core.common.log.Logger
                    .debug("ActivityStatManager", "onScreenExit duration cal: 1. " + currentTime + " 2. " + currentScreen
                        .getStartTime());
                String duration = String.valueOf(currentTime - currentScreen.getStartTime());
                bundle.putString("$Duration", duration);
                com.huawei.hianalytics.core.common.log.Logger.info("ActivityStatManager", "onScreenExit: send ScreenExit event...");

                if (com.huawei.hianalytics.core.util.state.StateUtils
                    .isBasicMode(com.huawei.hianalytics.core.base.RuntimeInfo
                        .getState())) {
                    instance.onEvent(0, "$ExitScreen", bundle, System.currentTimeMillis());
                } else {
                    instance.onScreenExitEvent(activity, "$ExitScreen", currentScreen.getName(), bundle, currentTime);
                }

                // With exits queued at 0 and 100 ms, the first to fire sends and clears this flag,
                // so the second skips.
                exitPending = false;
            } else {
                com.huawei.hianalytics.core.common.log.Logger
                    .warn("ActivityStatManager", "onScreenExit: onScreenEnter should be invoked first.");
            }
        }
    }

}
