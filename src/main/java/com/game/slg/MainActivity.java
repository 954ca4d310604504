/*
 * Hosts the game as a web page in a WebView that opens only after an SDK login. onCreate sets the
 * layout, wires the views and the "js2java" bridge, then initializes the SDK and starts a login.
 * The first successful login runs one verification request before startGame loads the game URL
 * with the user's uid and token. Later logins go straight to startGame. The page drives login,
 * role submission, payment and hiding the start screen through callJavaFunc. Parsed data passes
 * through AppData's static fields, and lifecycle events are forwarded to the SDK and the WebView.
 */
package com.game.slg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yayawan.callback.YYWApiCallback;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;
import com.yayawan.main.YaYaWan;

import java.util.Date;

import org.json.JSONException;

public class MainActivity extends Activity {

    String LOG_TAG = "MainActivity";
    /**
     * Set to true before the first verification request is sent, so every later login success
     * skips verification; nothing resets it.
     */
    boolean isCheckVerified = false;
    WebView webView;
    ImageView bgImg;
    ImageView startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YaYaWan.getInstance().onCreate(this);
        // The layout and view ids are looked up by name at run time instead of through R
        // constants; getIdentifier returns 0 when no resource has that name.
        int layoutId = getResources().getIdentifier("activity_main", "layout", getPackageName());
        setContentView(layoutId);

        // initWebView must run before initSDK, because the login started there can reach startGame
        // and setStartBgShow, which use webView, bgImg and startBtn.
        initWebView();
        initSDK();
    }

    /*
        初始化主页面内容
     */
    private void initWebView() {
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        bgImg = findViewById(getResources().getIdentifier("bgImg", "id", getPackageName()));
        startBtn = findViewById(getResources().getIdentifier("startBtn", "id", getPackageName()));
        // The start button is shown again after a failed or cancelled login, so this lets the user
        // retry.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Page scripts reach this activity as js2java; on API 17 and later, only methods marked
        // @JavascriptInterface (the callJavaFunc pair) are callable from JS.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时停止加载页面
                handler.cancel();

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                Log.d(LOG_TAG, "onPageFinished");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });

        WebSettings webSettings = webView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some non-secure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /*
        初始化SDK
     */
    private void initSDK() {
        YaYaWan.getInstance().initSdk(this);
        // A login is started right after SDK initialization, so the user sees the login flow at
        // launch without pressing anything.
        login();
    }

    /*
        登录
     */
    private void login() {
        YaYaWan.getInstance().login(this, new YYWUserCallBack() {
            @Override
            public void onLoginSuccess(YYWUser yywUser, Object extra) {
                Log.d(LOG_TAG, "登录成功--" + yywUser);
                AppData.userInfo = yywUser;

                // Verification runs only on the first success; either verify outcome, success or
                // cancel, still starts the game.
                if (isCheckVerified) {
                    startGame();
                } else {
                    isCheckVerified = true;
                    YaYaWan.getInstance().doGetVerifiedInfo(MainActivity.this, new YYWApiCallback() {
                        @Override
                        public void onVerifySuccess(String result) {
                            // startGame touches the WebView, which must be used on the UI thread,
                            // so each verify callback posts it there.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    startGame();
                                }
                            });
                        }

                        @Override
                        public void onVerifyCancel() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    startGame();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onLoginFailed(String error, Object extra) {
                Log.d(LOG_TAG, "登录失败--");
                // Failure and cancel both bring back the start screen so the start button can
                // retry the login.
                setStartBgShow(true);
            }

            @Override
            public void onLogout(Object extra) {
                Log.d(LOG_TAG, "登出成功--");
                // The user is cleared before login() runs again, so startGame never runs with the
                // previous account's uid and token.
                AppData.userInfo = null;
                setStartBgShow(true);
                login();
            }

            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "登录取消--");
                setStartBgShow(true);
            }
        });
    }

    /*
        支付
     */
    private void pay(){
        // This sends the order that initPayInfo last parsed in full.
        YaYaWan.getInstance().pay(MainActivity.this, AppData.payInfo, new YYWPayCallBack() {
            // Payment results are only logged; nothing is reported back to the page.
            @Override
            public void onPaySuccess(YYWUser yywUser, YYWOrder yywOrder, Object extra) {
                Log.d(LOG_TAG, "支付成功");
            }

            @Override
            public void onPayFailed(String message, Object extra) {
                Log.d(LOG_TAG, "支付失败");
            }

            @Override
            public void onPayCancel(String message, Object extra) {
                Log.d(LOG_TAG, "支付取消");
            }

        });
    }

    /*
        提交用户角色信息
     */
    private void submitRoleInfo() throws JSONException {
        // initRoleInfo keeps the previous roleInfo when the new JSON is malformed, so a bad submit
        // resends the last valid role. Missing keys become "", and getString turns numbers into
        // text, so roleLevel 12 is sent as "12".
        if(AppData.roleInfo != null){
            String roleId = AppData.roleInfo.has("roleId") ? AppData.roleInfo.getString("roleId") : "";
            String roleName = AppData.roleInfo.has("roleName") ? AppData.roleInfo.getString("roleName") : "";
            String roleLevel = AppData.roleInfo.has("roleLevel") ? AppData.roleInfo.getString("roleLevel") : "";
            String zoneId = AppData.roleInfo.has("zoneId") ? AppData.roleInfo.getString("zoneId") : "";
            String zoneName = AppData.roleInfo.has("zoneName") ? AppData.roleInfo.getString("zoneName") : "";
            String roleCTime = AppData.roleInfo.has("roleCTime") ? AppData.roleInfo.getString("roleCTime") : "";
            String ext = AppData.roleInfo.has("ext") ? AppData.roleInfo.getString("ext") : "";
            YaYaWan.getInstance().setData(this, roleId, roleName, roleLevel, zoneId, zoneName, roleCTime, ext);
        }
    }

    /*
        加载游戏url
     */
    private void startGame(){
        // t is the current time in milliseconds. For example, uid 1001 and token abc give
        // gameUrl?pkg=<package>&uid=1001&token=abc&t=<ms>. userInfo is non-null here because the
        // only callers run right after onLoginSuccess stores it.
        long t = new Date().getTime();
        String pkg = getPackageName();

        String url = AppData.gameUrl + "?pkg=" + pkg + "&uid=" + AppData.userInfo.uid + "&token=" + AppData.userInfo.token + "&t=" + t;
        webView.loadUrl(url);
    }

    /*
        显示或隐藏启动页
     */
    private void setStartBgShow(boolean isShow){
       // The background image and the start button are always shown or hidden together.
       if(isShow){
           bgImg.setVisibility(View.VISIBLE);
           startBtn.setVisibility(View.VISIBLE);
       }else{
           bgImg.setVisibility(View.GONE);
           startBtn.setVisibility(View.GONE);
       }
    }

    /*
        调用JS方法
     */
    private void callJsFunc(final String funcName) {
        // Calls the page function with no argument.
        callJsFunc(funcName, null);
    }

    private void callJsFunc(final String funcName, final String funcParam) {
        // Without a function name there is nothing to call, so the request is dropped.
        if (TextUtils.isEmpty(funcName))
            return;
        // loadUrl must run on the UI thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                // For example, funcName onPay with param it's loads
                // javascript:java2js.callJsFunc('onPay','it\'s'); an empty param sends only the
                // name.
                if (TextUtils.isEmpty(funcParam)) {
                    webView.loadUrl("javascript:java2js.callJsFunc('" + escapeJs(funcName) + "')");
                } else {
                    webView.loadUrl("javascript:java2js.callJsFunc('" + escapeJs(funcName) + "','" + escapeJs(funcParam) + "')");
                }
            }
        });
    }

    // 转义后放入单引号包围的JS字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added before quotes and line breaks
        // are not doubled again. Done last, a'b would become a\\'b and end the JS string early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /*
        JS调用Java方法
     */
    @JavascriptInterface
    public void callJavaFunc(final String funcName) {
        // This form handles page calls that pass only a name; funcParam is then null.
        callJavaFunc(funcName, null);
    }

    @JavascriptInterface
    public void callJavaFunc(final String funcName, final String funcParam) {
        if (TextUtils.isEmpty(funcName))
            return;
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread, where the views and SDK calls live.
        runOnUiThread(new Runnable() {
            public void run() {
                // Names not listed here fall through without any effect.
                switch (funcName) {
                    case "login":
                        login();
                        break;
                    case "logout":

                        break;
                    case "submit":
                        // The parsed role is stored in AppData first, then read back and sent to
                        // the SDK.
                        AppData.initRoleInfo(funcParam);
                        try {
                            submitRoleInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "pay":
                        // Payment starts only when the order JSON parsed without error.
                        if (AppData.initPayInfo(funcParam)) {
                            pay();
                        }
                        break;
                    case "removeStartBg":
                        // The page sends this once the game is ready, so the start screen covers
                        // the WebView until then.
                        setStartBgShow(false);
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused along with the activity; the null checks cover a view
        // that was never found.
        YaYaWan.getInstance().onResume(this);

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        YaYaWan.getInstance().onStop(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YaYaWan.getInstance().onDestroy(this);

        if (webView != null) {
            // The WebView is destroyed after the SDK has handled onDestroy.
            webView.destroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YaYaWan.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so that screens the SDK started can deliver their outcome.
        YaYaWan.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the SDK can continue any request it started.
        YaYaWan.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        YaYaWan.getInstance().onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        YaYaWan.getInstance().onPause(this);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity by itself; only the SDK's
        // onExit ends the app.
        YaYaWan.getInstance().exit(this, new YYWExitCallback() {

            @Override
            public void onExit() {
                // SDK确认退出后结束进程
                System.out.println("退出");
                // System.exit ends the whole process at once, so onStop and onDestroy do not run
                // after this.
                System.exit(0);
            }

        });

    }

}
