/*
 * Connects a BridgeWebView to page navigation: bridge URLs are handed to the view instead of
 * loading. After every page finish it reads the bridge script from assets, evaluates it and
 * releases cached startup messages.
 */
package com.caldanor.icity.base.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldanor.icity.base.util.LogProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拦截 bridge 协议的地址，并在页面加载完成后注入 bridge js
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // FETCH_QUEUE is tested first because it also starts with SCHEME; in the other order,
        // queue results would trigger another fetch.
        if (url.startsWith(BridgeWebView.FETCH_QUEUE)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        // Any other URL is left to the default handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Script evaluation is requested before dispatchStartupMessages so the bridge functions
        // exist when cached messages arrive; a failed read evaluates an empty string and still
        // releases them.
        view.evaluateJavascript(readAsset(view, BridgeWebView.ASSET_JS), null);
        webView.dispatchStartupMessages();
    }

    private static String readAsset(WebView view, String name) {
        try (InputStream in = view.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogProxy.e(TAG, "read " + name + " failed: " + e.getMessage());
            return "";
        }
    }
}
