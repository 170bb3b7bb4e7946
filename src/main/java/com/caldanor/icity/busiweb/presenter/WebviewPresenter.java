/*
 * Connects the web-container screen to the backend. Each contract method builds a POST with
 * ICityHttpOperation's request builder, observes the reply on the Android main thread and reports
 * the outcome through View callbacks. A reply whose code field is "0000" takes the success path.
 * Any other code, or a thrown error, maps to a failure callback with false flags and null or empty
 * values. Every subscription is held in one CompositeDisposable, so unSubscribe cancels all
 * pending replies at once. Share results go back to the H5 page as JSON through the view's bridge
 * web view.
 */
package com.caldanor.icity.busiweb.presenter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.config.WebConfig;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.share.MarkBean;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter实现层，负责Model和View之间交互
 */

public class WebviewPresenter implements NewWebViewContract.Presenter {

    private static final String TAG = "WebviewPresenter";
    /**
     * The contract View that receives every result and supplies the bridge web view; it is set
     * only in the constructor.
     */
    private NewWebViewContract.View mContext;
    /**
     * Collects each request subscription so that unSubscribe can cancel them all with one call.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * 5 * 1024 * 1024 = 5,242,880.
     */
    public static final int APP_CACHE_MAX_SIZE = 5 * 1024 * 1024;
    public static final int READ_WRITE_CODE = 100;
    public static final int BANK_QILU_REQUEST = 1101;

    /**
     * Only the view is kept; appType is not stored.
     */
    public WebviewPresenter(NewWebViewContract.View context, int appType) {

        this.mContext = context;
    }


    /*获取第三方应用信息资料*/
    @Override
    public void getThirdAppInfo(String appId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appId", appId);
        // observeOn moves the reply to the main thread, so every View callback below runs on the
        // UI thread.
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
            .url(WebConfig.GET_THIRD_APP_INFO)//
            .post()//
            .isHaveHeader(true)
            .params(params)//
            .execute()//
            .observeOn(AndroidSchedulers.mainThread())//
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // If the body is not valid JSON this throws. RxJava 2 routes an exception from
                    // the success consumer to the error consumer below, so the view still gets the
                    // failure callback.
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            JSONObject data = jsonObject.optJSONObject("data");
                            // portrait arrives as a JSON string nested inside data and is parsed a
                            // second time into ThirdAppInfoBean.
                            String portrait = data.optString("portrait");
                            ThirdAppInfoBean thirdAppInfo = FastJsonUtils.getObject(portrait,
                                ThirdAppInfoBean.class);
                            // optBoolean yields false for any missing flag, so a partial reply
                            // reads as not existing, not collectable and not collected.
                            mContext.onGetThirdAppInfo(data.optBoolean("isExist"),
                                data.optBoolean("isPossibleToCollect"),
                                data.optBoolean("isCollected"), thirdAppInfo);
                            break;
                        default:
                            // Any non-success code reports all flags false and a null bean, the
                            // same result as a transport error.
                            mContext.onGetThirdAppInfo(false, false, false, null);
                            break;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mContext.onGetThirdAppInfo(false, false, false, null);
                }
            }));
    }

    /*主动收藏或取消第三方应用*/
    @Override
    public void collectOrDisCollectApp(String appId, final String isCollect) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appId", appId);
        // The contract defines TO_COLLECT "1" and TO_DISCOLLECT "0" for isCollect. It is echoed
        // back in every callback so the view knows which action finished.
        params.put("isCollect", isCollect);
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
            .url(WebConfig.COLLECT_THIRD_APP)//
            .post()//
            .isHaveHeader(true)
            .params(params)//
            .execute()//
            .observeOn(AndroidSchedulers.mainThread())//
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            mContext.onCollectAppResult(true, isCollect, null);
                            break;
                        // Code "0002" gets the missing-parameter message, and every other
                        // non-success code gets the generic retry message.
                        case "0002":
                            mContext.onCollectAppResult(false, isCollect, "缺少参数");
                            break;
                        default:
                            mContext.onCollectAppResult(false, isCollect, "请求失败，请重试");
                            break;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A transport error passes a null message, unlike the server-code failures, so
                    // the view receives a null errorMsg on this path.
                    mContext.onCollectAppResult(false, isCollect, null);
                }
            }));
    }

    @Override
    public void getApplicationByGotoUrl(String gotoUrl, final JSONObject callbackJson) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gotoUrl", gotoUrl);
        // callbackJson is never read here. It is captured and handed back unchanged, so the view
        // can answer the H5 request that started the lookup.
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder().url(WebConfig.GET_APPLICATION)//
            .post()//
            .params(params)//
            .isHaveHeader(true)
            .execute()//
            .observeOn(AndroidSchedulers.mainThread())//
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        // On success, data holds the app id as a plain string. If data is absent,
                        // optString gives an empty string rather than null, so only the failure
                        // paths report null.
                        String appId = jsonObject.optString("data");
                        mContext.onGetApplicationInfo(appId, callbackJson);
                    } else {
                        mContext.onGetApplicationInfo(null, callbackJson);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mContext.onGetApplicationInfo(null, callbackJson);
                }
            }));
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes every pending request but leaves the container usable, so later calls on
        // this presenter can still add requests.
        mDisposables.clear();
    }

    /**
     * 分享第三方微文章后的回调通知服务端的操作
     *
     * @param extJson
     * @param state
     * @throws JSONException
     */
    @Override
    public void sharedToServer(JSONObject extJson, final String state) throws JSONException {
        // extParam comes from the bridge manager of the view's web view. Putting it into extJson
        // modifies the caller's object in place.
        JSONObject extParam = mContext.getBridgeWebView().getBridge2NativeManager().getExtParam();
        extJson.put("extParam", extParam);
        JSONObject requestJson = new JSONObject();
        // The resulting body is {"params": {extJson fields plus "extParam"}}.
        requestJson.put("params", extJson);

        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
            .url(WebConfig.SEND_MSG_AFTER_SHARE)//
            .post()
            .params(requestJson)
            .isHaveHeader(true)
            .execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // markInfo is itself a JSON string and is parsed a second time into
                        // MarkBean.
                        String mark = data.optString("markInfo");
                        //后台服务成功之后，需要有toast提示，后台传递数据
                        MarkBean markBean = FastJsonUtils.getObject(mark, MarkBean.class);
                        // A toast appears only for state "1": when isPop is 1 it is the two-color
                        // mark toast, otherwise a plain success toast. Other states show nothing
                        // but are still reported to the page below.
                        if (TextUtils.equals("1", state) && markBean.isPop == 1) {
                            //分享成功之后显示五彩石弹窗
                            SpannableString spanString = new SpannableString("五彩石" + "+" + markBean.mark);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                            spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#fc901d"));
                            spanString.setSpan(span2, 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            IcityToast.getInstance().makeOneShotToast(
                                ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.share_success)
                                , spanString);
                        } else if (TextUtils.equals("1", state)) {
                            IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(),
                                ResourcesUtil.getString(BaseApplication.getTopActivity(), R.string.share_success));
                        }
                    }
                    // A code other than "0000" reports state "2", as a failed request does.
                    dealWithCallBack(TextUtils.equals("0000", jsonObject.optString("code")) ? state : "2");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A transport error reports state "2" to the page.
                    dealWithCallBack("2");
                }
            }));
    }

    /**
     * 处理分享结果返回到h5界面
     *
     * @param state
     * @throws JSONException
     */
    private void dealWithCallBack(String state) throws JSONException {
        // Builds {"reqid":"","type":"","data":{"state":state}} and passes it to executeCallback on
        // the bridge web view, which delivers the share result to the H5 page.
        JSONObject json = new JSONObject();
        json.put("reqid", "");
        json.put("type", "");
        JSONObject dataJsonObject = new JSONObject();
        dataJsonObject.put("state", state);
        json.put("data", dataJsonObject);
        LogProxy.d(TAG, "dealWithCallBack: " + json.toString());
        mContext.getBridgeWebView().executeCallback(json.toString());
    }

    /**
     * Delegates directly to the bridge manager of the view's web view, so the view must already
     * supply that web view.
     */
    public void setShortcutInfo(String shortcutInfo) {
        mContext.getBridgeWebView().getBridge2NativeManager().setShortcutInfo(shortcutInfo);
    }


    /**
     * Assembles the "common" payload: city code, login state and access token from the current
     * session, plus fixed version and build strings. It requires BaseApplication.getUserInfo() to
     * return an object.
     */
    public LifeJSBean makeCommonData() {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("common");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        dataBean.setCitycode(userInfoBean.getCityCode());
        dataBean.setVersion("5.2.25");
        dataBean.setState(userInfoBean.getStatue());
        dataBean.setBuild("403");
        // The token is read from the ICityHttpOperation singleton at call time, so each call picks
        // up the current value.
        dataBean.setToken(ICityHttpOperation.getInstance().getAccessToken());
        if (userInfoBean.isAuthenticate()) {
            try {
                // The cast succeeds only when the user info is an AuthUserInfoBean. A
                // ClassCastException or any other failure is caught and reported as "0", the same
                // value as an unauthenticated user.
                dataBean.setFaceRealNameCheck(((AuthUserInfoBean) userInfoBean).faceRealNameCheck ? "1" : "0");
            } catch (Exception e) {
                dataBean.setFaceRealNameCheck("0");
            }
        } else {
            dataBean.setFaceRealNameCheck("0");
        }
        lifeJSBean.setData(dataBean);

        return lifeJSBean;
    }

    @Override
    public void getAppIcon(int appId) {
        // The body is a JSON object {"appId": n}, unlike the map params used by the third-party
        // app calls.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "getAppIcon: sth is wrong");
            mContext.onAppIconGot(false, "", "");
        }
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
            .url(WebConfig.GET_APP_ICON)
            .post()
            .params(jsonObject)
            .isHaveHeader(true)
            .execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    JSONObject json = new JSONObject(s);
                    if (TextUtils.equals(json.optString("code"), "0000")) {
                        // data replaces the outer object, and img and title default to empty
                        // strings when they are absent.
                        json = json.optJSONObject("data");
                        mContext.onAppIconGot(true, json.optString("img"), json.optString("title"));
                    } else {
                        mContext.onAppIconGot(false, "", "");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On a transport error, the view gets empty strings rather than null.
                    mContext.onAppIconGot(false, "", "");
                }
            }));
    }

    @Override
    public void getAppInfo(String appKey, int appId) {
        // Only appId goes into the body; appKey is not sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "getAppInfo: sth is wrong");
            mContext.onAppInfoGot(false, null);
        }
        mDisposables.add(new ICityHttpOperation.ICityRequestBuilder()
            .url(WebConfig.GET_APP_INFO)
            .post()
            .params(jsonObject)
            .execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    LogProxy.d(TAG, "getAppInfo: s=" + s);
                    JSONObject json = new JSONObject(s);
                    if (TextUtils.equals(json.optString("code"), "0000")) {
                        IcityBean icityBean = new IcityBean();
                        json = json.optJSONObject("data");
                        // optInt gives 0 when disable is missing, so only an explicit 1 counts as
                        // out of date. That case calls onAppOutOfDate instead of onAppInfoGot.
                        int disable = json.optInt("disable");
                        LogProxy.d(TAG, "accept: disable=" + disable);
                        if (disable == 1) {
                            mContext.onAppOutOfDate(json.optString("name"));
                        } else {
                            icityBean.setImgUrl(json.optString("imgUrl"));
                            icityBean.setId(json.optInt("id"));
                            icityBean.setType(json.optString("type"));
                            icityBean.setGotoUrl(json.optString("gotoUrl"));
                            icityBean.setLevel(json.optInt("level"));
                            icityBean.setName(json.optString("name"));
                            icityBean.setDescription(json.optString("description"));
                            icityBean.setIsShare(json.optString("isShare"));
                            icityBean.setShareUrl(json.optString("shareUrl"));
                            icityBean.setContent(json.optString("content"));
                            // isSupportShortcut is fixed to "0" whatever the reply says. The other
                            // fields copy the reply, with optString and optInt giving "" or 0 for
                            // missing keys.
                            icityBean.isSupportShortcut = "0";
                            icityBean.setSecurity(json.optString("security"));
                            icityBean.isShowTopTitle = json.optString("isShowTopTitle");
                            icityBean.appType = json.optString("appType");
                            mContext.onAppInfoGot(true, icityBean);
                        }
                    } else {
                        mContext.onAppInfoGot(false, null);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogProxy.e(TAG, "getAppInfo: throwable=" + throwable.getMessage());
                    // A failed request, or an exception thrown while parsing, ends here with a
                    // null bean.
                    mContext.onAppInfoGot(false, null);
                }
            }));
    }
}
