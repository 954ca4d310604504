// Stand-in for the sign-in and pay SDK's exit callback; the real SDK is not available here.
package com.yayawan.callback;

public interface YYWExitCallback {

    void onExit();
}
