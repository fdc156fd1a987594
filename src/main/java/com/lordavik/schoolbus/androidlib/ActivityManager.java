/*
 * Process-wide singleton holding a stack of live activities. BaseActivity pushes each activity in
 * onCreate and removes it in onDestroy. getActivity searches from the most recently added entry
 * and matches the exact runtime class.
 */
package com.lordavik.schoolbus.androidlib;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中存活的Activity栈，BaseActivity在创建时加入、销毁时移除
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    /**
     * Lazy creation is synchronized, so concurrent first calls still get one shared instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and an activity already present are ignored, so each activity appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取指定类的Activity，最近加入的优先；没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Exact class equality, so subclasses do not match. Example: searching for
            // BaseActivity.class finds nothing, because every entry is a concrete subclass.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
