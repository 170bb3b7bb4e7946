/*
 * Carries out share requests coming from the web page and reports the outcome to a server and back
 * to the page. The constructor resolves an Activity from the container, which is either an
 * Activity itself or a Fragment's host, and keeps the page's IcityBean as the fallback source for
 * id, type, URL and text. Three share methods fill a ShareBean, replacing empty arguments with
 * bean values or defaults. goImgShare, goNormalShare and goImg64Share share straight to the
 * platform picked by a type string "0" to "4", while goShare opens a bottom popup instead.
 * sharedToServer posts the share result and, on the main thread, shows a toast and answers the
 * page through dealWithCallBack.
 */
package com.caldanor.icity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.RequiredBehavior;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.share.MarkBean;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.share.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS与原生的交互中经常需要使用到Activity中的内容，此处处理这一部分业务，从Activity中进行解耦处理。
 * 主要涉及分享。
 */
public class Webview2NativeMsgHandler {

    private static final String TAG = "Webview2NativeMsgHandler";

    /**
     * Stays null when the container is neither an Activity nor a Fragment. It can also be null for
     * a Fragment whose getActivity() returns null. It is passed as is to the share helpers, the
     * popup and resource lookups.
     */
    private Activity activity;
    /**
     * Each share method reads this unconditionally, at least for its type, so it must be set
     * before any share call.
     */
    private IcityBean icityBean;
    private OnSharedListener onSharedListener;
    private NewBridgeWebview bridgeWebview;
    private IBridgeWebViewContainer webViewContainer;

    /**
     * 构造方法
     *
     * @param analyticalView   webView容器
     * @param bridgeWebview    bridgewebview
     * @param onSharedListener onSharedListener
     * @param icityBean        icityBean
     */
    public Webview2NativeMsgHandler(IBridgeWebViewContainer analyticalView,
                                    NewBridgeWebview bridgeWebview,
                                    OnSharedListener onSharedListener,
                                    IcityBean icityBean) {
        this.webViewContainer = analyticalView;
        // The Activity check runs first; any other container type leaves activity unset.
        if (analyticalView instanceof Activity) {
            this.activity = ((Activity) analyticalView);
        } else if (analyticalView instanceof Fragment) {
            this.activity = ((Fragment) analyticalView).getActivity();
        } else if (analyticalView instanceof Fragment) {
            this.activity = ((Fragment) analyticalView).requireActivity();
        }
        this.icityBean = icityBean;
        this.onSharedListener = onSharedListener;
        this.bridgeWebview = bridgeWebview;
    }


    /**
     * 图片分享
     * @param imgUrl imgUrl
     * @param urlId id
     * @param type type
     */
    public void goImgShare(String imgUrl, String urlId, String type) {
        ShareBean shareBean = new ShareBean();
        // An explicit urlId wins; otherwise the bean id is turned into a string, for example id 42
        // gives "42".
        if (!TextUtils.isEmpty(urlId)) {
            shareBean.setId(urlId);
        } else {
            shareBean.setId("" + icityBean.getId());
        }
        shareBean.setType(icityBean.getType());
        shareBean.setShareUrl(icityBean.getShareUrl());
        // A null or empty imgUrl is stored as "" rather than null.
        if (TextUtils.isEmpty(imgUrl)) {
            shareBean.setImageUrl("");
        } else {
            shareBean.setImageUrl(imgUrl);
        }
        SharedUtil instance = SharedUtil.getInstance(activity, shareBean);
        instance.setOnSharedListener(onSharedListener);
        // type "0" to "4" selects one of five platform constants, in the order shown. Any other
        // value, including "", builds the bean but shares nothing. A null type throws
        // NullPointerException from the string switch.
        switch (type) {
            case "0":
                //"wx"
                instance.imgShare(SHARE_MEDIA.WEIXIN.toSnsPlatform());
                break;
            case "1":
                //"wc"
                instance.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
                break;
            case "2":
                //"qq"
                instance.imgShare(SHARE_MEDIA.QQ.toSnsPlatform());
                break;
            case "3":
                //"qQ"
                instance.imgShare(SHARE_MEDIA.QZONE.toSnsPlatform());
                break;
            case "4":
                //"wb"
                instance.imgShare(SHARE_MEDIA.SINA.toSnsPlatform());
                break;
            default:
                break;
        }
    }


    /**
     * 分享
     * @param urlStr url
     * @param title title
     * @param content content
     * @param imgUrl imgUrl
     * @param urlId urlId
     * @param type type
     */
    @RequiredBehavior.NeedLogin
    public void goNormalShare(String urlStr, String title, String content,
                              String imgUrl, String urlId, String type) {
        // A missing URL is replaced by the app share page URL built from urlId, or from the bean
        // id when urlId is empty.
        if (TextUtils.isEmpty(urlStr)) {
            urlStr =getShareUrl(urlId);
        }
        ShareBean shareBean = new ShareBean();
        if (TextUtils.isEmpty(urlId)) {
            shareBean.setId("" + icityBean.getId());
        } else {
            shareBean.setId(urlId);
        }
        shareBean.setType(icityBean.getType());
        shareBean.setShareUrl(urlStr);
        // An empty title falls back to a string resource. An empty content argument then copies
        // this final title into the description.
        if (TextUtils.isEmpty(title)) {
            shareBean.setTitle(ResourcesUtil.getString(activity, R.string.bicity_comefrom));
        } else {
            shareBean.setTitle(title);
        }

        if (TextUtils.isEmpty(imgUrl)) {
            shareBean.setImageUrl("");
        } else {
            shareBean.setImageUrl(imgUrl);
        }

        if (TextUtils.isEmpty(content)) {
            shareBean.setDescription(shareBean.getTitle());
        } else {
            shareBean.setDescription(content);
        }

        // The bean's content field comes from the bean, not from the arguments: its content, or
        // its name when the content is empty.
        if (TextUtils.isEmpty(icityBean.getContent())) {
            shareBean.setContent(icityBean.getName());
        } else {
            shareBean.setContent(icityBean.getContent());
        }
        SharedUtil instance = SharedUtil.getInstance(activity, shareBean);
        instance.setOnSharedListener(onSharedListener);
        // Uses the same type mapping as goImgShare, but passes the platform constant itself rather
        // than its toSnsPlatform() value.
        switch (type) {
            case "0":
                instance.normalShare(SHARE_MEDIA.WEIXIN);
                break;
            case "1":
                instance.normalShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "2":
                instance.normalShare(SHARE_MEDIA.QQ);
                break;
            case "3":
                instance.normalShare(SHARE_MEDIA.QZONE);
                break;
            case "4":
                instance.normalShare(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches build the same URL and differ only in the id query value. The city code is
     * read from BaseApplication's user info at call time. For example, urlId "77" yields an id=77
     * query value, while an empty urlId uses the bean id.
     */
    private String getShareUrl(String urlId) {
        String urlStr;
        if (TextUtils.isEmpty(urlId)) {
            urlStr = "https://portal.example:7443/icity/apps/appShare/index.html?id=" + icityBean.getId()
                    + "&build=403" +
                    "&version=5.2.25" +
                    "&cityCode=" + BaseApplication.getUserInfo().getCityCode();
        } else {
            urlStr = "https://portal.example:7443/icity/apps/appShare/index.html?id=" + urlId
                    + "&build=403" +
                    "&version=5.2.25" +
                    "&cityCode=" + BaseApplication.getUserInfo().getCityCode();
        }

        return urlStr;
    }


    /**
     * 分享 base64
     * @param base64 base64
     * @param urlId urlId
     * @param type type
     */
    public void goImg64Share(String base64, String urlId, String type) {
        ShareBean shareBean = new ShareBean();
        if (!TextUtils.isEmpty(urlId)) {
            shareBean.setId(urlId);
        } else {
            shareBean.setId("" + icityBean.getId());
        }
        shareBean.setType(icityBean.getType());
        shareBean.setShareUrl(icityBean.getShareUrl());
        // Decodes the page's base64 text into bytes without line wrapping. Base64.decode throws
        // IllegalArgumentException on malformed input. No image URL is set on this path.
        shareBean.setBase64(Base64.decode(base64, Base64.NO_WRAP));
        SharedUtil instance = SharedUtil.getInstance(activity, shareBean);
        instance.setOnSharedListener(onSharedListener);
        // Uses the same "0" to "4" mapping as the other direct share methods, calling img64Share
        // with the platform constant.
        switch (type) {
            case "0":
                //"wx"
                instance.img64Share(SHARE_MEDIA.WEIXIN);
                break;
            case "1":
                //"wc"
                instance.img64Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "2":
                //"qq"
                instance.img64Share(SHARE_MEDIA.QQ);
                break;
            case "3":
                //"qQ"
                instance.img64Share(SHARE_MEDIA.QZONE);
                break;
            case "4":
                //"wb"
                instance.img64Share(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }


    /**
     * 分享传 视图
     * @param url url
     * @param title title
     * @param content content
     * @param description description
     * @param imgUrl imgUrl
     * @param urlId urlId
     * @param showContentOnWindows showContentOnWindows
     */
    @RequiredBehavior.NeedLogin
    public void goShare(String url, String title, String content,
                        String description, String imgUrl, String urlId, boolean showContentOnWindows) {
        if (TextUtils.isEmpty(url)) {
            url =getShareUrl(urlId);
        }

        ShareBean shareBean = new ShareBean();
        if (!TextUtils.isEmpty(urlId)) {
            shareBean.setId(urlId);
        } else {
            shareBean.setId("" + icityBean.getId());
        }
        shareBean.setType(icityBean.getType());
        shareBean.setShareUrl(url);
        if (TextUtils.isEmpty(title)) {
            shareBean.setTitle(ResourcesUtil.getString(activity, R.string.bicity_comefrom));
        } else {
            shareBean.setTitle(title);
        }

        if (TextUtils.isEmpty(imgUrl)) {
            shareBean.setImageUrl("");
        } else {
            // A non-empty image URL passes through IcityStringUtil.getImgUrl here, whereas
            // goNormalShare stores it unchanged.
            shareBean.setImageUrl(IcityStringUtil.getImgUrl(imgUrl));
        }

        if (TextUtils.isEmpty(description)) {
            shareBean.setDescription(shareBean.getTitle());
        } else {
            shareBean.setDescription(description);
        }

        // With empty content, the bean name is used only when showContentOnWindows is true;
        // otherwise the content stays unset.
        if (TextUtils.isEmpty(content)) {
            if (showContentOnWindows) {
                shareBean.setContent(icityBean.getName());
            }
        } else {
            shareBean.setContent(content);
        }

        SharePopWindows sharePopWindows = new SharePopWindows(activity, shareBean);
        sharePopWindows.setOnSharedListener(onSharedListener);
        // The popup is anchored to the container's root view at the bottom with no offset. The
        // user picks the platform there, and the listener is handed to the popup.
        sharePopWindows.showAtLocation(webViewContainer.getRootView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 分享成功 回调上送给服务器
     * @param params params
     * @param type type
     * @throws JSONException JSONException
     */
    @SuppressLint("CheckResult")
    public void sharedToServer(JSONObject params, final String type) throws JSONException {
        // Adds the bridge manager's extParam to the caller's object, which changes params in
        // place. The object is then wrapped as {"params": params} for the request body.
        params.put("extParam", bridgeWebview.getBridge2NativeManager().getExtParam());
        JSONObject requiredParams = new JSONObject();
        requiredParams.put("params", params);
        // Sends an authenticated-header POST. Results are observed on the main thread so that the
        // toast and the web view callback run on the UI thread. The returned subscription is not
        // kept.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://portal.example:7443/operation-activity-share/share/share")
                .post()
                .params(requiredParams)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject returnJson = new JSONObject(result);
                        String code = returnJson.optString("code");
                        // A toast appears only for code "0000" with type "1". The page callback
                        // below runs for any response; a code other than "0000" reports state "2".
                        if (TextUtils.equals(code, "0000")) {
                            JSONObject jsonObject = returnJson.optJSONObject("data");
                            // markInfo is a string field inside data and is parsed into MarkBean.
                            // isPop == 1 selects the two-color toast below.
                            MarkBean markBean = FastJsonUtils.getObject(jsonObject.optString("markInfo"), MarkBean.class);
                            if (TextUtils.equals("1", type) && markBean.isPop == 1) {
                                SpannableString spannableString = new SpannableString("五彩石+" + markBean.mark);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                                // Example: mark 5 gives "五彩石+5", length 5. Characters 0 to 3 get
                                // the first color and characters 3 to 5, the "+5", get the second
                                // color.
                                spannableString.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#fc901d"));
                                spannableString.setSpan(foregroundColorSpan2, 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(activity, R.string.share_success), spannableString);
                            } else if (TextUtils.equals("1", type)) {
                                IcityToast.getInstance().showToastShort(activity, ResourcesUtil.getString(activity, R.string.share_success));
                            }
                        }
                        // Worked example: type "1" with code "0000" sends state "1", and type "0"
                        // with "0000" sends state "0".
                        dealWithCallBack(TextUtils.equals(code, "0000") ? type : "2");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors and exceptions thrown in the success consumer also end
                        // here and report state "2".
                        dealWithCallBack("2");
                    }
                });


    }

    /**
     * Sends {"reqid":"","type":"","data":{"state":type}} to the page through executeCallback,
     * passing the state string on unchanged.
     */
    private void dealWithCallBack(String type) throws JSONException {
        JSONObject callBackJson = new JSONObject();
        callBackJson.put("reqid", "");
        callBackJson.put("type", "");
        JSONObject dataJson = new JSONObject();
        dataJson.put("state", type);
        callBackJson.put("data", dataJson);
        LogProxy.d(TAG, "dealWithCallBack: " + callBackJson.toString());
        bridgeWebview.executeCallback(callBackJson.toString());
    }
}
