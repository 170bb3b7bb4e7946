/*
 * Hooks the app's web-to-native handling into the CommonB2NManager chain. The constructor hands
 * the parent dispatcher to the superclass and builds a single Bridge2NativeManager from the
 * container, web view, callback id, callback string and URL. findMessage then passes every message
 * straight to that manager, ignoring its id and web view arguments.
 */
package com.caldanor.icity.web;

import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.CommonB2NManager;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.MessageNotDealException;

/**
 * b2n的消息分发类，具体处理交给 Bridge2NativeManager
 */
public class IcityB2nManager extends CommonB2NManager {
    private static final String TAG = "IcityB2nManager";

    private Bridge2NativeManager mB2nManager;

    public IcityB2nManager(BaseB2NManager parent, IBridgeWebViewContainer context, AbstractBridgeWebView webview, int callbackId, String callbackStr, String url) {
        super(parent); // 父分发类
        mB2nManager = new Bridge2NativeManager(context, webview, callbackId, callbackStr, url);
    }

    /**
     * 消息交给 Bridge2NativeManager 处理
     *
     * @param callbackId 事件标识
     * @return
     */
    @Override
    public IcityB2nManager findMessage(int callbackId, String callbackMsg, final CallBackFunction function, BridgeWebView webview) {
        return mB2nManager.bridgeToNative(this, callbackMsg, function);
    }

    /**
     * 不在消息响应列表中
     *
     * @param callbackId 事件标识
     * @return
     */
    @Override
    public BaseB2NManager noDeal(int callbackId, CallBackFunction function) {
        // Returns null instead of a fallback manager for messages that are not handled here.
        return null;
    }


    /**
     * Exposes the inner manager so callers can reach it directly.
     */
    public Bridge2NativeManager getmB2nManager() {
        return mB2nManager;
    }

    @Override
    public BaseB2NManager dispatchMessage(int callbackId, String callbackMsg, CallBackFunction function, BridgeWebView webview) throws MessageNotDealException {
        return super.dispatchMessage(callbackId, callbackMsg, function, webview);
    }
}
