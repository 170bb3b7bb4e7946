/*
 * Keeps one shared instance that starts an operator login or bind, ignores a second start while
 * one is running, and passes outcomes to LoginStateEngine through an inner callback. Both start
 * methods set RUNNING and the operation type before calling into the MobileQuickLoginImpl
 * instance. onCancel returns the state to START; reset clears the state, resets the implementation
 * and drops the shared instance. Only the first getInstance call uses its context and engine, and
 * later calls get the existing instance.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;

/**
 * 一键登录状态机
 * 角色：持有运营商接口实现，记录当前操作类型（登录/绑定）与运行状态，把取号结果交回LoginStateEngine
 */
public class QuickLoginMachine {
    private static QuickLoginMachine instance;
    private LoginStateEngine engine;
    /** 运营商接口实现 */
    private QuickLoginInterface quickLogin;
    /** 当前状态，同一时间只跑一个授权流程 */
    private String state = LoginEngineState.START;
    /** 当前操作类型：登录或绑定 */
    private String operationType = "";
    /** 取号的运营商，目前只接入了中国移动 */
    private String mode = "mobile";

    public static QuickLoginMachine getInstance(Context context, LoginStateEngine engine) {
        if (instance == null) {
            synchronized (QuickLoginMachine.class) {
                if (instance == null) {
                    instance = new QuickLoginMachine(context, engine);
                }
            }
        }
        return instance;
    }

    private QuickLoginMachine(Context context, LoginStateEngine engine) {
        this.engine = engine;
        // callBack is set by a field initializer, which Java runs before this constructor body, so
        // it is already non-null when handed over here.
        quickLogin = MobileQuickLoginImpl.getInstance(context, AuthnHelper.getInstance(context), callBack);
    }

    public void doQuickLogin() {
        // A start while RUNNING is ignored, whether it is a login or a bind.
        if (LoginEngineState.RUNNING.equals(state)) {
            return;
        }
        state = LoginEngineState.RUNNING;
        operationType = QuickLoginInterface.TYPE_LOGIN;
        quickLogin.loginAuth();
    }

    public void doQuickBind() {
        if (LoginEngineState.RUNNING.equals(state)) {
            return;
        }
        state = LoginEngineState.RUNNING;
        operationType = QuickLoginInterface.TYPE_BIND;
        quickLogin.quickBind();
    }

    public String getMode() {
        return mode;
    }

    public String getOperationType() {
        return operationType;
    }

    /**
     * 关闭授权页面
     */
    public void goBackAfterLoginResult() {
        quickLogin.goBackAfterLoginResult();
    }

    /**
     * 重置单例，下次getInstance重新创建
     */
    public void reset() {
        state = LoginEngineState.START;
        quickLogin.reset();
        instance = null;
    }

    /**
     * 运营商授权页的回调
     */
    private LoginImplCallBack callBack = new LoginImplCallBack() {
        @Override
        public void onGetToken(String token) {
            engine.onQuickLoginTokenGet(token);
        }

        @Override
        public void onCancel() {
            // 用户取消授权，允许重新发起
            state = LoginEngineState.START;
        }

        @Override
        public void onError() {
            // Errors and doNormalBind both go to onErrorOccur, and neither changes state here.
            engine.onErrorOccur();
        }

        @Override
        public void doNormalBind() {
            // 回到普通绑定界面
            engine.onErrorOccur();
        }
    };

    public interface LoginImplCallBack {
        void onGetToken(String token);

        void onCancel();

        void onError();

        void doNormalBind();
    }
}
