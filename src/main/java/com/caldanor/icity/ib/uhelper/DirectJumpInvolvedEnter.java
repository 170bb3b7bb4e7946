/*
 * Fetches user data for an activity right after it is created and hands it over through
 * DirectJumpInterface. The constructor registers this object as an onCreate watcher, and the
 * lifecycle listener calls onLifeCircleInvoked with the activity. That call posts a request,
 * parses the JSON reply on the main thread, and passes the "data" field to the activity when the
 * code is "0000". Every outcome unregisters the watcher. The failure and completion paths also
 * dispose the observer.
 */
package com.caldanor.icity.ib.uhelper;

import android.app.Activity;

import com.caldanor.icity.base.app.ActivityLifeCircleWatcher;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接跳转模块入口
 * 目标页面需要实现{@link DirectJumpInterface}方法
 */
public class DirectJumpInvolvedEnter implements ActivityLifeCircleWatcher {
    /**
     * Target activity class; its fully qualified name is what getWatchName reports to the
     * lifecycle listener.
     */
    private Class<?> clazz;

    public DirectJumpInvolvedEnter(Class<?> clazz) {
        this.clazz = clazz;
        // Creating an instance is enough to arm it. Only the response and failure paths shown
        // below unregister it.
        ActivityLifecycleListener.getInstance().registerLifeCircleWatcher("onCreate", this);
    }

    @Override
    public void onLifeCircleInvoked(Activity activity) {
        // The activity is held weakly so the pending request does not keep it alive; a cleared
        // reference is handled as a failure in onNext.
        getNecessaryData(new WeakReference<>(activity));
    }

    @Override
    public String getWatchName() {
        return clazz.getName();
    }

    private void getNecessaryData(final WeakReference<Activity> activityRef) {
        // Sends an empty JSON body with headers enabled. Results are observed on the main thread,
        // so the activity callback runs on the UI thread.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/usercenter/user/getPersonalData.V.2.0")
                .post().params(new JSONObject()).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                if (!isDisposed()) {
                    JSONObject responseObject;
                    try {
                        responseObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable body ends the flow like any other failure.
                        onErrorOccur();
                        dispose();
                        return;
                    }
                    // optString gives "" when "code" is missing, which falls into the default
                    // failure branch.
                    String responseCode = responseObject.optString("code");
                    switch (responseCode) {
                        case "0000":
                            Activity activity = activityRef.get();
                            // Data is delivered only if the activity still exists and implements
                            // the interface. For example, {"code":"0000","data":"x"} passes "x".
                            if (activity != null && activity instanceof DirectJumpInterface) {
                                String necessaryData = responseObject.optString("data");
                                ((DirectJumpInterface) activity).onNecessaryDataGet(necessaryData);
                                // Unregisters after delivery. Unlike the failure paths, this one
                                // does not dispose.
                                ActivityLifecycleListener.getInstance().unRegisterLifeCircleWatcher("onCreate", DirectJumpInvolvedEnter.this);
                            } else {
                                onErrorOccur();
                                dispose();
                            }
                            break;
                        default:
                            onErrorOccur();
                            dispose();
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or upstream errors unregister and dispose.
                onErrorOccur();
                dispose();
            }

            @Override
            public void onComplete() {
                // Completion also unregisters, which covers a stream that ends without emitting.
                onErrorOccur();
                dispose();
            }
        });
    }

    /**
     * Cleanup shared by the failure and completion paths.
     */
    private void onErrorOccur() {
        ActivityLifecycleListener.getInstance().unRegisterLifeCircleWatcher("onCreate", this);
    }
}
