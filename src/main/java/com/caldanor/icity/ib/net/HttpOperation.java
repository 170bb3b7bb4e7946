/*
 * Runs HTTP through OkHttp behind a single shared instance. IRequestBuilder covers GET and form
 * POST, and LoadFileRequestBuilder covers downloads and multipart uploads. Each builder builds its
 * Request only when its Observable is subscribed, rewriting the URL through toServerUrl, and runs
 * the call synchronously on the RxJava io scheduler through execute. The only shared mutable state
 * is sslClient, set by updateCert and chosen by IRequestBuilder when SSL is on. Errors reach
 * subscribers through onError: ErrorCodeException for a non-2xx status, EmptyBodyException for a
 * missing body, CallCancelException after cancellation, and the original exception otherwise.
 */
package com.caldanor.icity.ib.net;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.net.exception.CallCancelException;
import com.caldanor.icity.ib.net.exception.EmptyBodyException;
import com.caldanor.icity.ib.net.exception.ErrorCodeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 基础网络层（OkHttp）。
 * 系统属性 icity.server（如 http://host:port）设置后，所有请求的协议、主机和端口都改为它，路径和参数不变。
 */
public class HttpOperation {
    private static final String TAG = "HttpOperation";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final HttpOperation ourInstance = new HttpOperation();

    /**
     * sslClient is derived from this client through newBuilder, which shares its connection pool
     * and dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * 信任 updateCert 载入证书的客户端，未载入证书时为 null
     */
    private OkHttpClient sslClient;

    public static HttpOperation getInstance() {
        return ourInstance;
    }

    private HttpOperation() {
    }

    /**
     * 载入证书文件，之后开启 SSL 的请求只信任该证书
     */
    public boolean updateCert(String path) {
        // The file may hold several certificates; each one is stored under its own alias,
        // "icity0", "icity1" and so on.
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before entries can be set; loading with null creates an
            // empty one.
            keyStore.load(null, null);
            int i = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                keyStore.setCertificateEntry("icity" + i++, certificate);
            }
            // A file with no certificates returns false and leaves any earlier sslClient in place.
            if (i == 0) {
                return false;
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // The default factory supplies an X509TrustManager first, initialised here to trust
            // only the certificates in keyStore.
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            // Each successful call replaces sslClient, so only the certificates from the most
            // recent file are trusted.
            sslClient = okHttpClient.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing file or a parse error, lands here before sslClient is
            // assigned, so the previous client stays in use.
            LogProxy.e(TAG, "updateCert failed: " + path, e);
            return false;
        }
    }

    private OkHttpClient getClient(boolean isUsingSSl) {
        // Without a loaded certificate, SSL requests use the plain client and the system's default
        // trust.
        return isUsingSSl && sslClient != null ? sslClient : okHttpClient;
    }

    /**
     * 按 icity.server 改写请求地址的协议、主机和端口
     */
    private static HttpUrl toServerUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; because it runs inside
        // the subscription, this reaches the subscriber as onError.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("icity.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl origin = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
    }

    private static void putAll(ArrayMap<String, String> target, JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested objects into text, for example 1 becomes "1". A
            // key already present in target is overwritten.
            target.put(key, source.optString(key));
        }
    }

    private static void addHeaders(Request.Builder builder, ArrayMap<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Null values are skipped, and header() replaces any earlier value for the same name.
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 同步执行，订阅取消时取消请求
     */
    private static Response execute(OkHttpClient client, Request request, io.reactivex.ObservableEmitter<JSONObject> emitter) throws Exception {
        Call call = client.newCall(request);
        // Disposing the subscription cancels the in-flight call, which makes execute fail with an
        // IOException.
        emitter.setCancellable(call::cancel);
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                // This response is closed here because it is not returned, so its connection is
                // released.
                response.close();
                throw new ErrorCodeException(response.code());
            }
            if (response.body() == null) {
                throw new EmptyBodyException();
            }
            // The caller owns the returned response and must close it; both rxExec methods do so
            // with try-with-resources.
            return response;
        } catch (IOException e) {
            // An IOException after cancellation is reported as CallCancelException, so subscribers
            // can tell disposal apart from a network failure; other IOExceptions are rethrown
            // unchanged.
            if (call.isCanceled()) {
                throw new CallCancelException();
            }
            throw e;
        }
    }

    /********************网络请求********************/

    public static class IRequestBuilder {
        public String url;
        /**
         * A new builder defaults to GET, bypasses the cache and uses no SSL.
         */
        private boolean isPost = false;
        private boolean isCache = false;
        private boolean isUsingSSl = false;
        /**
         * 参数以表单字段发送（POST 为表单体，GET 为查询参数），JSON 类的值按其 JSON 文本发送
         */
        private final ArrayMap<String, String> params = new ArrayMap<>();
        /**
         * 两种 headers 调用合并到同一组请求头
         */
        private final ArrayMap<String, String> headers = new ArrayMap<>();

        public IRequestBuilder() {
        }

        /**
         * url() resets isUsingSSl from the scheme, so isStartUsingSSl must be called after url()
         * to override that choice.
         */
        public IRequestBuilder url(String url) {
            this.url = url;
            setSSl(url);
            return this;
        }

        public IRequestBuilder post() {
            isPost = true;
            return this;
        }

        public IRequestBuilder get() {
            isPost = false;
            return this;
        }

        public IRequestBuilder params(JSONObject params) {
            putAll(this.params, params);
            return this;
        }

        public IRequestBuilder params(ArrayMap<String, String> params) {
            // The cast selects the Map overload of putAll; entries whose keys are already present
            // replace the earlier values.
            this.params.putAll((Map<String, String>) params);
            return this;
        }

        public IRequestBuilder headers(JSONObject headers) {
            putAll(this.headers, headers);
            return this;
        }

        public IRequestBuilder headers(ArrayMap<String, String> headers) {
            this.headers.putAll((Map<String, String>) headers);
            return this;
        }

        public IRequestBuilder isCacheResponse(boolean isCache) {
            this.isCache = isCache;
            return this;
        }

        public IRequestBuilder isStartUsingSSl(boolean isUsingSSl) {
            this.isUsingSSl = isUsingSSl;
            return this;
        }

        /**
         * https 地址默认开启 SSL（信任 updateCert 载入的证书）
         */
        protected IRequestBuilder setSSl(String url) {
            isUsingSSl = url != null && url.startsWith("https");
            return this;
        }

        /**
         * 检查请求参数，isThrow 为 true 时地址为空则抛出异常
         */
        public boolean checkRequestArgs(boolean isThrow) {
            // Only null or empty counts as invalid; with isThrow false the method just returns
            // false.
            boolean valid = url != null && !url.isEmpty();
            if (!valid && isThrow) {
                throw new IllegalArgumentException("request url is empty");
            }
            return valid;
        }

        private Request buildRequest() {
            // icity.server is read at every build, so changing the property affects later
            // subscriptions.
            HttpUrl httpUrl = toServerUrl(url);
            Request.Builder builder = new Request.Builder();
            if (isPost) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null-valued params are dropped, so {a:"1", b:null} sends the body "a=1".
                    if (entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
                builder.url(httpUrl).post(body.build());
            } else {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // Query parameters are appended after any query already in the URL: ?x=1
                        // plus {y:"2"} gives ?x=1&y=2.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                builder.url(urlBuilder.build()).get();
            }
            if (!isCache) {
                // FORCE_NETWORK tells OkHttp not to answer from any cache.
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            addHeaders(builder, headers);
            return builder.build();
        }

        /**
         * 每次订阅发起一次请求，发射 {"return_type":1,"return_value":"响应体"}
         */
        public Observable<JSONObject> rxExec() {
            // The request is built at subscribe time, so each subscription sends a new request
            // reflecting the builder's current state.
            return Observable.<JSONObject>create(emitter -> {
                try (Response response = execute(getInstance().getClient(isUsingSSl), buildRequest(), emitter)) {
                    JSONObject result = new JSONObject();
                    result.put("return_type", 1);
                    // string() reads the whole body into memory as text before emitting.
                    result.put("return_value", response.body().string());
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io());
        }

        @Override
        public String toString() {
            // Prints every param and header value.
            return "IRequestBuilder{url=" + url + ", method=" + (isPost ? "POST" : "GET")
                    + ", params=" + params + ", headers=" + headers + "}";
        }
    }

    /********************文件请求********************/

    public static class LoadFileRequestBuilder {
        private static final String KEY_LOAD_STATE = "LOAD_STATE";
        private static final String KEY_VALUE = "VALUE";
        private String url;
        /**
         * A new builder downloads unless upload() is called.
         */
        private boolean isDownload = true;
        private String filePath;
        private String requestId;
        /**
         * 上传的文件：{本地路径, 字段名, 文件名}
         */
        private final List<String[]> files = new ArrayList<>();
        private final ArrayMap<String, String> params = new ArrayMap<>();
        private final ArrayMap<String, String> headers = new ArrayMap<>();

        public LoadFileRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public LoadFileRequestBuilder download() {
            isDownload = true;
            return this;
        }

        public LoadFileRequestBuilder upload() {
            isDownload = false;
            return this;
        }

        /**
         * 下载保存的文件路径
         */
        public LoadFileRequestBuilder to(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * 上传的文件：本地路径、表单字段名、文件名
         */
        public LoadFileRequestBuilder from(String path, String name, String fileName) {
            // Files are kept in the order added, and each is sent as its own form part in that
            // order.
            files.add(new String[]{path, name, fileName});
            return this;
        }

        public LoadFileRequestBuilder params(ArrayMap<String, String> params) {
            this.params.putAll((Map<String, String>) params);
            return this;
        }

        public LoadFileRequestBuilder params(JSONObject params) {
            putAll(this.params, params);
            return this;
        }

        public LoadFileRequestBuilder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public LoadFileRequestBuilder headers(ArrayMap<String, String> headers) {
            this.headers.putAll((Map<String, String>) headers);
            return this;
        }

        private Request buildRequest() {
            // requestId is attached as the OkHttp Request tag.
            Request.Builder builder = new Request.Builder().url(toServerUrl(url)).tag(requestId);
            // A download sets no body, so it is a GET and params are not sent; params and files
            // are used only for uploads.
            if (!isDownload) {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                for (String[] file : files) {
                    // The file is read from disk while the request is written; a missing file
                    // raises an IOException that ends as onError.
                    body.addFormDataPart(file[1], file[2],
                            RequestBody.create(MediaType.parse("application/octet-stream"), new File(file[0])));
                }
                builder.post(body.build());
            }
            addHeaders(builder, headers);
            return builder.build();
        }

        private static JSONObject state(int loadState, Object value) throws Exception {
            JSONObject result = new JSONObject();
            result.put(KEY_LOAD_STATE, loadState);
            result.put(KEY_VALUE, value);
            return result;
        }

        /**
         * 下载：写入 to 的文件，过程中发射 {LOAD_STATE:0, VALUE:进度%}，完成发射 {LOAD_STATE:1, VALUE:100}；
         * 上传：完成发射 {LOAD_STATE:1, VALUE:响应体}
         */
        public Observable<JSONObject> rxExec() {
            return Observable.<JSONObject>create(emitter -> {
                // File transfers always use the plain client, so certificates loaded by updateCert
                // do not apply here.
                try (Response response = execute(getInstance().okHttpClient, buildRequest(), emitter)) {
                    ResponseBody body = response.body();
                    if (isDownload) {
                        File file = new File(filePath);
                        if (file.getParentFile() != null) {
                            // If the directories cannot be created, the FileOutputStream below
                            // throws and the subscriber gets onError.
                            file.getParentFile().mkdirs();
                        }
                        // contentLength is -1 when the server sends no length; percent then stays
                        // 0, and only the final event is emitted.
                        long total = body.contentLength();
                        long read = 0;
                        int progress = 0;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                read += len;
                                // For total 1000 and read 250, percent is 25. An event is emitted
                                // only when the percent changes and is below 100, so 100 arrives
                                // just once, from the final event.
                                int current = total > 0 ? (int) (read * 100 / total) : 0;
                                if (current != progress && current < 100) {
                                    progress = current;
                                    emitter.onNext(state(0, progress));
                                }
                            }
                        }
                        // Emitted after both streams are closed, so the file is complete on disk.
                        emitter.onNext(state(1, 100));
                    } else {
                        // For an upload, the whole response body is emitted as text in a single
                        // event.
                        emitter.onNext(state(1, body.string()));
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io());
        }
    }
}
