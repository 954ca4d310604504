package com.game.slg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.yayawan.main.YaYaWan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as the launcher does, after the manifest's application class, and drives it
 * through the SDK stand-in's dialogs, the start button and the page's js2java bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by each start(); lifecycleReachesTheSdkAndTheWebView drives this controller, so a later
     * start() call replaces the one it would use.
     */
    private ActivityController<MainActivity> controller;

    /**
     * The launch intent makes the activity start as the launcher starts it, and setup() runs it
     * through create, start and resume before returning.
     */
    private MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.game.slg");
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    /**
     * Gives the last AlertDialog shown, whoever showed it, so the helpers below act on the dialog
     * that appeared last.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling afterwards runs work the click posted to the main looper, for example the game load
     * after verification, before the caller asserts.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(String account) {
        ((EditText) shadowOf(dialog()).getView()).setText(account);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * The object registered under "js2java" is the activity itself, so calls go through the same
     * entry point the page would use.
     */
    private static MainActivity page(MainActivity activity) {
        return (MainActivity) shadowOf(activity.webView).getJavascriptInterface("js2java");
    }

    /**
     * Stays null until the WebView has been asked to load something.
     */
    private static String loadedUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static boolean startScreenShows(MainActivity activity) {
        return activity.bgImg.getVisibility() == View.VISIBLE && activity.startBtn.getVisibility() == View.VISIBLE;
    }

    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YaYaWan")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Expects the URL to be the game URL plus package, account, current token and a timestamp;
     * with before = 1000 and a URL ending in &t=1005, the check passes once the clock has reached
     * 1005. The token is read from AppData at call time, so call this right after the login being
     * checked.
     */
    private static void assertGameUrl(String url, String account, long before) {
        String prefix = AppData.gameUrl + "?pkg=com.game.slg&uid=" + account + "&token=" + AppData.userInfo.token + "&t=";
        assertTrue(url, url.startsWith(prefix));
        long t = Long.parseLong(url.substring(prefix.length()));
        assertTrue(t >= before && t <= System.currentTimeMillis());
    }

    @Test
    public void startLogsInVerifiesOnceAndLoadsTheGame() {
        MainActivity activity = start();
        assertTrue(startScreenShows(activity));
        assertTrue(dialog().isShowing());

        long before = System.currentTimeMillis();
        // Logging in alone loads nothing: the verification dialog comes first, and accepting it
        // loads the game.
        logIn("player1");
        assertNull(loadedUrl(activity));
        click(AlertDialog.BUTTON_POSITIVE);
        String firstToken = AppData.userInfo.token;
        assertGameUrl(loadedUrl(activity), "player1", before);
        System.out.println("Game URL: " + loadedUrl(activity));

        // A second login goes straight to the game with that login's token.
        activity.startBtn.performClick();
        // This login loads the game at once, with no verification dialog to click.
        logIn("player2");
        assertNotEquals(firstToken, AppData.userInfo.token);
        assertGameUrl(loadedUrl(activity), "player2", before);
        assertEquals(1, sdkLog().stream().filter("doGetVerifiedInfo"::equals).count());

        // Cancelling verification still loads the game.
        MainActivity other = start();
        logIn("player3");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertGameUrl(loadedUrl(other), "player3", before);
    }

    @Test
    public void failedOrCancelledLoginKeepsTheStartScreen() {
        MainActivity activity = start();
        AlertDialog first = dialog();
        // An empty account is a failed login, so the start screen stays and no game is loaded.
        logIn("");
        assertTrue(startScreenShows(activity));
        activity.startBtn.performClick();
        // Each press of the start button shows a new login dialog, both after a failure and after
        // a cancel.
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());

        AlertDialog second = dialog();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(startScreenShows(activity));
        activity.startBtn.performClick();
        assertNotSame(second, dialog());
        assertTrue(dialog().isShowing());
        assertNull(loadedUrl(activity));
    }

    @Test
    public void sdkLogoutClearsTheUserAndAsksForLoginAgain() {
        MainActivity activity = start();
        logIn("player1");
        click(AlertDialog.BUTTON_POSITIVE);
        // Hides the start screen first, so the later checks show that logout brings it back.
        page(activity).callJavaFunc("removeStartBg");
        AlertDialog gameDialog = dialog();

        YaYaWan.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppData.userInfo);
        assertTrue(startScreenShows(activity));
        assertNotSame(gameDialog, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void submitSendsTheRoleAndResendsItOnMalformedJson() {
        MainActivity activity = start();
        // The second call's text is not valid JSON, yet the same role is logged again.
        page(activity).callJavaFunc("submit", "{\"roleId\":\"7\",\"roleName\":\"Ann\",\"zoneId\":\"2\"}");
        page(activity).callJavaFunc("submit", "{not json");
        // Keys missing from the JSON are logged as empty strings.
        String role = "setData roleId=7 roleName=Ann roleLevel= zoneId=2 zoneName= roleCTime= ext=";
        List<String> log = sdkLog();
        assertEquals(Arrays.asList(role, role), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void payResetsMissingKeysAndEndsUnpaid() {
        MainActivity activity = start();
        page(activity).callJavaFunc("pay", "{\"orderId\":\"o1\",\"goods\":\"gems\",\"money\":600,\"ext\":\"e\"}");
        // A second order that names only orderId gets an empty goods and ext and money 0, not the
        // values of the first order.
        page(activity).callJavaFunc("pay", "{\"orderId\":\"o2\"}");
        List<String> log = sdkLog();
        assertEquals(Arrays.asList("pay orderId=o1 goods=gems money=600 ext=e", "pay orderId=o2 goods= money=0 ext="),
            log.subList(log.size() - 2, log.size()));
        List<ShadowLog.LogItem> appLog = ShadowLog.getLogsForTag("MainActivity");
        assertEquals("支付失败", appLog.get(appLog.size() - 1).msg);
    }

    @Test
    public void pageCallsHideTheStartScreenAndOpenLogin() {
        MainActivity activity = start();
        AlertDialog first = dialog();
        page(activity).callJavaFunc("removeStartBg");
        assertEquals(View.GONE, activity.bgImg.getVisibility());
        assertEquals(View.GONE, activity.startBtn.getVisibility());

        // The page's login call shows a new login dialog.
        page(activity).callJavaFunc("login");
        AlertDialog login = dialog();
        assertNotSame(first, login);
        assertTrue(login.isShowing());

        // Neither the logout call nor an empty name shows a dialog, brings back the start screen
        // or loads a URL.
        page(activity).callJavaFunc("logout");
        page(activity).callJavaFunc("");
        assertSame(login, dialog());
        assertEquals(View.GONE, activity.bgImg.getVisibility());
        assertNull(loadedUrl(activity));
    }

    @Test
    public void backOpensTheExitDialog() {
        MainActivity activity = start();
        AlertDialog login = dialog();
        activity.onBackPressed();
        assertNotSame(login, dialog());
        assertTrue(dialog().isShowing());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheWebView() {
        MainActivity activity = start();
        // Counts the lines setup() already wrote so only the calls below are compared.
        int from = sdkLog().size();
        controller.pause().stop().restart().start().resume();
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
        controller.newIntent(new Intent("next"));
        controller.pause().stop().destroy();

        List<String> log = sdkLog();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume", "onActivityResult 1 2",
            "onRequestPermissionsResult 3 [p]", "onNewIntent Intent { act=next }", "onPause", "onStop",
            "onDestroy"), log.subList(from, log.size()));
        // The activity also passes pause, resume and destroy on to its WebView.
        assertTrue(shadowOf(activity.webView).wasOnPauseCalled());
        assertTrue(shadowOf(activity.webView).wasOnResumeCalled());
        assertTrue(shadowOf(activity.webView).wasDestroyCalled());
    }
}
