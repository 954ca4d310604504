// Stand-in for the sign-in and pay SDK's application class; the real SDK is not available here.
package com.yayawan.impl;

import android.app.Application;

public class YYApplication extends Application {
}
