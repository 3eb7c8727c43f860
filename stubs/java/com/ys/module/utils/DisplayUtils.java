// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /** Pixels per centimetre along x. */
    public static float getPxUnitCm(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.xdpi / 2.54f;
    }

    public static int dp2px(float dp, Activity activity) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
