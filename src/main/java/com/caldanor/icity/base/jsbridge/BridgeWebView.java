/*
 * WebView that exchanges JSON messages with page script over a URL-based protocol. Outgoing
 * messages from callHandler and send pass through doSend, which stores any reply callback under a
 * generated id. They then go to queueMessage, which caches them until the first page finish and
 * afterwards evaluates them in the page on the main thread. Incoming traffic arrives through
 * BridgeWebViewClient: a signal URL triggers flushMessageQueue, and handlerReturnData parses the
 * returned queue URL, either completing a stored callback or running a registered handler whose
 * reply is queued back the same way.
 */
package com.caldanor.icity.base.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.caldanor.icity.base.util.LogProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供 js 与 native 互相调用能力的 WebView
 * 协议(与 assets/WebViewJavascriptBridge.js 一致)：
 * 1. h5 发消息时把消息放入 js 队列，并让 iframe 跳转 yy://__QUEUE_MESSAGE__/
 * 2. native 拦截后执行 WebViewJavascriptBridge._fetchQueue()，js 通过 yy://return/_fetchQueue/[消息数组json] 把队列交给 native
 * 3. native 发消息时执行 WebViewJavascriptBridge._handleMessageFromNative(消息json)
 * 消息格式：{handlerName, data, callbackId} 或回复 {responseId, responseData}
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    private static final String TAG = "BridgeWebView";
    static final String SCHEME = "yy://";
    /**
     * Starts with SCHEME, so the client must test this prefix before the bare scheme.
     */
    static final String FETCH_QUEUE = SCHEME + "return/_fetchQueue/";
    static final String ASSET_JS = "WebViewJavascriptBridge.js";

    /**
     * Keyed by handler name; a later registration under the same name replaces the earlier one.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Maps generated callback ids to pending reply callbacks; it is a concurrent map because
     * doSend may run on any thread while handlerReturnData consumes replies.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final BridgeHandler defaultHandler = new DefaultHandler();
    // 页面首次加载完成(bridge js 注入)前发送的消息先缓存
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Incremented under the doSend lock, so ids are distinct within this view; e.g. the third
     * callback gets "JAVA_CB_3_" followed by the current millis.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // JavaScript must be enabled for the injected bridge script and every evaluateJavascript
        // call to run.
        getSettings().setJavaScriptEnabled(true);
        // The client supplies both halves of the protocol: it intercepts bridge URLs and injects
        // the script when a page finishes.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * 注册 h5 可调用的 native 方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用 h5 注册的方法
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Synchronized together with queueMessage and dispatchStartupMessages, so id generation and
     * the cache check happen under one lock. A JSONException is only logged, and the message is
     * still queued with whatever fields were set.
     */
    private synchronized void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            // send passes null here, so its messages carry only data and an optional callbackId.
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            LogProxy.e(TAG, e.getMessage());
        }
        queueMessage(message);
    }

    private synchronized void queueMessage(JSONObject message) {
        // A non-null list means the first page has not finished yet, so the message waits; once
        // dispatchStartupMessages has run the field is null and messages go out at once.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The message's JSON text is passed straight in as an object literal argument.
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");";
        // evaluateJavascript is called on the main thread; a call from any other thread is posted
        // to the view's queue instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * bridge js 注入后，发出缓存的消息
     */
    synchronized void dispatchStartupMessages() {
        // Setting the field to null before dispatching makes later sends skip the cache, and later
        // page loads find null and resend nothing.
        List<JSONObject> messages = startupMessages;
        startupMessages = null;
        if (messages != null) {
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * h5 队列中有消息，取回队列
     */
    void flushMessageQueue() {
        // The queue comes back through the FETCH_QUEUE navigation, not through an
        // evaluateJavascript result, so no callback is passed.
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
    }

    /**
     * 处理 h5 交回的消息队列：回复则回调对应的 CallBackFunction，调用则交给注册的 BridgeHandler
     */
    void handlerReturnData(String url) {
        String json = Uri.decode(url.substring(FETCH_QUEUE.length()));
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            LogProxy.e(TAG, "handlerReturnData: " + e.getMessage());
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (message == null) {
                continue;
            }
            String responseId = message.optString("responseId");
            // optString yields "" for a missing key, so any entry without a responseId is treated
            // as a call.
            if (!TextUtils.isEmpty(responseId)) {
                // Removing the callback means each one fires at most once; an unknown or already
                // used id is ignored.
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(message.optString("responseData"));
                }
                continue;
            }
            final String callbackId = message.optString("callbackId");
            // Captures this entry's callbackId; the reply is queued like any outgoing message, so
            // it is cached if the first page has not finished.
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // h5 没有传 callbackId 时不需要回复
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        LogProxy.e(TAG, e.getMessage());
                    }
                    queueMessage(response);
                }
            };
            String handlerName = message.optString("handlerName");
            // An empty name goes to defaultHandler; an unregistered name is only logged and its
            // responseFunction is never called, so the page gets no reply.
            BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
            if (handler != null) {
                handler.handler(message.optString("data"), responseFunction);
            } else {
                LogProxy.w(TAG, "no handler for " + handlerName);
            }
        }
    }
}
