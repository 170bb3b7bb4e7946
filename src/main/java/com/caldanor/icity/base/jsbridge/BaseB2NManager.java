/*
 * Chain of handlers for bridge-to-native calls. Each manager tries its own findMessage, then
 * defers to its parent, and the root can pass the call to findB2NOrNull. When nothing returns a
 * manager, noDeal supplies the fallback.
 */
package com.caldanor.icity.base.jsbridge;

/**
 * 缓存bridge2native的Manager
 *
 */
public abstract class BaseB2NManager {
    public static final String TAG = "BaseB2NManager";

    private BaseB2NManager mParent;

    public BaseB2NManager(BaseB2NManager parent) {
        mParent = parent;
    }

    // 给定一个方法名，如果能够处理这个方法，就将其返回，否则返回null。
    public abstract BaseB2NManager findMessage(int type, String data, CallBackFunction function, BridgeWebView webView);

    // 给定一个方法名，如果能够处理这个方法，就将其返回，否则返回通用型manager。
    public abstract BaseB2NManager noDeal(int type, CallBackFunction function);

    public BaseB2NManager dispatchMessage(int type, String data, CallBackFunction function, BridgeWebView webView) throws MessageNotDealException {
        BaseB2NManager manager = findMessage(type, data, function, webView);
        if (manager == null) {
            try {
                // 如果当前Manager本身找不到能处理的业务，就向父Manager寻求处理
                // 如果父manager为空，就尝试看一下有没有外部代码地处理
                manager = mParent != null ? mParent.dispatchMessage(type, data, function, webView) : findB2NOrNull(type, data, function);
            } catch (MessageNotDealException e) {
            }

            if (manager == null) {
                manager = noDeal(type, function);
            }
        }
        return manager;
    }

    // 当没有地处理时，再尝试由外部提供的处理，默认返回null
    public BaseB2NManager findB2NOrNull(int type, String data, CallBackFunction function) {
        return null;
    }
}
