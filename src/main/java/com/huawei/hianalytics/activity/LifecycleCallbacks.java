/*
 * Listens to every activity's lifecycle to track foreground and background, and while auto
 * collection is on drives ActivityStatManager's delayed screen enter and exit reports. A pause
 * posts a 500 ms check that declares the app backgrounded only if no resume came in between. It
 * then records the pause time, or stops reporting when collection is off. A resume cancels that
 * check and records a resume time only when the app returns from background. The first activity
 * created or started also supplies the intent action stored in the app config.
 */
package com.huawei.hianalytics.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by getInstance under the class lock; init registers this field.
     */
    private static LifecycleCallbacks instance = null;

    /**
     * Starts false, so the first resume counts as coming from background and records a resume
     * time.
     */
    private boolean isForeground = false;

    /**
     * Lets the posted background check tell whether a resume happened after the pause that posted
     * it.
     */
    private boolean isPaused = true;

    /**
     * Only the most recent check is kept; each pause and resume removes it before going on.
     */
    private Runnable backgroundCheck;

    private Handler handler = new Handler();

    private boolean autoCollectEnabled = true;

    /**
     * Ensures the intent action is read only from the first activity created or started.
     */
    private boolean actionRecorded = false;

    public static LifecycleCallbacks getInstance() {
        synchronized (LifecycleCallbacks.class) {
            if (instance == null) {
                instance = new LifecycleCallbacks();
            }
        }

        return instance;
    }

    /**
     * Stores the activity's intent action only while the configured action is empty, so an earlier
     * value is never overwritten.
     */
    private void handleIntentAction(Activity activity) {
        Intent intent = activity.getIntent();

        if (intent != null && TextUtils.isEmpty(com.huawei.hianalytics.core.common.config.manager.ConfigManager
            .getInstance()
            .getAppConfig()
            .getIntentAction())) {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "intent.getAction()");

            com.huawei.hianalytics.core.common.config.manager.ConfigManager
                .getInstance()
                .getAppConfig()
                .setIntentAction(intent.getAction());
        }
    }

    /**
     * Registers the static instance field rather than this; the two are the same object when this
     * one was obtained through getInstance.
     */
    public void init(Application application) {
        if (application != null) {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "LifecycleCallbacks is init");
            application.registerActivityLifecycleCallbacks(instance);
        } else {
            com.huawei.hianalytics.core.common.log.Logger.error("LifecycleCallbacks", "application is null.");
        }
    }

    public void setAutoCollectEnabled(boolean autoCollectEnabled) {
        this.autoCollectEnabled = autoCollectEnabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!actionRecorded) {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "onActivityCreated: enabled action");
            actionRecorded = true;
            handleIntentAction(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(final Activity activity) {
        com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "onActivityPaused called.");
        // Example: a pause at t posts the check for t+500; a resume at t+300 sets isPaused to
        // false and removes the check, so the app stays in the foreground.
        isPaused = true;

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        final long currentTime = System.currentTimeMillis();
        // Treats the app as backgrounded if no activity resumes within the delay
        backgroundCheck = new Runnable() {
            @Override
            public void run() {
                if (isForeground && isPaused) {
                    isForeground = false;
                    com.huawei.hianalytics.core.common.log.Logger
                        .info("LifecycleCallbacks", "Background. Pause time: " + currentTime);
                    // Uses the time taken at the pause, not the time the check runs 500 ms later.
                    SessionTimeRecorder.getInstance().recordPauseTime(currentTime);

                    if (autoCollectEnabled) {
                        com.huawei.hms.analytics.InstanceRegistry
                            .getInstance()
                            .onBackground("_openness_config_tag");
                    } else {
                        com.huawei.hianalytics.core.instance.ReportController
                            .getInstance()
                            .stopReport();
                        com.huawei.hianalytics.core.common.log.Logger
                            .warn("LifecycleCallbacks", "analytics collect is closed,stop report");
                    }
                } else {
                    com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "still foreground");
                }
            }
        };
        handler.postDelayed(backgroundCheck, 500);

        if (!autoCollectEnabled) {
            com.huawei.hianalytics.core.common.log.Logger.warn("LifecycleCallbacks", "auto collect is closed");
        } else {
            // Passes the same pause time, so the screen exit duration ends at the pause.
            ActivityStatManager.getInstance().onScreenExitDelayed(activity, currentTime);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "onActivityResumed called.");
        final long enterTime = System.currentTimeMillis();
        isPaused = false;
        // Read before isForeground is set, because afterwards it is always true.
        boolean wasBackground = !isForeground;
        isForeground = true;

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        // Taken separately from enterTime, so the two values may differ slightly.
        final long resumeTime = System.currentTimeMillis();

        if (wasBackground) {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "foreground. Resume time: " + resumeTime);
            SessionTimeRecorder.getInstance().recordResumeTime(resumeTime);
        } else {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "still foreground.");
        }

        if (!autoCollectEnabled) {
            com.huawei.hianalytics.core.common.log.Logger.warn("LifecycleCallbacks", "auto collect is closed");
        } else {
            String className = activity.getClass()
                .getCanonicalName();
            // The canonical class name serves as the screen name, and a fresh bundle is passed
            // each time because the send fills it in.
            ActivityStatManager.getInstance().onScreenEnterDelayed(activity, className, new Bundle(), enterTime);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!actionRecorded) {
            com.huawei.hianalytics.core.common.log.Logger.info("LifecycleCallbacks", "onActivityStarted: enabled action");
            actionRecorded = true;
            handleIntentAction(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
