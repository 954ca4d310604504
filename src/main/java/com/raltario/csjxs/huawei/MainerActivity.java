/*
 * Puts the activity's window into full screen at creation. On API 28 and later, hideBottomUIMenu2
 * hides the navigation bar in sticky immersive mode and lets content reach the short-edge display
 * cutout. It then re-hides the bar each time the system bars' visibility changes. On older API
 * levels it changes nothing. Two other hide routines choose flags by API range, but onCreate does
 * not call them.
 */
package com.raltario.csjxs.huawei;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 全屏处理：在activity的onCreate方法中调用hideBottomUIMenu2；
 * 也可改为调用hideBottomUIMenu、hideBottomUIMenu1
 */
public class MainerActivity extends Activity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 28 this call does nothing, so the system bars stay visible.
        hideBottomUIMenu2();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    //隐藏控制栏
    @TargetApi(Build.VERSION_CODES.P)
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // For APIs 12 to 18 there is no immersive flag, so the first touch brings the bars
            // back.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // For APIs 19 to 27, sticky and stable are set without any hide flag, so these flags
            // alone hide no bars; translucent navigation lets content draw behind the navigation
            // bar.
            Toast.makeText(this, "api dayu 19", Toast.LENGTH_SHORT).show();
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // API 28 and later get the full set of hide and layout flags, plus cutout drawing.
            Toast.makeText(this, "api dayu 28", Toast.LENGTH_SHORT).show();
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置应用窗口在启用刘海区域显示  适配刘海屏
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            // Sets the cutout mode on the window's attribute object so content can extend into
            // cutouts on the short screen edges.
            lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }


    }

    /**
     * Has no API check and shows its toast on every call.
     */
    protected void hideBottomUIMenu1() {
        Toast.makeText(this, "api dayu 19", Toast.LENGTH_SHORT).show();
        View decorView = getWindow().getDecorView();
        // The flags add up to 4096 + 4 + 2 + 256 + 512 + 1024 = 5894, the value in the trailing
        // note.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//5894
        decorView.setSystemUiVisibility(uiOptions);

    }


    //隐藏导航栏并监听系统栏可见性变化，系统栏恢复显示时再次隐藏
    @TargetApi(Build.VERSION_CODES.P)
    protected void hideBottomUIMenu2() {
        if((Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)){
            Toast.makeText(this, "api dayu 28", Toast.LENGTH_SHORT).show();
         View decorView = getWindow().getDecorView();
            // Only the navigation bar is hidden; the status bar stays visible.
            int    uiOptions=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOptions);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置应用窗口在启用刘海区域显示  适配刘海屏
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            //注册可视性改变监听器
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-applies the hide and re-registers this listener, replacing the
                            // previous one, and shows the toast again on every visibility change.
                            hideBottomUIMenu2();
                        }
                    });
        }

    }
}
