// Stand-in for the sign-in and pay SDK; the real SDK is not available here. It logs the lifecycle
// calls, logs in with any account typed into a dialog and answers every payment as unpaid.
package com.yayawan.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.yayawan.callback.YYWApiCallback;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

import java.util.Arrays;
import java.util.UUID;

public class YaYaWan {

    private static final String TAG = "YaYaWan";

    private static YaYaWan instance;

    private YYWUser user;

    private YYWUserCallBack userCallBack;

    /**
     * Only a test's own call sets this; the app itself is never paid.
     */
    private boolean paid = false;

    public static synchronized YaYaWan getInstance() {
        if (instance == null) {
            instance = new YaYaWan();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void initSdk(Activity activity) {
        Log.d(TAG, "initSdk");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void login(Activity activity, final YYWUserCallBack callBack) {
        Log.d(TAG, "login");
        userCallBack = callBack;
        final EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity)
            .setTitle("Log in")
            .setView(account)
            .setCancelable(false)
            .setPositiveButton("Log in", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String uid = account.getText().toString().trim();
                    if (uid.isEmpty()) {
                        callBack.onLoginFailed("The account is empty", null);
                        return;
                    }
                    user = new YYWUser();
                    user.uid = uid;
                    user.token = UUID.randomUUID().toString();
                    Log.d(TAG, "logged in as " + uid);
                    callBack.onLoginSuccess(user, null);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.onCancel();
                }
            })
            .show();
    }

    /**
     * Stands for the logout in the real SDK's own account menu.
     */
    public void logout() {
        Log.d(TAG, "logout");
        user = null;
        if (userCallBack != null) {
            userCallBack.onLogout(null);
        }
    }

    public void doGetVerifiedInfo(Activity activity, final YYWApiCallback callback) {
        Log.d(TAG, "doGetVerifiedInfo");
        new AlertDialog.Builder(activity)
            .setTitle("Verify your identity")
            .setCancelable(false)
            .setPositiveButton("Verify", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onVerifySuccess("verified " + (user == null ? "" : user.uid));
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onVerifyCancel();
                }
            })
            .show();
    }

    public void setData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName, String roleCTime, String ext) {
        Log.d(TAG, "setData roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " zoneId="
            + zoneId + " zoneName=" + zoneName + " roleCTime=" + roleCTime + " ext=" + ext);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, YYWOrder order, YYWPayCallBack callBack) {
        if (order == null) {
            Log.d(TAG, "pay no order");
        } else {
            Log.d(TAG, "pay orderId=" + order.orderId + " goods=" + order.goods + " money=" + order.money + " ext="
                + order.ext);
        }
        if (paid && order != null) {
            callBack.onPaySuccess(user, order, null);
        } else {
            callBack.onPayFailed("Not paid", null);
        }
    }

    public void exit(Activity activity, final YYWExitCallback callback) {
        Log.d(TAG, "exit");
        new AlertDialog.Builder(activity)
            .setTitle("Exit the game?")
            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onExit();
                }
            })
            .setNegativeButton("Cancel", null)
            .show();
    }
}
