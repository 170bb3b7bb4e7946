/*
 * Declares the abstract base for the app's bridge web views: it extends BridgeWebView and joins
 * IBridge2Native, IBridge2Web and OnSharedListener into one type, so IcityWebviewClient and
 * IcityB2nManager can drive any concrete subclass through it. The three constructors only pass
 * their arguments on to BridgeWebView.
 */
package com.caldanor.icity.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.IBridge2Native;
import com.caldanor.icity.share.OnSharedListener;

public abstract class AbstractBridgeWebView extends BridgeWebView implements IBridge2Native,
        IBridge2Web, OnSharedListener {

    /**
     * 获取 webview
     */
    public abstract WebView getWebview();

    /**
     * 执行 callback
     */
    public abstract void executeCallback(String callBackId);

    /**
     * 注册 web 调用 native 的处理
     */
    public abstract void registerBridge2Native();

    public AbstractBridgeWebView(Context context) {
        super(context);
    }

    public AbstractBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
