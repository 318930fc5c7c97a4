/*
 * Keeps one process-wide stack of Activity objects behind a single shared instance. Callers push
 * screens as they open, read the top one, and pop it off. The stack is static, so every caller
 * sees the same entries.
 */
package com.jaltarex.omniksolar;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack = new Stack<>();
    private static ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return !activityStack.isEmpty() ? activityStack.lastElement() : null;
    }
    /**
     * Removes and returns the top activity, or null when the stack is empty.
     */
    public Activity popActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activityStack.pop();
        }
        return activity;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public boolean isEmpty(){
        return activityStack.isEmpty();
    }

}
