/*
 * Keeps a process-wide stack of live screens, so any screen can be finished by reference, by class
 * or all at once. Screens register when created and unregister when destroyed, as the base
 * activities do.
 */
package com.lorvabex.supermai.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈管理
 */
public class AppManager {
    /**
     * Static and created on the first add, so every method first copes with it being null.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    //添加到栈中（已在栈中的不再添加）
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    //从栈中移除
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    //结束指定的界面
    public void finishActivity(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
            activity.finish();
        }
    }

    //结束该类的所有界面
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Matches are collected first because finishActivity removes from the stack, which would
        // break iteration over it.
        List<Activity> list = new ArrayList<Activity>();
        for (Activity activity : activityStack) {
            // Exact class match: subclasses such as GuiteActivity are not finished by passing
            // NewsContentActivity.class.
            if (activity.getClass().equals(cls)) {
                list.add(activity);
            }
        }
        for (Activity activity : list) {
            finishActivity(activity);
        }
    }

    //结束所有界面
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        List<Activity> list = new ArrayList<Activity>(activityStack);
        // Cleared before finishing, so the later removeActivity calls from onDestroy find nothing
        // to remove.
        activityStack.clear();
        for (Activity activity : list) {
            activity.finish();
        }
    }

    //栈中界面数
    public int activitysize() {
        return activityStack == null ? 0 : activityStack.size();
    }
}
