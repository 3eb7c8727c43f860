// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logging switched per level; the tag is the calling class's simple name. */
public class LogUtils {

    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    private LogUtils() {
    }

    public static void e(String content) {
        if (allowE) {
            Log.e(callerTag(), String.valueOf(content));
        }
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "LogUtils";
        }
        String name = trace[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
