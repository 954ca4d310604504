// Stand-in for the sign-in and pay SDK's pay callback; the real SDK is not available here.
package com.yayawan.callback;

import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

public interface YYWPayCallBack {

    void onPaySuccess(YYWUser user, YYWOrder order, Object extra);

    void onPayFailed(String message, Object extra);

    void onPayCancel(String message, Object extra);
}
