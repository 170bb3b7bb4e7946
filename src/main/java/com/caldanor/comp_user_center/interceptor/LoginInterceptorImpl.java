/*
 * Gates routed navigation on login state. Routes in the listed groups and in the "login" group
 * continue only when the user is logged in. Otherwise a quick login is started when enabled, or
 * the login/register screen is opened, and the navigation is interrupted either way. Routes in any
 * other group pass through unchanged, and init does nothing.
 */
package com.caldanor.comp_user_center.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.util.LoginUtil;

public class LoginInterceptorImpl implements IInterceptor {
    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String group = postcard.getGroup();
        postcard.getPath();
        // Group names match exactly and case-sensitively; both equals forms are null-safe, so a
        // route with no group matches none of these and falls through to the else branch.
        if ("pay".equals(group) ||
                "auth".equals(group) ||
                "user".equals(group) ||
                "wallet".equals(group) ||
                TextUtils.equals("feedback", group) ||
                TextUtils.equals("friend", group) ||
                TextUtils.equals("needhj", group) ||
                TextUtils.equals("bus", group)) {
            if (LoginUtil.getInstance().isLogin()) {
                callback.onContinue(postcard);
            } else {
                // The blocked route is not resumed from here: onInterrupt(null) below ends it
                // whichever login path starts.
                LoginStateEngine loginStateEngine = LoginStateEngine.getInstance(BaseApplication.getInstance());
                if (loginStateEngine.isQuickLoginEnable()) {
                    loginStateEngine.doQuickLogin();
                } else {
                    Intent intent = new Intent(BaseApplication.getInstance(), LoginRegisterActivity.class);
                    // The route's name goes in as "comefrom", together with the "h5_with_callback"
                    // flag, for the login screen to read.
                    intent.putExtra("comefrom", postcard.getName());
                    intent.putExtra("h5_with_callback", true);
                    // The new-task flag is needed because the screen is started from the
                    // application context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getInstance().getApplicationContext().startActivity(intent);
                }
                callback.onInterrupt(null);
            }
        } else {
            // The "login" group gets the same treatment as the listed groups, so reaching it while
            // logged out starts a login instead.
            if (TextUtils.equals("login", group)) {
                if (LoginUtil.getInstance().isLogin()) {
                    callback.onContinue(postcard);
                } else {
                    LoginStateEngine loginStateEngine = LoginStateEngine.getInstance(BaseApplication.getInstance());
                    if (loginStateEngine.isQuickLoginEnable()) {
                        loginStateEngine.doQuickLogin();
                    } else {
                        Intent intent = new Intent(BaseApplication.getInstance(), LoginRegisterActivity.class);
                        intent.putExtra("comefrom", postcard.getName());
                        intent.putExtra("h5_with_callback", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().getApplicationContext().startActivity(intent);
                    }
                    callback.onInterrupt(null);
                }
            } else {
                callback.onContinue(postcard);
            }
        }
    }
}
