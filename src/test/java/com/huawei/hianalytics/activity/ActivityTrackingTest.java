package com.huawei.hianalytics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.game.slg.MainActivity;
import com.huawei.hianalytics.core.base.RuntimeInfo;
import com.huawei.hianalytics.core.common.config.callback.CallbackDispatcher;
import com.huawei.hianalytics.core.common.config.manager.ConfigManager;
import com.huawei.hianalytics.core.common.session.SessionTimeManager;
import com.huawei.hianalytics.core.instance.AnalyticsInstance;
import com.huawei.hianalytics.core.instance.ReportController;
import com.huawei.hianalytics.core.util.state.StateUtils;
import com.huawei.hms.analytics.InstanceRegistry;
import com.raltario.csjxs.huawei.MainerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screen and session tracking as the app's own AppAplication registers it, read from what the
 * analytics core replacement kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {

    /**
     * The instance tag whose events and times the tracking writes and these tests read.
     */
    private static final String TAG = "_openness_config_tag";

    private final List<AnalyticsInstance.Event> events = InstanceRegistry.getInstance().getAnalyticsInstance(TAG).getEvents();

    /**
     * The live Times object for the tag, so fields read later show the latest writes.
     */
    private final SessionTimeManager.Times times = SessionTimeManager.getInstance().getTimes(TAG);

    private static ActivityController<MainActivity> start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.game.slg");
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /**
     * Moves the main looper clock forward and runs what falls due, such as posts delayed by 200 or
     * 500 ms.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private AnalyticsInstance.Event last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void screenEnterAndExitAreSent200msAfterResumeAndPause() {
        // Taken before launching because the enter event has to name this screen as the previous
        // one.
        ActivityStatManager.PageInfo previous = ActivityStatManager.getInstance().getCurrentScreen();
        int kept = events.size();
        ActivityController<MainActivity> controller = start();
        // Nothing is sent at the resume itself, only after 200 ms.
        assertEquals(kept, events.size());
        idleFor(200);
        assertEquals(kept + 1, events.size());
        AnalyticsInstance.Event enter = last();
        assertEquals("$EnterScreen", enter.eventName);
        assertEquals("com.game.slg.MainActivity", enter.bundle.getString("$CurActivityClass"));
        assertEquals(previous.getName(), enter.bundle.getString("$PrevActivityName"));
        assertEquals(previous.getClassName(), enter.bundle.getString("$PrevActivityClass"));
        assertEquals(previous.getId(), enter.bundle.getString("$PrevActivityId"));

        controller.pause();
        assertEquals(kept + 1, events.size());
        idleFor(200);
        AnalyticsInstance.Event exit = last();
        assertEquals("$ExitScreen", exit.eventName);
        // The duration is the gap between the two event times; an enter at 1000 and an exit at
        // 1400 give "400".
        assertEquals(String.valueOf(exit.time - enter.time), exit.bundle.getString("$Duration"));
    }

    @Test
    public void screensResumedWithin200msAreEachEntered() {
        ActivityController<MainActivity> main = start();
        main.pause();
        // The second activity resumes before the first pause's 200 ms are up.
        Robolectric.buildActivity(MainerActivity.class).setup();
        // Cleared before the delays run out, so last() is one of the records due after this point.
        events.clear();
        idleFor(300);
        AnalyticsInstance.Event enter = last();
        assertEquals("$EnterScreen", enter.eventName);
        assertEquals("com.game.slg.MainActivity", enter.bundle.getString("$PrevActivityClass"));
        assertEquals("com.raltario.csjxs.huawei.MainerActivity", enter.bundle.getString("$CurActivityClass"));
        // The tracked current screen moves on to the second activity.
        assertEquals("com.raltario.csjxs.huawei.MainerActivity", ActivityStatManager.getInstance().getCurrentScreen().getClassName());
    }

    @Test
    public void backgroundRecordsPauseAndReportsUnlessAutoCollectIsOff() {
        ActivityController<MainActivity> controller = start();
        // Zeroed so the checks below see only what this pause and resume write.
        times.pauseTime = 0;
        times.resumeTime = 0;
        controller.pause();
        idleFor(200);
        // After 200 ms the last event is the exit, and its time is the one later stored as the
        // pause time.
        long pauseTime = last().time;
        // At 500 ms after the pause the app counts as in the background: the pause time is written
        // and the kept events are reported, which empties the list.
        idleFor(300);
        assertEquals(pauseTime, times.pauseTime);
        assertTrue(events.isEmpty());
        controller.resume();
        assertTrue(times.resumeTime >= pauseTime);

        // A resume within 500 ms is no trip to the background.
        times.pauseTime = 0;
        times.resumeTime = 0;
        controller.pause();
        // A resume at 499 ms writes neither time and reports nothing, so the list keeps its
        // events.
        idleFor(499);
        controller.resume();
        idleFor(500);
        assertEquals(0, times.pauseTime);
        assertEquals(0, times.resumeTime);
        assertFalse(events.isEmpty());

        // Set back in finally because the switch is a shared instance that later tests rely on.
        LifecycleCallbacks.getInstance().setAutoCollectEnabled(false);
        try {
            int kept = events.size();
            controller.pause();
            idleFor(500);
            // With auto-collect off, going to the background stops reporting instead.
            assertTrue(ReportController.getInstance().isReportStopped());
            controller.resume();
            idleFor(200);
            // No enter event follows the resume while auto-collect is off.
            assertEquals(kept, events.size());
        } finally {
            LifecycleCallbacks.getInstance().setAutoCollectEnabled(true);
        }
    }

    @Test
    public void firstActivityIntentActionIsStoredOnce() throws Exception {
        // As in a new process: no action recorded yet.
        Field recorded = LifecycleCallbacks.class.getDeclaredField("actionRecorded");
        recorded.setAccessible(true);
        recorded.setBoolean(LifecycleCallbacks.getInstance(), false);
        ConfigManager.getInstance().getAppConfig().setIntentAction(null);

        start();
        // The first activity's intent action, ACTION_MAIN from the launch intent, is stored.
        assertEquals(Intent.ACTION_MAIN, ConfigManager.getInstance().getAppConfig().getIntentAction());
        Robolectric.buildActivity(MainerActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        // A later activity with ACTION_VIEW does not replace the stored action.
        assertEquals(Intent.ACTION_MAIN, ConfigManager.getInstance().getAppConfig().getIntentAction());
    }

    @Test
    public void directScreenAndPageCallsSendAtOnceAndDispatchCallbacks() {
        MainActivity activity = start().get();
        ActivityStatManager manager = ActivityStatManager.getInstance();
        // An array so the anonymous callback can change the count.
        final int[] dispatched = {0};
        CallbackDispatcher.Callback callback = new CallbackDispatcher.Callback() {
            @Override
            public void onCallback() {
                dispatched[0]++;
            }
        };
        events.clear();

        // A direct call sends at once: one event now and none added by the 200 ms wait.
        manager.onScreenEnter(activity, "Home", "com.game.Home", new Bundle(), 1000);
        assertEquals(1, events.size());
        idleFor(200);
        assertEquals(1, events.size());

        manager.onPageEnter("Shop", "shop_layout", new Bundle(), 2000, callback);
        manager.onPageExit("Shop", 5300, callback);
        // An exit for a page that was never entered sends nothing and does not run the callback,
        // so the count stays 2.
        manager.onPageExit("Never", 6000, callback);
        assertEquals(3, events.size());
        assertEquals("$EnterScreen", events.get(1).eventName);
        assertEquals("Home", events.get(1).bundle.getString("$PrevActivityName"));
        assertEquals("$ExitScreen", events.get(2).eventName);
        // The exit duration is 5300 - 2000 = 3300, and the enter names the Home screen as the
        // previous one.
        assertEquals("3300", events.get(2).bundle.getString("$Duration"));
        assertEquals(2, dispatched[0]);
    }

    @Test
    public void basicModeSendsPlainEvents() {
        MainActivity activity = start().get();
        ActivityStatManager manager = ActivityStatManager.getInstance();
        events.clear();
        // Set back in finally because the state is static and shared.
        RuntimeInfo.setState(StateUtils.STATE_BASIC);
        try {
            manager.onScreenEnter(activity, "Home", "com.game.Home", new Bundle(), 1000);
            manager.onPageEnter("Shop", "shop_layout", new Bundle(), 2000, null);
            manager.onPageExit("Shop", 3000, null);
            manager.onScreenExit(activity, 4000);
        } finally {
            RuntimeInfo.setState(StateUtils.STATE_NORMAL);
        }
        assertEquals(4, events.size());
        for (AnalyticsInstance.Event event : events) {
            // A null name means every call went through onEvent, not the screen or page methods.
            assertNull(event.name);
        }
        // The screen exit's duration is 4000 - 1000 = 3000.
        assertEquals("3000", events.get(3).bundle.getString("$Duration"));
    }

    @Test
    public void sessionTimesReachSessionTimeManager() {
        SessionTimeRecorder recorder = SessionTimeRecorder.getInstance();
        // Each recorder call writes through to the tag's Times.
        recorder.recordStartTime(1);
        recorder.recordStopTime(2);
        recorder.recordPauseTime(3);
        recorder.recordResumeTime(4);
        assertEquals(1, times.startTime);
        assertEquals(2, times.stopTime);
        assertEquals(3, times.pauseTime);
        assertEquals(4, times.resumeTime);
    }
}
