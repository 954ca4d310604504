/*
 * Starts MainerActivity and checks that it hides the navigation bar in sticky immersive mode,
 * draws under a translucent navigation bar and into short-edge cutouts, and hides the bar again
 * when a visibility change shows it.
 */
package com.raltario.csjxs.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainerActivityTest {

    /**
     * Masked because the decor view can carry other flags; only these two are required.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void navigationBarIsHiddenAndHiddenAgainWhenItReturns() {
        MainerActivity activity = Robolectric.buildActivity(MainerActivity.class).setup().get();
        View decorView = activity.getWindow().getDecorView();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(HIDDEN, decorView.getSystemUiVisibility() & HIDDEN);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            attributes.layoutInDisplayCutoutMode);
        assertEquals("api dayu 28", ShadowToast.getTextOfLatestToast());

        // The bars show again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(HIDDEN, decorView.getSystemUiVisibility() & HIDDEN);
    }
}
