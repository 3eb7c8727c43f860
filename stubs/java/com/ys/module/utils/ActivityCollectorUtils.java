// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCollectorUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        prune();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every collected Activity that is still alive. */
    public static void finishAll() {
        prune();
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** Finishes every collected Activity except the most recently added live one (the caller on top). */
    public static void finishOther() {
        prune();
        if (activities.isEmpty()) {
            return;
        }
        Activity top = activities.get(activities.size() - 1);
        for (Activity activity : activities) {
            if (activity != top) {
                activity.finish();
            }
        }
        activities.clear();
        activities.add(top);
    }

    /** Drops activities that are finishing or destroyed. */
    private static void prune() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }
}
