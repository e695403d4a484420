/*
 * Lazily created singleton that keeps a stack of live activities, fed by BaseActivity, so code can
 * find an open activity by its class.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的Activity栈，由BaseActivity加入和移除
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 最近打开的该类的Activity，没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        // The scan starts at the top, so the newest match wins. The class must match exactly: a
        // CommonWebView is not returned for CommonWebViewWithoutParams.class.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
