/*
 * Tracks every activity the process creates through the Application lifecycle callbacks, moving
 * each one between three lists: created, visible and invisible. Creation adds an activity to the
 * created list. Resume moves it from created or invisible into visible, stop moves it from visible
 * or created into invisible, and destroy drops it from whichever list holds it. Because activities
 * are appended on each move, the last element of a list is the one that most recently entered it,
 * which getTopActivity relies on. Watchers registered under a lifecycle key are notified on
 * creation when their watch name equals the activity's full class name.
 */
package com.caldanor.icity.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.ArrayMap;

import com.caldanor.icity.base.util.LogProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "LifecycleListener";
    /**
     * Built when the class loads, so every getInstance call returns this same object and its
     * lists.
     */
    private static ActivityLifecycleListener ourInstance = new ActivityLifecycleListener();
    /**
     * Set true once no visible activity remains after a stop; nothing in this class clears it.
     */
    public static boolean isAppResumeFromBack = false;

    public ArrayList<Activity> createActivityList = new ArrayList<>();         //创建的Activity列表
    public ArrayList<Activity> visableActivityList = new ArrayList<>();        //可见的Activity列表
    public ArrayList<Activity> invisableActivityList = new ArrayList<>();          //不可见的Activity列表
    /**
     * Keyed by a lifecycle name such as ActivityLifeCircleWatcher.ON_CREATE; only that key is read
     * and dispatched by this class.
     */
    public ArrayMap<String, ArrayList<ActivityLifeCircleWatcher>> watchers = new ArrayMap<>();      //观察的生命周期的activity列表
    public static ActivityLifecycleListener getInstance() {
        LogProxy.d(TAG, "ourInstance=" + ourInstance);
        return ourInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogProxy.i(TAG, "onActivityCreated: " + activity.getClass().getName());
        createActivityList.add(activity);
        ArrayList<ActivityLifeCircleWatcher> wathcers = watchers.get(ActivityLifeCircleWatcher.ON_CREATE);
        if (wathcers != null && wathcers.size() > 0) {
            String activityName = activity.getClass().getName();
            for (ActivityLifeCircleWatcher watcher : wathcers) {
                // Matching is by fully qualified class name: a watcher named
                // com.example.MainActivity fires only for that exact class, not for a subclass.
                if (watcher.getWatchName().equals(activityName)) {
                    watcher.onLifeCircleInvoked(activity);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogProxy.i(TAG, "onActivityStarted: " + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // onActivityPaused leaves the lists alone, so an activity paused and resumed without
        // stopping is already visible and falls through both branches unchanged; one resumed while
        // in no list at all is not added either.
        if (createActivityList.contains(activity)) {
            createActivityList.remove(activity);
            visableActivityList.add(activity);
        } else {
            if (invisableActivityList.contains(activity)) {
                invisableActivityList.remove(activity);
                visableActivityList.add(activity);
            }
        }
        LogProxy.i(TAG, "onActivityResumed: " + activity.getClass().getName() + " " + visableActivityList.size());
    }

    protected boolean checkFileExist(String name) {
        boolean status;
        File file = new File(name);
        status = file.exists();
        return status;
    }

    /**
     * Appends without checking for duplicates, so registering the same watcher twice makes it fire
     * twice per matching creation.
     */
    public void registerLifeCircleWatcher(String key, ActivityLifeCircleWatcher watcher) {
        if (watchers.get(key) != null) {     //存在
            watchers.get(key).add(watcher);
        } else {
            ArrayList<ActivityLifeCircleWatcher> lists = new ArrayList<>();
            lists.add(watcher);
            watchers.put(key, lists);
        }
    }

    /**
     * Removes only the first entry equal to watcher; breaking right after the list removal keeps
     * the iterator from being advanced over the modified list.
     */
    public void unRegisterLifeCircleWatcher(String key, ActivityLifeCircleWatcher watcher) {
        ArrayList<ActivityLifeCircleWatcher> watcherArr = watchers.get(key);
        if (watcherArr != null && watcherArr.size() > 0) {
            Iterator<ActivityLifeCircleWatcher> iterator = watcherArr.iterator();
            while (iterator.hasNext()) {
                ActivityLifeCircleWatcher item = iterator.next();
                if (item.equals(watcher)) {
                    watcherArr.remove(item);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogProxy.i(TAG, "onActivityPaused: " + activity.getClass().getName() + " " + visableActivityList.size());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogProxy.i(TAG, "onActivityStopped: " + activity.getClass().getName() + " " + visableActivityList.size());
        // The else branch covers an activity stopped before it ever resumed, which is still in the
        // created list. Example: A is visible, B is created and A stops, so A moves to invisible;
        // when B resumes, visible becomes [B].
        if (visableActivityList.contains(activity)) {
            visableActivityList.remove(activity);
            invisableActivityList.add(activity);
        } else {
            if (createActivityList.contains(activity)) {
                createActivityList.remove(activity);
                invisableActivityList.add(activity);
            }
        }
        //最后一个Activity onStop
        if (visableActivityList.size() == 0) {
            //应用退到后台
            isAppResumeFromBack = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogProxy.i(TAG, "onActivityDestroyed: " + activity.getClass().getName() + " " + visableActivityList.size());
        // Checks the lists in the order invisible, visible, created, and removes the activity from
        // the first one that holds it.
        if (invisableActivityList.contains(activity)) {
            invisableActivityList.remove(activity);
        } else {
            if (visableActivityList.contains(activity)) {
                visableActivityList.remove(activity);
            } else {
                if (createActivityList.contains(activity)) {
                    createActivityList.remove(activity);
                }
            }
        }
    }

    /**
     * 判断是当前Activity是否可见
     */
    public boolean isActivityVisable(Activity activity) {
        LogProxy.i(TAG, "isActivityVisable: " + activity.getClass().getName() + "=======" + (activity != null && visableActivityList.contains(activity)));
        return activity != null && visableActivityList.contains(activity);
    }


    /**
     * 判断当前应用是否有可见的Activity
     */
    public boolean isApplicationVisable() {
        return visableActivityList != null && visableActivityList.size() > 0;
    }

    /**
     * finish所有Activity，结束进程
     */
    public void destory() {
        // Only the visible and invisible lists are walked; killing the current process afterwards
        // ends whatever is left, including activities still in the created list.
        for (Activity activity : visableActivityList) {
            activity.finish();
        }
        for (Activity activity : invisableActivityList) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * 从栈顶Activity跳转
     *
     * @param cls 跳转到的类
     * @param bundle 传递参数
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Starts from the most recently resumed visible activity; with no visible activity the
        // whole process is ended instead of starting anything.
        if (visableActivityList.size() > 0) {
        Activity activity = visableActivityList.get(visableActivityList.size() - 1);
            Intent nextIntent;
            if (getTopActivity() != null) {
                nextIntent = new Intent(getTopActivity(), cls);
            } else {
                nextIntent = new Intent(activity, cls);
            }
            if (bundle != null) {
                // The bundle is nested under the extra key "args", so the target reads it back
                // with getBundleExtra("args").
                nextIntent.putExtra("args", bundle);
            }
            if (getTopActivity() != null) {
                BaseApplication.getTopActivity().startActivity(nextIntent);
            } else {
                activity.startActivity(nextIntent);
            }
        } else {
            //没有可见的Activity，结束进程
            destory();
        }
    }

    /**
     * Prefers the newest visible activity, then the newest invisible one, and returns null when
     * both lists are empty; with visible [] and invisible [A, B] it returns B.
     */
    public Activity getTopActivity() {
        if (isApplicationVisable()) {
            return visableActivityList.get(visableActivityList.size() - 1);
        } else {
            if (invisableActivityList != null && invisableActivityList.size() > 0) {
                return invisableActivityList.get(invisableActivityList.size() - 1);
            }
        }
        return null;
    }

    /**
     * 判断是否应用在前台
     * @return true app在前台
     */
    public boolean isAppForeground() {
        LogProxy.d(TAG, "visableActivityList.size()=" + visableActivityList.size());
        return visableActivityList.size() != 0;
    }
}
