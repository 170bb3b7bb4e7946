/*
 * Routes the bridge web view's navigation and load events. URL loads are split by scheme: mail,
 * map, phone and SMS links, and any other unknown scheme, open outside the app through an
 * ACTION_VIEW intent; "intent" URLs are dropped; http, https and the bridge schemes go to
 * BridgeWebViewClient. Page start and finish are forwarded to hooks on the web view, with common
 * data pushed to the page before the finish hook runs. Load and SSL errors are reported to the
 * view and logged as Countly events that carry the URL, the error details and the user's phone
 * number.
 */
package com.caldanor.icity.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.BridgeWebViewClient;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;

/**
 * 文件描述：webviewClient
 */
public class IcityWebviewClient<T extends BridgeWebView> extends BridgeWebViewClient {
    private static String TAG = "IcityWebviewClient";
    AbstractBridgeWebView mWebView;

    public IcityWebviewClient(BridgeWebView webView) {
        super(webView);
        // The cast throws ClassCastException unless the view passed in is an
        // AbstractBridgeWebView.
        this.mWebView = (AbstractBridgeWebView) webView;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Records the requested URL on a NewBridgeWebview before routing, whichever branch is then
        // taken.
        if (mWebView instanceof NewBridgeWebview) {
            ((NewBridgeWebview) mWebView).setChangedUrl(url);
        }
        // ActivityNotFoundException is caught on this path, as in the fallback branch below.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mWebView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.base_no_install));
            }
            return true;
        } else if (url.startsWith("intent")) {
            return true;
        } else if (url.startsWith("http") || url.startsWith("https") || url.startsWith("wvjbscheme") || url.startsWith("yy://")) {
            return super.shouldOverrideUrlLoading(webView, url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mWebView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.base_no_install));
            }
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebView.doOnPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogProxy.i(TAG, "onPageFinished :" + view.getUrl());
        // Common data is sent to the page before doOnPageFinished, so the hook runs after the page
        // has received it. The no-argument IBridge2Web version is the one called here.
        mWebView.sendCommonDataToWeb();
        mWebView.doOnPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only acts below M. On M and later, the WebResourceRequest overload does the work, so
        // this version check keeps a single error from being reported twice.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWebView.doOnReceivedError(Build.VERSION_CODES.LOLLIPOP);
            // Logs only when the failing URL is the page's current or original URL, or is null
            // with error code -12, and never for code -1. For example, a null URL with -12 is
            // logged, while a null URL with -2 or a URL of some other resource is not.
            if (((failingUrl == null || failingUrl.equals(view.getUrl()) || failingUrl.equals(view.getOriginalUrl())) && (failingUrl != null || errorCode == -12)) && errorCode != -1) {
                ArrayMap<String, String> logData = new ArrayMap<>(4);
                logData.put("errorDetail", "{url:" + view.getUrl() + ",errorCode:"
                        + errorCode + ",description:"
                        + description + ",userPhone:" + SpHelper.getInstance().getUserInfoBean().getPhoneNum() + "}");
                CountlyUtil.getInstance().markPointWithMap("web_received_error", logData);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures count here; errors from subresources such as images are
        // ignored.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
            mWebView.doOnReceivedError(Build.VERSION_CODES.M);
            String url = request.getUrl().toString();
            if (((url == null || url.equals(view.getUrl())
                    || url.equals(view.getOriginalUrl())) && (url != null
                    || error.getErrorCode() == -12))
                    && error.getErrorCode() != -1) {
                ArrayMap<String, String> logData = new ArrayMap<>(4);
                // The value of the M constant, 23, is written into both the error code and
                // description fields, for example as errorCode23:-2.
                logData.put("errorDetail", "{url:" + view.getUrl()
                        + ",errorCode" + android.os.Build.VERSION_CODES.M + ":" + error.getErrorCode() + ",description:"
                        + android.os.Build.VERSION_CODES.M
                        + error.getDescription() + ",userPhone:" + BaseApplication.getUserInfo().getPhoneNum() + "}");
                CountlyUtil.getInstance().markPointWithMap("web_received_error", logData);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
        // After the load is cancelled, the primary SSL error code is logged together with the page
        // URL.
        ArrayMap<String, String> logData = new ArrayMap<>(4);
        logData.put("errorDetail", "{url:" + view.getUrl()
                + ",sslErrorNum:" + error.getPrimaryError() + ",userPhone:" + BaseApplication.getUserInfo().getPhoneNum() + "}");
        CountlyUtil.getInstance().markPointWithMap("web_received_sslerror", logData);
    }
}
