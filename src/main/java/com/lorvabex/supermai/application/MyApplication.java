/*
 * Runs once per process before any screen; DatabaseManager must be initialised here because
 * getInstance returns null until then.
 */
package com.lorvabex.supermai.application;

import android.app.Application;

import com.lorvabex.supermai.db.DatabaseManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：打开本地数据库，初始化推送
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.init(this);
        JPushInterface.init(this);
    }
}
