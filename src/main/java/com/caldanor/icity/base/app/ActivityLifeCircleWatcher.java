/*
 * Callback for code waiting on a named activity's lifecycle event, such as its creation.
 */
package com.caldanor.icity.base.app;

import android.app.Activity;

/**
 * 生命周期观察者
 */

public interface ActivityLifeCircleWatcher {
    public static final String ON_CREATE = "onCreate";
    public String getWatchName();
    public void onLifeCircleInvoked(Activity activity);
}
