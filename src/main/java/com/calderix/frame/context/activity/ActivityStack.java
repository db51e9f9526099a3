/*
 * Keeps one process-wide list of open activities in the order they were added. The single instance
 * is created eagerly. add appends, and may add the same activity twice; remove drops the first
 * matching entry, if there is one.
 */
package com.calderix.frame.context.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的 activity 栈, BaseActivity 在 onCreate 中加入, 在 onDestroy 中移除
 */
public class ActivityStack {

    private static final ActivityStack stack = new ActivityStack();

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return stack;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
