/*
 * Converts dp to pixels using the application context.
 */
package com.selviro.lixunbra.utils;

import android.content.Context;

public class ViewUtil {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * initContext must run first. Adding 0.5 rounds the result: 3 dp at density 1.5 gives 5 px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * sContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
