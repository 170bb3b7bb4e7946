/*
 * Base fragment that listens for in-app broadcasts for its whole life, registering in onCreate and
 * unregistering in onDestroy. An update-UI broadcast calls onReceiverPush and a location-change
 * broadcast calls onLocationChange; both are empty here so subclasses can override them.
 */
package com.caldanor.icity.ib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;

/**
 * 项目自己的fragment，有一些项目自己独有的行为。
 *
 * @see BaseFragment
 */
public abstract class IcityBaseFragment extends BaseFragment {

    private LocalBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        receiver = new LocalBroadcastReceiver();
        // Registered through LocalBroadcastManager on the application context, so only broadcasts
        // sent within this app arrive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.msg.updateUI");
        intentFilter.addAction("action.msg.message");
        intentFilter.addAction("action.location.change");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance so it stops calling back into a destroyed
        // fragment.
        if (receiver != null)
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(receiver);
    }


    /**
     * Redeclared abstract so each concrete fragment must supply its title and view name.
     */
    @Override
    public abstract String getTitle();

    @Override
    public abstract String getViewName();

    /**
     * 定位切换
     */
    public void onLocationChange() {

    }

    /**
     * 更新UI
     */
    public void onReceiverPush() {

    }

    /**
     * 接收通知广播 用于刷新页面
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared with TextUtils.equals, which also handles a null action.
            if (intent != null) {
                if (TextUtils.equals("action.msg.updateUI", intent.getAction())) {
                    onReceiverPush();
                } else if (TextUtils.equals("action.location.change", intent.getAction())) {
                    onLocationChange();
                }
            }
        }
    }
}
