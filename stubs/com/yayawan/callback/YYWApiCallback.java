// Stand-in for the sign-in and pay SDK's verification callback; the real SDK is not available here.
package com.yayawan.callback;

public interface YYWApiCallback {

    void onVerifySuccess(String result);

    void onVerifyCancel();
}
