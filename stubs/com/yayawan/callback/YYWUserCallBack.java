// Stand-in for the sign-in and pay SDK's login callback; the real SDK is not available here.
package com.yayawan.callback;

import com.yayawan.domain.YYWUser;

public interface YYWUserCallBack {

    void onLoginSuccess(YYWUser user, Object extra);

    void onLoginFailed(String error, Object extra);

    void onLogout(Object extra);

    void onCancel();
}
