/*
 * Builds POST requests for the scan feature with the shared request builder and returns each
 * result as an Observable of String, leaving parsing to the caller. One instance, created eagerly,
 * is shared through getInstance.
 */
package com.caldanor.icity.scan.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * 扫码相关的网络数据源，单例。请求都带公共请求头，POST。
 */
public class CheckUrlDataSource {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final CheckUrlDataSource instance = new CheckUrlDataSource();

    public static CheckUrlDataSource getInstance() {
        return instance;
    }

    private CheckUrlDataSource() {

    }

    /**
     * 校验扫码内容，后台返回处理方式 handleType 及 handleContent
     */
    public Observable<String> checkUrlFromNet(String url) {
        // A single entry keyed "url"; the scanned text is sent unchanged.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", url);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/scan/checkUrl")
                .isHaveHeader(true)
                .post()
                .params(params)
                .execute();
    }

    /**
     * 获取扫码帮助（扫不出来时的反馈）页面信息
     */
    public Observable<String> getScanHelpPageInfo() {
        // Passes an empty JSONObject as params, unlike the other two methods, which pass an
        // ArrayMap.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/operation/scan/getScanHelpPage")
                .isHaveHeader(true)
                .post()
                .params(new JSONObject())
                .execute();
    }

    /**
     * 扫好友二维码添加好友
     */
    public Observable<String> addFriends(String url) {
        // The same single "url" entry as checkUrlFromNet, sent to a different path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", url);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.example:7443/usercenter/friend/addFriendByScan")
                .isHaveHeader(true)
                .post()
                .params(params)
                .execute();
    }
}
