/*
 * Starts the update check. Each call builds a new UpdateService on the given context and calls
 * checkUpdate, so no state is kept between calls.
 */
package com.lorvabex.update;

import android.content.Context;

import com.lorvabex.supermai.service.UpdateService;

/**
 * Update check at app start. It is created with new and never started as a screen: everything
 * runs on the context handed to checkUpdateInfo, which must be an Activity because the update
 * prompt is a dialog.
 */
public class VersionActivity {

    public VersionActivity() {
    }

    /**
     * 检查更新，交给 UpdateService
     */
    public void checkUpdateInfo(Context ctx) {
        new UpdateService(ctx).checkUpdate();
    }
}
