/*
 * Receives each JSON message sent from the H5 page through the JS bridge and carries it out
 * natively, keyed by its "type" field. bridgeToNative is the single entry point. It checks the
 * page's security level, then either answers at once through the CallBackFunction or starts a
 * screen, permission request, network call or database query that answers later. Handlers that
 * reply asynchronously store the callback in the shared mCallBackFunction field, and some also
 * store the raw message in mData. Both can be read back through getCallBackFunction and getData,
 * and each new message of that kind overwrites them. UI work on the title bar, sharing, skeleton
 * screens and status bars is not done here; it is forwarded to the hosting container or web view
 * as dispatch2NativeMsg messages.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.talvotro.comp_auth.FaceResultListener;
import com.talvotro.comp_auth.IdCardAuthHelper;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.WebViewPermissionUtils;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.GlideApp;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.util.image.CommonUtil;
import com.caldanor.icity.base.util.image.ISavePic;
import com.caldanor.icity.base.view.ClearpoupWindows;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.UserAgreeBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.NotificationHelper;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.ib.util.OauthHelper;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.icitymd5library.ICityMD5;
import com.caldanor.icity.ocr.IDCardHelper;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;
import com.caldanor.icity.web.module.OpenTokenBean;
import com.caldanor.icity.web.module.RequestDataBean;
import com.caldanor.icity.web.util.LocationDbHelper;
import com.caldanor.icity.web.util.PDFShare;
import com.elvotix.yhb.core.YHB;
import com.elvotix.yhb.rximagepicker.rximagepicker_extension.engine.ImageEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来处理h5 jsbridge 跟 native的交互,把首页，app分类等业务去调用处理
 */

public class Bridge2NativeManager {
    public static final String TITLE = "title";
    static final String APP_ID = "app_id";
    private static final String TAG = "Bridge2NativeManager";
    static final String VERIFY_FOR_CASH = "verifyForCash";
    /**
     * Used two ways: close passes it to setResult as the page's result code, and the "savephoto"
     * branch uses it as the storage-permission request code. SAVE_PHOTO further down has the same
     * value, 112.
     */
    private static final int RESULT_PROTOCOL_OK = 112;
    /**
     * Status numbers put in the "location" reply to the page. onLocatedFinished gets
     * LOCATION_FAILED (0) by name on failure and the literal 1, equal to LOCATION_SUCCESS, on
     * success.
     */
    private final int LOCATION_SUCCESS = 1;
    private final int LOCATION_FAILED = 0;
    private final int LOCATION_DENIED = 2;
    public static final String SHOW_CUSTOM_VIEW = "show_custom_view";
    public static final String HIDE_CUSTOM_VIEW = "hide_custom_view";
    public static final String PAY_TRAFFIC = "pay_traffic";
    public static final String NEED_ONRESUME = "need_onresume";
    public static final String IV_SHARE = "iv_share";
    static final String H5_WITH_CALLBACK = "h5_with_callback";
    static final String CALLBACK_NOTICE_PERMISSION = "cb_notice_permission";
    public static final String HIDE_MOBILE_VERIFY = "hideMobileVerify";
    public static final String KEY_MAX = "key_max";
    /**
     * Request code that dealWithPay passes when it opens the cashier screen for a result.
     * PAYRESULTCODE has the same value, 6677, as H5_LOCATION_REQUEST_CODE declared at the end of
     * the class.
     */
    public static final int PAYREQUESTCODE = 6666;
    public static final int PAYRESULTCODE = 6677;
    public static final int SELECT_IMAGE_CODE = 30002;
    static final int REQUEST_PERMISSIONS_SHARE_DOCMENT = 365;
    static final int BANK_CARD_SCAN = 102;
    static final int BANK_QILU_REQUEST = 1101;
    static final int CGSP_AUTH = 106;
    static final int IHEALTH_QRSCAN = 105;

    private final LocationDbHelper mLocationDbHelper;
    /**
     * Filled lazily from ICityDbOperate.getInstance() by gotoSQLite or gotoRequest, whichever runs
     * first. After that both reuse the same instance, and so do the request callbacks that write
     * responses back to the cache tables.
     */
    private ICityDbOperate mICityDbOperateInstance;
    /**
     * Security level of the hosting page. bridgeToNative rejects most types when it is 0 or below.
     * Identity features such as realname, face checks and password checks need exactly 2. For
     * "realInfo", level 1 gets only the phone number.
     */
    int mLevel;
    /**
     * Set only in the constructor, from the container itself or the Fragment's activity. Every
     * dialog, toast, permission check and navigation in this class goes through it.
     */
    private FragmentActivity mActivity;
    private IBridgeWebViewContainer webViewContainer;
    /**
     * One shared slot for the pending callback of whichever request answers later: photo picking,
     * scan, pay, IOT setup, notification check and so on. Each such request overwrites it, so only
     * the most recent one can still be answered. Outside code reads it through
     * getCallBackFunction.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * Set by gotoRequest on each cached request and passed straight into getRequest/postRequest as
     * parameters. The response callbacks therefore use the values captured at call time, not
     * whatever a later request writes here.
     */
    private String mCacheName;
    private String mTableName;

    /**
     * 身份证扫描是否为正面
     **/
    private boolean mIsFront;
    /**
     * Passed as the "comefrom" extra to the login and verification screens opened from this class.
     */
    private String mComeFrom;
    // 标识h5跳转进来的页面
    private final String mFromPage;
    /**
     * Sorted parameter names of the current HTTP request. gotoRequest rebuilds it on every call,
     * and postRequest reads it to build the form map. postRequest therefore depends on being
     * called from gotoRequest right after the list was built.
     */
    private ArrayList<String> mKeyList;
    /**
     * Overrides the user's own city code in getHeader when non-empty. It is set only through
     * setShortcutInfo.
     */
    private String cityCode;
    private AbstractBridgeWebView bridgeWebview;


    /**
     * mActivity is derived from the container. When the container is neither a FragmentActivity
     * nor a Fragment, it stays null and any handler that touches the activity will fail.
     * requireActivity throws if the Fragment is not yet attached, so the manager must be built
     * after attachment.
     */
    public Bridge2NativeManager(IBridgeWebViewContainer webViewContainer, AbstractBridgeWebView bridgeWebview, int level, String comeFrom, String fromPage) {
        this.webViewContainer = webViewContainer;
        this.mLevel = level;
        this.bridgeWebview = bridgeWebview;
        this.mComeFrom = comeFrom;
        this.mFromPage = fromPage;
        if (webViewContainer instanceof FragmentActivity) {
            mActivity = (FragmentActivity) webViewContainer;
        } else if (webViewContainer instanceof Fragment) {
            mActivity = (FragmentActivity) ((Fragment) webViewContainer).requireActivity();
        }
        mLocationDbHelper = LocationDbHelper.getInstance();
    }

    /**
     * 获得jsBridge对应的handle接口
     *
     * @param data             来自jsbridge的数据
     * @param callBackFunction jsbridge的回调，回调需要传递数据到web端
     */
    public IcityB2nManager bridgeToNative(IcityB2nManager icityb2n, String data, final CallBackFunction callBackFunction) {
        // Returns the given icityb2n when the type was handled, and null when the level is too low
        // for the type, when the type is unknown, for "close_share", or when parsing threw. A null
        // result therefore means "not handled here" or "rejected".
        LogProxy.w(TAG, "level=" + mLevel + "   data=" + data);
        String type = "";
        try {
            // A message without a "type" string makes getString throw JSONException. The catch at
            // the bottom turns that into a null return without calling the callback.
            JSONObject jsonObject = new JSONObject(data);
            type = jsonObject.getString("type");
            // The cached request, the SQLite access and the plain HTTP request are checked before
            // the level gate. They work at every level, including 0 and below.
            if (TextUtils.equals(type, "dateCache")) {
                //请求--带缓存
                gotoRequest(jsonObject, callBackFunction, true);
                return icityb2n;
            } else if (TextUtils.equals(type, "sqlite")) {
                //数据库相关
                gotoSQLite(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "WebHTTPRequest")) {
                //请求
                gotoRequest(jsonObject, callBackFunction, false);
                return icityb2n;
            } else if (mLevel <= 0) {
                //安全等级限制低 不能调用下面的功能
                callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                return null;
            } else if (TextUtils.equals(type, "login") && !BaseApplication.getUserInfo().isLogin()) {
                //登陆判断
                if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                    // The callback is kept only when data.callback is "1". jumpWithCallback then
                    // opens login for a result so the page can be answered after login.
                    this.mCallBackFunction = callBackFunction;
                    jumpWithCallback(type);
                } else {
                    // Without a callback request, the container is only told the login is not
                    // awaited by H5 (isNeedH5Callback false). Login then opens with no request
                    // code, so nothing comes back to the page.
                    JSONObject callback = new JSONObject();
                    callback.put("isNeedH5Callback", false);
                    callback.put("isLoginCallback", true);
                    webViewContainer.dispatch2NativeMsg("login", callback);
                    ARouter.getInstance().build("/login/LoginActivity").withString("comefrom", mComeFrom).navigation();
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "login")) {
                //已登录，直接回调公共数据
                callBackFunction.onCallBack(JSON.toJSONString(WebViewResultDelegate.makeCommonData()));
                return icityb2n;
            } else if ("loading".equals(type)) {
                // loading
                gotoLoading(jsonObject);
                return icityb2n;
            } else if ("webtitle".equals(type)) {
                //设置webview的标题
                gotoSetTitle(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "dialog")) {
                //显示通知发送权限
                goToShowDialog(jsonObject);
                return icityb2n;
            } else if ("reqdata".equals(type)) {
                processReqdata(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "realname")) {
                //实名认证
                if (mLevel == 2) {
                    // Real-name verification needs level 2. dealWithCallback decides whether the
                    // verification screen carries the H5_WITH_CALLBACK flag and whether the
                    // callback is kept.
                    if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                        this.mCallBackFunction = callBackFunction;
                        gotoVerifyActivity(true);
                    } else {
                        gotoVerifyActivity(false);
                    }
                } else {
                    // Unlike most level-2 branches, a rejected "realname" returns null rather than
                    // icityb2n.
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                    return null;
                }
                return icityb2n;
            } else if ("share".equals(type)) {
                //分享h5
                goToShare(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "share_content")) {
                //分享h5
                goShareContent(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "share_single")) {
                //单独的分享h5
                gotoShareSingle(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "multiShare")) {
                // 多级分享
                mData = data;
                mCallBackFunction = callBackFunction;
                dealWithShare(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "cam")) {
                //调用通用相机,拍照成功保存到相册
                if (WebViewPermissionUtils.getPermission(webViewContainer, CAMERA_REQUEST_CODE, Manifest.permission.CAMERA)) {
                    goToCamera();
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "cut_avatar")) {
                //头像专用裁剪调用通用相机
                JSONObject optJSONObject = jsonObject.optJSONObject("data");
                if (optJSONObject != null) {
                    String photoType = optJSONObject.optString("type");
                    if (TextUtils.equals(photoType, "cam")) {
                        if (WebViewPermissionUtils.getPermission(webViewContainer, H5_CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA)) {
                            goToCameraAndCrop();
                        }
                    } else if (TextUtils.equals(photoType, "photolib")) {
                        String[] strings = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (WebViewPermissionUtils.getPermission(webViewContainer, H5_ALBUM_PERMISSION_REQUEST_CODE, strings)) {
                            //头像专用裁剪调用相册
                            gotoPhotoSelectorAndCrop(jsonObject);
                        }
                    }
                }
                return icityb2n;
            } else if ("photolib".equals(type)) {
                mCallBackFunction = callBackFunction;
                // 调用本地相册
                String[] strings = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The storage-permission request for the photo library uses the literal request
                // code 2, not a named constant.
                if (WebViewPermissionUtils.getPermission(webViewContainer, 2, strings)) {
                    gotoPhotoSelector(jsonObject);
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "navigator")) {
                //定位
                mData = data;
                mCallBackFunction = callBackFunction;
                // Location permission is requested with REQUEST_POSITION (1145). goToNavigator
                // runs only when permission is already granted, and its body is empty in this
                // class.
                if (WebViewPermissionUtils.getPermission(webViewContainer, REQUEST_POSITION, PermissionUtils.GET_PHONE_LOCATION)) {
                    goToNavigator(jsonObject);
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "invite")) {
                //邀请
                goToInVite(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "wallet")) {
                //钱包
                goToWallet();
                return icityb2n;
            } else if (TextUtils.equals(type, "changephone")) {
                //跳转到修改手机号
                gotoChangePhone();
                return icityb2n;
            } else if (TextUtils.equals(type, "savephoto")) {
                mCallBackFunction = callBackFunction;
                //存储图片 需要动态权限
                String[] strings = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (WebViewPermissionUtils.getPermission(webViewContainer, RESULT_PROTOCOL_OK, strings)) {
                    gotoSavePhoto(jsonObject);
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "close")) {
                //关闭当前页面
                close();
                return icityb2n;
            } else if (TextUtils.equals(type, "feedback")) {
                //进入意见反馈
                gotoFeedback();
                return icityb2n;
            } else if (TextUtils.equals(type, "open_token")) {
                //得到openToken
                getOpenToken(callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "openApp")) {
                //打开另外一个app
                bridgeWebview.dispatch2NativeMsg(NEED_ONRESUME, null);
                goToApp(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "openNews")) {
                //打开旧版的资讯
                gotoNews(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "close_share")) {
                //关闭分享
                bridgeWebview.dispatch2NativeMsg("close_share", null);
                // Tells the web view to close its share panel. Like an unknown type, it returns
                // null.
                return null;
            } else if (TextUtils.equals(type, "open_id")) {
                //得到openId
                getOpenId(callBackFunction);
                return icityb2n;

            } else if (TextUtils.equals(type, "hideTitleBar")) {
                //隐藏标题栏
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                bridgeWebview.dispatch2NativeMsg("hideTitleBar", jsonObjectData);
                return icityb2n;
            } else if (TextUtils.equals(type, "scan")) {
                //进入扫一扫
                mData = data;
                mCallBackFunction = callBackFunction;
                // The scan screen opens only when camera permission is already held. Otherwise the
                // permission dialog is shown with QRCODE_SCAN (0x67) as its code, and mData and
                // mCallBackFunction are already stored for the later reply.
                if (WebViewPermissionUtils.getPermission(webViewContainer, QRCODE_SCAN, Manifest.permission.CAMERA)) {
                    goScan(jsonObject, callBackFunction);
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "openWebView")) {
                //跳转到新的h5页面
                bridgeWebview.dispatch2NativeMsg(NEED_ONRESUME, null);
                openNewWeb(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "openUserAddress")) {
                //选择用户地址
                openUserAddress(callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "face_verification")) {
                //人脸识别
                if (mLevel == 2) {
                    // Face verification with callback opens the verification screen with the
                    // H5_WITH_CALLBACK flag. A low level is answered with the "100" error, but
                    // unlike "realname" this branch still returns icityb2n.
                    if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                        this.mCallBackFunction = callBackFunction;
                        gotoFaceVerifyActivity(true, false, false);
                    } else {
                        gotoFaceVerifyActivity(false, false, false);
                    }
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "check_password")) {
                //密码校验
                this.mCallBackFunction = callBackFunction;
                if (mLevel == 2) {
                    gotoPwdCheckActivity();
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "WebType_iCityPay_WeChatPay")) {
                //微信支付
                dealIWechatPay(data, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "WebType_iCityPay")) {
                //钱包支付
                mCallBackFunction = callBackFunction;
                dealWithPay(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "applet")) {
                //跳转小程序
                this.mCallBackFunction = callBackFunction;
                startApplet(jsonObject.optJSONObject("data"));
                return icityb2n;
            } else if (TextUtils.equals(type, "realnameed")) {
                //实名认证
                if (mLevel == 2) {
                    gotoVerifyShowActivity();
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "aihelper")) {
                //ai客服
                if (mLevel == 2) {
                    gotoAiHelperActivity();
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "gotopersoninfo")) {
                //进入个人中心
                if (mLevel == 2) {
                    gotoPersonInfoActivity();
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "mulface_verification")) {
                //人脸识别 2.0
                if (mLevel == 2) {
                    // Face check 2.0 splits on data.type. A missing data object or an empty type
                    // opens the verification screen with the cash and hide-mobile flags set.
                    // "anyoneface_verification" checks a given name and ID card number. Any other
                    // non-empty type does nothing.
                    this.mCallBackFunction = callBackFunction;
                    JSONObject optJSONObject = jsonObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        String faceType = optJSONObject.optString("type");
                        if (!TextUtils.isEmpty(faceType)) {
                            if (TextUtils.equals(faceType, "anyoneface_verification")) {
                                if (LoginUtil.getInstance().isLogin()) {
                                    String idCard = optJSONObject.optString("idCard");
                                    String name = optJSONObject.optString("name");
                                    // faceCheck starts only when camera permission is already
                                    // held. Otherwise PermissionUtils asks with
                                    // H5_CAMERA_PERMISSION_REQUEST (3332) and the face check is
                                    // not started here.
                                    if (PermissionUtils.getPermission(mActivity, Manifest.permission.CAMERA, H5_CAMERA_PERMISSION_REQUEST)) {
                                        faceCheck(callBackFunction, idCard, name);
                                    }
                                } else {
                                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                                }
                            }
                        } else {
                            this.mCallBackFunction = callBackFunction;
                            gotoFaceVerifyActivity(false, true, true);
                        }
                    } else {
                        this.mCallBackFunction = callBackFunction;
                        gotoFaceVerifyActivity(false, true, true);
                    }
                } else {
                    callBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "WebType_IdCardOcr")) {
                // ocr stores the callback itself, and only for logged-in users. A logged-out user
                // is sent to login, and the earlier pending callback stays as it was.
                ocr(callBackFunction, jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "set_titlebar_btn")) {
                this.mCallBackFunction = callBackFunction;
                //设置导航栏
                JSONObject optJSONObject = jsonObject.optJSONObject("data");
                // The title-bar button is set only from a non-empty "icon" URL, which is forwarded
                // to the container as {"url": icon}. A message without an icon is ignored but
                // still replaces the pending callback.
                if (optJSONObject != null) {
                    String iconUrl = optJSONObject.optString("icon");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        JSONObject object = new JSONObject();
                        object.put("url", iconUrl);
                        webViewContainer.dispatch2NativeMsg("set_titlebar_btn", object);
                    }
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "notice_permission")) {
                this.mCallBackFunction = callBackFunction;
                //判断是否开启了通知权限
                checkNotificationEnable();
                return icityb2n;
            } else if (TextUtils.equals(type, "shareDocument")) {
                //文档分享，系统分享
                this.mData = data;
                // mData is stored before the permission check, so the same document request can be
                // read back through getData. The download runs only when storage permission is
                // already granted.
                if (WebViewPermissionUtils.getPermission(webViewContainer, REQUEST_PERMISSIONS_SHARE_DOCMENT, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Here "data" is read as a string and parsed again, so a nested object works
                    // as well as a JSON string. A missing key throws JSONException, which ends the
                    // call with null.
                    String data1 = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data1)) {
                        JSONObject jsonObject1 = new JSONObject(data1);
                        String docName = jsonObject1.optString("docName");
                        String docType = jsonObject1.optString("docType");
                        String docUrl = jsonObject1.optString("docUrl");
                        PDFShare.get().download(docUrl, mActivity, docType, docName);
                    }
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "gowrite_aihelper")) {
                //打开ai客服，需要参数来源source
                String data2 = jsonObject.getString("data");
                if (!TextUtils.isEmpty(data2)) {
                    JSONObject jsonObject2 = new JSONObject(data2);
                    String source = jsonObject2.optString("source");
                    Postcard routerGov = ARouter.getInstance().build("/feedback/FeedbackInformationActivity");
                    // An empty or missing "source" falls back to "online".
                    if (!TextUtils.isEmpty(source)) {
                        routerGov.withString("source", source);
                    } else {
                        routerGov.withString("source", "online");
                    }
                    routerGov.navigation();
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "show_skeleton")) {
                //显示骨架屏
                JSONObject object = new JSONObject();
                object.put("isSkeletonShow", true);
                webViewContainer.dispatch2NativeMsg("show_skeleton", object);
                return icityb2n;
            } else if (TextUtils.equals(type, "hide_skeleton")) {
                //隐藏骨架屏
                JSONObject object = new JSONObject();
                object.put("isSkeletonShow", false);
                webViewContainer.dispatch2NativeMsg("hide_skeleton", object);
                return icityb2n;
            } else if (TextUtils.equals(type, "friendDetail")) {
                //添加好友
                this.mCallBackFunction = callBackFunction;
                String friendPhone = jsonObject.optJSONObject("data").optString("friendPhone");
                goSearchByCodeActivity(friendPhone);
                return icityb2n;
            } else if (TextUtils.equals(type, "QiluBankApplyForLoan")) {
                //贷款申请
                gotoQiluBank(data, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "socialCard") ||
                    TextUtils.equals(type, "useSocialCard") ||
                    TextUtils.equals(type, "socialCardVer")) {
                //社保卡
                this.mCallBackFunction = callBackFunction;
                // All three social-card types go to the same module entry, dealSSCA, with the raw
                // message text, not the parsed object.
                dealSSCA(data, callBackFunction);
                return icityb2n;
            } else if (type.startsWith("cgsp")) {
                //政务
                dealCGSP(data, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "auth_ykb")) {
                //一口办证件认证
                this.mCallBackFunction = callBackFunction;
                dealYKBAuth(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "open_gov_gather")) {
                //进入政务聚集
                ClickHelperUtil.getInstance().doJumpNative("/gov/MultiWebviewActivity");
                return icityb2n;
            } else if (TextUtils.equals(type, "news_common")) {
                String data2 = jsonObject.getString("data");
                // news_common, news_tuji and news_special share one handler and pass 1, 2 or 3 to
                // select the screen. A missing "data" string throws JSONException and returns
                // null.
                gotoCommonNews(new JSONObject(data2), 1);
                return icityb2n;
            } else if (TextUtils.equals(type, "news_tuji")) {
                //进入图集
                String data2 = jsonObject.getString("data");
                gotoCommonNews(new JSONObject(data2), 2);
                return icityb2n;
            } else if (TextUtils.equals(type, "news_special")) {
                //进入专题页
                String data2 = jsonObject.getString("data");
                gotoCommonNews(new JSONObject(data2), 3);
                return icityb2n;
            } else if (TextUtils.equals(type, "show_status_bar")) {
                // Status-bar changes are skipped on the main screen, whose local class name is
                // compared as a string. The branch still counts as handled.
                if (TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())) {
                    return icityb2n;
                }
                StatusBarUtil.clearColorSetting(mActivity);
                JSONObject statusJson = jsonObject.optJSONObject("data");
                String opacity = statusJson.optString("opacity");
                try {
                    // The opacity string is parsed as a float, for example "0.5" gives 0.5. Only
                    // an opacity of exactly 1 also applies "bgcolor". A bad number or a colour
                    // string Color.parseColor rejects raises IllegalArgumentException, caught just
                    // below.
                    double anInt = Float.parseFloat(opacity);
                    StatusBarUtil.isShowStatusBar(mActivity, true);
                    StatusBarUtil.setStatusBar(anInt, mActivity);
                    if (anInt == 1) {
                        String bgColor = statusJson.optString("bgcolor");
                        StatusBarUtil.setColorForH5(mActivity, Color.parseColor(bgColor), 0);
                    }
                } catch (IllegalArgumentException e) {
                    LogProxy.w(TAG, "show_status_bar: ", e);
                    return icityb2n;
                }
                webViewContainer.dispatch2NativeMsg("show_status_bar", statusJson);
                return icityb2n;
            } else if (TextUtils.equals(type, "show_bottom_bar")) {
                JSONObject navJson = jsonObject.optJSONObject("data");
                String opacity = navJson.optString("opacity");
                // Unlike the status-bar branch there is no local catch here. A bad opacity raises
                // NumberFormatException, which the outer catch turns into a null return.
                double anInt = Float.parseFloat(opacity);
                StatusBarUtil.isShowNavBar(mActivity, true);
                StatusBarUtil.setNavBar(anInt, mActivity);
                webViewContainer.dispatch2NativeMsg("show_bottom_bar", navJson);
                return icityb2n;
            } else if (TextUtils.equals(type, "hide_status_bar")) {
                if (TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())) {
                    return icityb2n;
                }
                StatusBarUtil.clearColorSetting(mActivity);
                StatusBarUtil.isShowStatusBar(mActivity, false);
                JSONObject hideJson = jsonObject.optJSONObject("data");
                webViewContainer.dispatch2NativeMsg("hide_status_bar", hideJson);
                return icityb2n;
            } else if (TextUtils.equals(type, "hide_bottom_bar")) {
                StatusBarUtil.isShowNavBar(mActivity, false);
                JSONObject navJson = jsonObject.optJSONObject("data");
                webViewContainer.dispatch2NativeMsg("hide_bottom_bar", navJson);
                return icityb2n;
            } else if (TextUtils.equals(type, "statusbar_safe_height")) {
                if (TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())) {
                    return icityb2n;
                }
                this.mCallBackFunction = callBackFunction;
                JSONObject bar = new JSONObject();
                bar.put("type", "statusbar_safe_height");
                int statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
                int deviceScreenWidth = DeviceUtil.getDeviceScreenWidth(mActivity);
                // The height is sent as a fraction of screen width, not in pixels. For example, a
                // 72 px status bar on a 1080 px wide screen gives 72/1080 = "0.06666666666666667".
                String js = (double) statusBarHeight / deviceScreenWidth + "";
                bar.put("height", js);
                mCallBackFunction.onCallBack(bar.toString());
                return icityb2n;
            } else if (TextUtils.equals(type, "statusbar_theme_color")) {
                if (TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())) {
                    return icityb2n;
                }
                JSONObject theme = jsonObject.optJSONObject("data");
                StatusBarUtil.setStatuBarTheme(mActivity, theme.optString("theme"));
                webViewContainer.dispatch2NativeMsg("statusbar_theme_color", theme);
                return icityb2n;
            } else if (TextUtils.equals(type, "saveUrlPhoto")) {
                //h5传图片url保存到相册
                JSONObject data1 = jsonObject.optJSONObject("data");
                savePhotoFromUrl(data1);
                return icityb2n;
            } else if (TextUtils.equals(type, "openfile")) {
                //h5传递文件地址，使用第三方打开
                openFile(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "scheme")) {
                goByScheme(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "IOT")) {
                //esp32 配网
                this.mCallBackFunction = callBackFunction;
                iotConnectNet(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "getWifiInfo")) {
                //获取wifi信息
                this.mCallBackFunction = callBackFunction;
                getWifiInfo();
                return icityb2n;
            } else if (TextUtils.equals(type, "upgrade")) {
                gotoAbout();
                return icityb2n;
            } else if (TextUtils.equals(type, "busCode")) {
                //乘车码相关
                JSONObject object = jsonObject.optJSONObject("data");
                // Only the three listed busType values do anything. openBusCode and
                // authorizeColorBus both open the bus code screen with CLEAR_TOP, while
                // openBankCard forwards the nested data to the container.
                String busType = object.optString("type");
                if (TextUtils.equals("openBusCode", busType)) {
                    //打开乘车码
                    ARouter.getInstance().build("/bus/BusCodeActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                } else if (TextUtils.equals("openBankCard", busType)) {
                    //h5来加卡
                    JSONObject dataObject = object.optJSONObject("data");
                    webViewContainer.dispatch2NativeMsg("openBankCard", dataObject);
                } else if (TextUtils.equals("authorizeColorBus", busType)) {
                    //打开颜色码进入授权页面
                    ARouter.getInstance().build("/bus/BusCodeActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                }
                return icityb2n;
            } else if (TextUtils.equals(type, "safe")) {
                //活体检测
                JSAntiSpoofing.getInstance().ydtAntiSpoofing(mActivity, jsonObject.optJSONObject("data"), callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "FFD_SDK")) {
                dealWithFFDSDK(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "app_check_exist")) {
                //判断app是否安装
                this.mCallBackFunction = callBackFunction;
                checkAppExist(jsonObject, mCallBackFunction);
                return icityb2n;
            }  else if (TextUtils.equals(type, "faceRecognition")) {
                //人脸验证
                this.mCallBackFunction = callBackFunction;
                gotoHangGangFaceVerify(jsonObject);
                return icityb2n;
            } else if (TextUtils.equals(type, "auth_list")) {
                //授权管理列表获取
                dealOauthList(callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "cancel_auth")) {
                //授权管理取消授权
                dealCancleAuth(jsonObject, callBackFunction);
                return icityb2n;
            } else if (TextUtils.equals(type, "oauth")) {
                //授权管理H5跳转进来
                dealH5Oauth(jsonObject.optJSONObject("data"));
                return icityb2n;
            }
        } catch (JSONException | NumberFormatException e) {
            // Both parse errors and number-format errors end here. The page's callback is not
            // called, and the method falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * H5跳转进来的授权
     */
    private void dealH5Oauth(JSONObject data) {
        // The container is told about the oauth request first. Then an IcityBean is built from the
        // page's fields, with isH5Oauth set to "1", and handed to OauthHelper.dealOauth.
        webViewContainer.dispatch2NativeMsg("oauth",data);
        IcityBean icityBean = new IcityBean();
        icityBean.setImgUrl(data.optString("imgUrl"));
        icityBean.setGotoUrl(data.optString("gotoUrl"));
        icityBean.setLevelJson(data.optString("levelJson"));
        icityBean.setHintJson(data.optString("hintJson"));
        icityBean.setName(data.optString("title"));
        icityBean.setIsH5Oauth("1");

        // Only when dealOauth returns false is the page sent an "oauth" message with the user's
        // state. Login and real-name status are sent as 1 or 0.
        if (!OauthHelper.dealOauth( icityBean ,  "" , false)) {
            try {
                JSONObject callBackBridge2WebObj = new JSONObject();
                callBackBridge2WebObj.put("type", "oauth");
                UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
                JSONObject dataJson = new JSONObject();
                //用户是否登录
                dataJson.put("isLogin", (userInfo.isLogin()) ? 1 : 0);
                //用户是否实名
                dataJson.put("isRealName", (userInfo.isAuthenticate()) ? 1 : 0);
                //用户是否授权
                String oauthUrl = data.optString("gotoUrl") +
                        userInfo.getCityCode() +
                       userInfo.getCustId() +
                        "oauth";
                String oauthHash = IcityStringUtil.getHash(oauthUrl);
                dataJson.put("isOauth", OauthDbHelper.getInstance().getIsOauth(oauthHash));
                callBackBridge2WebObj.put("data", dataJson);


                bridgeWebview.sendData2Web(callBackBridge2WebObj.toString());
            } catch (Exception e) {
                // Any failure while building or sending the reply is only logged, so the page gets
                // no answer.
                LogProxy.d(TAG, "dealOauthCallBack: ");
            }
        }

    }

    /**
     * 自定义授权管理 删除
     */
    private void dealCancleAuth(JSONObject jsonObject, CallBackFunction callBackFunction) {
        // Deletes the grant stored under data.key. The reply always says "true", because the
        // delete result is not checked.
        String optString = jsonObject.optJSONObject("data").optString("key");
        OauthDbHelper.getInstance().delByCacheKey(optString);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "cancel_auth");
            jsonObj.put("data", "true");
            callBackFunction.onCallBack(jsonObj.toString());
        } catch (JSONException e) {

        }
    }


    /**
     * 自定义授权管理 获取
     */
    private void dealOauthList(CallBackFunction callBackFunction ) {
        // The query is observed on the main thread so the callback runs there. The full list goes
        // out under "data". A query error answers with code "10010".
        OauthDbHelper.getInstance().quareAllOauth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("type", "auth_list");
                    jsonObj.put("data", data);
                    callBackFunction.onCallBack(jsonObj.toString());

                }, (e) -> {
                    callBackFunction.onCallBack(getNullInfo(mLevel, "查询异常", "10010"));
                });
    }

    /**
     * 判断应用是否安装
     */
    private void checkAppExist(JSONObject jsonObject, CallBackFunction callBackFunction) throws JSONException {
        // A missing data object gives no reply at all. Otherwise the page gets "exist" as "1" or
        // "0".
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String packageName = data.optString("package");
            boolean appExist = checkAppInstalled(mActivity,packageName);
            JSONObject result = new JSONObject();
            if ( appExist) {
                result.put("exist","1");
            } else {

                result.put("exist","0");
            }

            callBackFunction.onCallBack(result.toString());
        }

    }

    /**
     * 判断应用是否安装
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        // A null or empty package name counts as not installed without querying PackageManager. An
        // unknown package raises NameNotFoundException, which also means false.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return packageInfo == null ? false : true;
    }

    /**
     * 人脸验证
     */
    private void gotoHangGangFaceVerify(JSONObject jsonObject) {
        // The page's realName and sessionid fields are passed on as "name" and "serialNumber". The
        // screen opens for request code 308 with isH5NeedCallback set.
        JSONObject data = jsonObject.optJSONObject("data");
        ARouter.getInstance().build("/direct/HuangGangDirectFaceVerifyActivity")
                .withString("idCard", data.optString("idCard"))
                .withString("name", data.optString("realName"))
                .withString("serialNumber", data.optString("sessionid"))
                .withBoolean("isH5NeedCallback", true)
                .navigation(mActivity, 308);
    }

    private void dealWithFFDSDK(JSONObject jsonObject) {
        // Without a data object nothing starts. Otherwise the YHB SDK is set up with a Glide-based
        // image loader, the page's base URL, phone and channel, and is then started with the
        // token.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String phone = data.optString("phone");
            String channel = data.optString("channel");
            String token = data.optString("token");
            String url = data.optString("baseUrl");
            YHB.with(mActivity).imageEngine(new ImageEngine() {
                        @Override
                        public void loadImage(Context context, ImageView imageView, Uri uri) {
                            Glide.with(context)
                                    .load(uri)
                                    .into(imageView);
                        }
                    })
                    .baseUrl(url)
                    .phone(phone)
                    .channel(channel)
                    .goWithToken(token);
        }
    }

    /**
     * 调到好友模块
     */
    private void goFriendChat(String phoneOrCityNo , CallBackFunction callBackFunction) {
        // Loads the friends module class by name and registers it under "FRIEND_CHAT". It then
        // calls findMessage with the level, the text, the callback and the web view, in that
        // order. If the module is not in the build, ClassNotFoundException is only logged.
        try {
            RouterClassUtil.getInstance().routerV("FRIEND_CHAT", Class.forName("com.caldanor.icity.friends.FriendB2nManager"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(int.class, mLevel));
            list.add(new BaseObjectParameterBean(String.class, phoneOrCityNo));
            list.add(new BaseObjectParameterBean(CallBackFunction.class, callBackFunction));
            list.add(new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview));
            RouterClassUtil.getInstance().callMethodInModule("FRIEND_CHAT", "com.caldanor.icity.gov.GovB2nManager", "findMessage", list);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "The Module bus_friend is Miss");
        }
    }

    private void goSearchByCodeActivity(String phoneOrCityNo) {
        ARouter.getInstance().build("/friend/SearchFriendByCodeActivity")
                .withString("phoneOrCityNo", phoneOrCityNo)
                .navigation();
    }

    private void ocr(CallBackFunction mCallBackFunction, JSONObject jsonObject) throws JSONException {
        if (LoginUtil.getInstance().isLogin()) {
            this.mCallBackFunction = mCallBackFunction;
            // IDCardShootPage "0" scans the front side and "1" the back. mIsFront remembers the
            // side, so startScanID can restart the same scan later. Any other value does nothing.
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject1 = new JSONObject(data);
                String idCardShootPage = jsonObject1.optString("IDCardShootPage");
                if (!TextUtils.isEmpty(idCardShootPage)) {
                    if (idCardShootPage.equals("0")) {
                        mIsFront = true;
                        if (PermissionUtils.getPermission(mActivity, Manifest.permission.CAMERA, H5_CAMERA_PERMISSION_REQUEST_ID_CODE)) {
                            IDCardHelper.getIDCardHelper().startScan(mActivity, true, true);
                        }
                    } else if (idCardShootPage.equals("1")) {
                        mIsFront = false;
                        if (PermissionUtils.getPermission(mActivity, Manifest.permission.CAMERA, H5_CAMERA_PERMISSION_REQUEST_ID_CODE)) {
                            IDCardHelper.getIDCardHelper().startScan(mActivity, true, false);
                        }
                    }
                }
            }
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    /**
     * 去技术支持
     */
    private void gotoAbout() {
        ARouter.getInstance().build("/upgrade/AboutActivity").navigation();
    }

    EsptouchAsyncTask4 mTask = null;

    /**
     * Reads ssid, password, bssid, devicecount and brocast from data. getString throws when a key
     * is missing. A running setup task is cancelled before a new one starts, so only one runs at a
     * time.
     */
    private void iotConnectNet(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.optJSONObject("data");
        byte[] SSID = ByteUtil.getBytesByString(data.getString("ssid"));
        byte[] BSSID = ByteUtil.getBytesByString(data.getString("password"));
        byte[] BSSID_BYTES = TouchNetUtil.parseBssid2bytes(data.getString("bssid"));
        byte[] DeviceCount_BYTES = data.getString("devicecount").getBytes();
        // The single flag byte is 1 only when brocast is the string "1". doInBackground turns it
        // back into setPackageBroadcast(true).
        byte[] Boardions_BYTES = {(byte) ("1".equals(data.getString("brocast")) ? 1 : 0)};
        if (mTask != null) {
            mTask.cancelEsptouch();
        }
        mTask = new EsptouchAsyncTask4(mActivity);
        // Parameters go in the order SSID, parsed BSSID bytes, password bytes (held in the array
        // named BSSID), device count and broadcast flag. doInBackground reads them back by index
        // in that order.
        mTask.execute(SSID, BSSID_BYTES, BSSID, DeviceCount_BYTES, Boardions_BYTES);
    }

    IEsptouchTask esptouchTask = null;

    /**
     * Runs the Esptouch provisioning off the main thread. Each device that connects is reported
     * with a toast through publishProgress. Only the first result decides the IOT reply sent
     * through mCallBackFunction.
     */
    private class EsptouchAsyncTask4 extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        private IEsptouchTask mEsptouchTask;
        private Context mContext;

        // without the lock, if the user tap confirm and cancel quickly enough,
        // the bug will arise. the reason is follows:
        // 0. task is starting created, but not finished
        // 1. the task is cancel for the task hasn't been created, it do nothing
        // 2. task is created
        // 3. Oops, the task should be cancelled, but it is running
        private final Object mLock = new Object();

        EsptouchAsyncTask4(Context context) {
            mContext = context;
        }

        /**
         * cancel(true) marks the AsyncTask cancelled. interrupt stops the Esptouch task if it was
         * already created inside doInBackground.
         */
        void cancelEsptouch() {
            cancel(true);
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(IEsptouchResult... values) {
            if (mContext != null) {
                IEsptouchResult result = values[0];
                Log.i("Bridge2NativeManager", "EspTouchResult: " + result);
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // The expected device count comes from the text bytes. For example, "3" asks
                // executeForResults for 3 results, and an empty value becomes -1.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = mActivity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                mEsptouchTask.setEsptouchListener(result -> publishProgress(result));
            }
            // executeForResults runs outside the lock. A cancel arriving after the task was
            // created can therefore reach mEsptouchTask.interrupt while it runs.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // mTask is cleared first, so the next IOT message creates a fresh task instead of
            // cancelling a finished one.
            mTask = null;
            if (result == null) {
                return;
            }

            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (firstResult.isCancelled()) {
                return;
            }
            // the task received some results including cancelled while
            // executing before receiving enough results
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("reqid", "");
                jsonObject2.put("type", "IOT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!firstResult.isSuc()) {
                try {
                    jsonObject.put("result", false);
                    jsonObject2.put("data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure replies {"reqid":"","type":"IOT","data":{"result":false}}. Success below
                // has the same shape with result true.
                mCallBackFunction.onCallBack(jsonObject2.toString());
                return;
            }
            try {
                jsonObject.put("result", true);
                jsonObject2.put("data", jsonObject);
                mCallBackFunction.onCallBack(jsonObject2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replies at once through the stored callback with the current Wi-Fi SSID and BSSID under type
     * "getWifiInfo". The "getWifiInfo" branch sets mCallBackFunction just before calling this.
     */
    private void getWifiInfo() throws JSONException {
        String ssid = NetStateUtil.getSSID(mActivity);
        String bssid = NetStateUtil.getBSSID(mActivity);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqid", "");
        jsonObject.put("type", "getWifiInfo");
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("ssid", ssid);
        jsonObject2.put("bssid", bssid);
        jsonObject.put("data", jsonObject2);
        mCallBackFunction.onCallBack(jsonObject.toString());
    }


    private void goByScheme(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        String scheme = dataObject.optString("scheme");
        try {
            // The scheme string is opened with ACTION_VIEW. When no installed app can handle it, a
            // "not installed" toast is shown instead.
            Intent pptintent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            mActivity.startActivity(pptintent);
        } catch (ActivityNotFoundException e) {
            //没有可以打开该scheme的应用时的提示
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_no_install));
            return;
        }

    }

    private void openFile(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String url = data.optString("url");
            String type = data.optString("type");
            String title = data.optString("title");
            String token = data.optString("token");

            // With url, type and title all present, PDFShare opens the file, passing the token. If
            // any of them is empty, the url is handed to an ACTION_VIEW intent, and a toast
            // appears when no app can open it.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) {
                PDFShare.get().view(url, mActivity, type, title, token);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_no_install));
                }
            }
        }
    }

    private void savePhotoFromUrl(JSONObject data) {
        if (data != null) {
            String imgUrl = data.optString("imgUrl");
            // Glide downloads the image to a file. onLoadFailed shows a failure toast and returns
            // true to mark the failure handled. onResourceReady returns false so the target below
            // still receives the file.
            GlideApp.with(mActivity).downloadOnly().load(imgUrl).listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            IcityToast.getInstance().showToastShort(mActivity, "图片下载失败");
                            if (e != null) {
                                e.printStackTrace();
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }

            ).into(new SimpleTarget<File>() {

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // The downloaded file is decoded to a Bitmap and saved to the gallery. The
                    // success toast is shown when the scan of the saved file completes.
                    CommonUtil.getInstance().saveBmp2Gallery(mActivity, BitmapFactory.decodeFile(resource.getPath()), new ISavePic() {
                        @Override
                        public void onScanCompleted() {
                            IcityToast.getInstance().showToastShort(mActivity, "图片保存成功");
                        }
                    });
                }

            });
        }
    }

    public void faceCheck(CallBackFunction callBackFunction, String idCard, String name) {
        IdCardAuthHelper.getInstance().startNameByIdCard(mActivity, name, idCard, new FaceResultListener() {
            @Override
            public void faceResult(int resultCode, String resultMsg) {
                //认证成功
                if (resultCode == 119) {
                    //提示认证成功请等待...
                    UIToolKit.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.web_verify_success));
                }
                if (resultCode == 123) {
                    UIToolKit.getInstance().showToastShort(mActivity, resultMsg);
                } else {
                    UIToolKit.getInstance().showToastShort(mActivity, resultMsg);
                    LifeJSBean lifeJSBean = new LifeJSBean();
                    lifeJSBean.setType("common");
                    lifeJSBean.setReqid("");
                    DataBean dataBean = new DataBean();
                    dataBean.setCitycode(BaseApplication.getUserInfo().getCityCode());
                    dataBean.setVersion("5.2.25");
                    dataBean.setState(BaseApplication.getUserInfo().getStatue());
                    dataBean.setBuild("403");
                    dataBean.setFaceVerification(resultCode == 119 ? "1" : "0");
                    lifeJSBean.setData(dataBean);
                    String s = JSON.toJSONString(lifeJSBean);
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(s);
                    }
                }

            }
        });

    }


    private void gotoCommonNews(JSONObject data, int type) {
        String id = data.optString("id");
        // 1 opens a news detail, 2 an image gallery and 3 a special topic, all from data.id. For
        // type 1 the id must be numeric, because Integer.parseInt throws NumberFormatException
        // otherwise.
        switch (type) {
            case 1:
                //资讯
                IcityBean icityBean = new IcityBean();
                icityBean.setGotoUrl("https://news.example:7443/icity/apps/areas/jinan/h5-news/index.html#/" + id);
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = "0";
                icityBean.setComefrom("tuisong");
                ClickHelperUtil.getInstance().doJumpToNewsDetail(Integer.parseInt(id) , icityBean);
                break;
            case 2:
                //图集
                ClickHelperUtil.getInstance().doJumpTuJi(id);
                break;
            case 3:
                //专题
                ClickHelperUtil.getInstance().doJumpSpecial(id);
                break;
        }
    }

    private void dealYKBAuth(JSONObject jsonObject) {
        //一口办认证专用
        try {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            ARouter.getInstance().build("/gov/CommonAuthActivity")
                    .withString("title", dataJson.optString("title"))
                    .navigation(BaseApplication.getTopActivity(), 263);
        } catch (Exception e) {

        }
    }

    public void gotoPwdCheckActivity() {
        // Opens password checking from the current top activity, not mActivity, for request code
        // 133 and with type "type_pwd_4_fromh5".
        ARouter.getInstance()
                .build("/user/CheckPwdActivity")
                .withString("title", ResourcesUtil.getString(BaseApplication.getInstance(), R.string.web_pwd_check))
                .withString("type", "type_pwd_4_fromh5")
                .navigation(BaseApplication.getTopActivity(), 133);
    }

    private void dealSSCA(String data, CallBackFunction callBackFunction) {
        //走到社保卡逻辑
        try {
            // Loads the social-card module by class name and registers it under "essc_b2n". It
            // then calls its findMessage with level, raw text, callback and web view. A missing
            // module is only logged, and the page gets no reply.
            RouterClassUtil.getInstance().routerV("essc_b2n", Class.forName("com.caldanor.icity.essc.EsscB2nManager"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(int.class, mLevel));
            list.add(new BaseObjectParameterBean(String.class, data));
            list.add(new BaseObjectParameterBean(CallBackFunction.class, callBackFunction));
            list.add(new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview));
            RouterClassUtil.getInstance().callMethodInModule("essc_b2n", "com.caldanor.icity.essc.EsscB2nManager", "findMessage", list);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, e.getMessage());
        }
    }

    private void dealCGSP(String data, CallBackFunction callBackFunction) {
        //政务相关
        try {
            // Same delegation pattern for government services, under the key "cgsp_b2n". The
            // callback goes to the module, which must answer the page itself.
            RouterClassUtil.getInstance().routerV("cgsp_b2n", Class.forName("com.caldanor.icity.gov.GovB2nManager"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(int.class, mLevel));
            list.add(new BaseObjectParameterBean(String.class, data));
            list.add(new BaseObjectParameterBean(CallBackFunction.class, callBackFunction));
            list.add(new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview));
            RouterClassUtil.getInstance().callMethodInModule("cgsp_b2n", "com.caldanor.icity.gov.GovB2nManager", "findMessage", list);
        } catch (ClassNotFoundException e) {
            //日志
            LogProxy.d(TAG, e.getMessage());
        }
    }

    private void dealIWechatPay(String data, CallBackFunction callBackFunction) {
        //微信支付
        try {
            // Same delegation pattern for the pay module, under the key "wechat_pay_b2n". A
            // missing pay module leaves the page without a reply.
            RouterClassUtil.getInstance().routerV("wechat_pay_b2n", Class.forName("com.talvotro.comp_pay.PayB2NManager"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(int.class, mLevel));
            list.add(new BaseObjectParameterBean(String.class, data));
            list.add(new BaseObjectParameterBean(CallBackFunction.class, callBackFunction));
            list.add(new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview));
            RouterClassUtil.getInstance().callMethodInModule("wechat_pay_b2n", "com.talvotro.comp_pay.PayB2NManager", "findMessage", list);
        } catch (ClassNotFoundException e) {
            //日志
            LogProxy.d(TAG, e.getMessage());
        }
    }

    public void startScanID() {
        // Restarts the ID card scan on the side the last ocr call chose through mIsFront.
        IDCardHelper.getIDCardHelper().startScan(mActivity, true, mIsFront);
    }

    private void checkNotificationEnable() throws JSONException {
        // When notifications are on, the reply is "1" at once. When they are off, a dialog asks
        // the user. Cancel replies "0", while confirm opens system settings and dispatches
        // CALLBACK_NOTICE_PERMISSION instead of replying directly.
        if (!NotificationHelper.isNotificationEnable(mActivity)) {
            //通知未开启,弹框引导去设置
            new HintTitleDialog.HintTitleDialogBuilder(mActivity)
                    .title("友情提示")
                    .titleBold()
                    .content("您关闭了推送通知功能，需要打开相关设置以便及时接收最新便民服务和资讯信息吗？")
                    .textColor(R.color.color_666666, R.color.color_FE952C)
                    .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(HintTitleDialog dialog) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("type", "notice_permission");
                                object.put("data", "0");
                                mCallBackFunction.onCallBack(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    })
                    .button2("确定", new HintTitleDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(HintTitleDialog dialog) {
                            NotificationHelper.toNotificationSetting(mActivity);
                            bridgeWebview.dispatch2NativeMsg(CALLBACK_NOTICE_PERMISSION, null);
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(mActivity.getSupportFragmentManager(), "notif_check");
        } else {
            JSONObject object = new JSONObject();
            object.put("type", "notice_permission");
            object.put("data", "1");
            mCallBackFunction.onCallBack(object.toString());
        }
    }

    private void gotoPersonInfoActivity() {
        ClickHelperUtil.getInstance().doJumpNative("/user/UserInfoEditActivity");
    }

    private void gotoAiHelperActivity() {
        // Logged-out users are sent to login instead of the feedback screen, the same as in
        // gotoFeedback.
        if (LoginUtil.getInstance().isLogin()) {
            ClickHelperUtil.getInstance().doJumpNative("/feedback/FeedbackInformationActivity");
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void dealWithPay(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String totalAmount = data.optString("total_amount");
            String tradeNo = data.optString("trade_no");
            // Both total_amount and trade_no must be non-empty. Otherwise the cashier does not
            // open, and the callback stored by the caller stays unanswered.
            if (!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(tradeNo)) {
                ARouter.getInstance().build("/pay/CashierActivity")
                        .withString("pay_amount", totalAmount)
                        .withString("pay_order", tradeNo)
                        .navigation(mActivity, PAYREQUESTCODE);
            }
        }
    }

    private void gotoVerifyShowActivity() {
        if (LoginUtil.getInstance().isLogin()) {
            // A logged-in user who has passed real-name verification sees the verified-account
            // home. Others go to the face verification screen, and logged-out users go to login.
            if (BaseApplication.getUserInfo().isAuthenticate()) {
                ARouter.getInstance().build("/auth/AccountVerifyHomeActivity")
                        .withBoolean("nameVerifyStatus", true)
                        .navigation();
            } else {
                ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                        .withBoolean("nameVerifyStatus", false)
                        .navigation();
            }
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void startApplet(JSONObject dataJson) {
        String id;
        String path;
        String type;
        try {
            // userName, path and tag are all required. If one is missing, the page gets the "103"
            // exception reply and no mini program is launched.
            id = dataJson.getString("userName");
            path = dataJson.getString("path");
            type = dataJson.getString("tag");
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.web_exception), "103"));
            return;
        }
        WXAppletHelper.startWXApplet(mActivity, id, path, type, new WXAppletHelper.AppletCallback() {

            @Override
            public void onResponse(boolean isSuc) throws JSONException {
                // The launch result is answered through callInfo with code "104" and state "1" on
                // success or "0" on failure.
                if (isSuc)
                    mCallBackFunction.onCallBack(callInfo("1", "104", ""));
                else
                    mCallBackFunction.onCallBack(callInfo("0", "104", ""));
            }

            @Override
            public void onException() {
                mCallBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.web_exception), "103"));
            }
        });

    }

    private void startActivityForResult(Intent intent, int requestCode) {
        // Starts the screen from whichever object hosts the web view, so the result comes back to
        // that Activity or Fragment. A container that is neither starts nothing.
        if (webViewContainer instanceof Activity) {
            mActivity.startActivityForResult(intent, requestCode);
        } else if (webViewContainer instanceof Fragment) {
            ((Fragment) webViewContainer).startActivityForResult(intent, requestCode);
        }
    }

    private void jumpWithCallback(String type) {
        switch (type) {
            case "login":
                try {
                    // The container is told the login was asked for by H5 and awaits a callback.
                    // Login is then opened for request code 106 with H5_WITH_CALLBACK, so the page
                    // can be answered after login.
                    JSONObject callback = new JSONObject();
                    callback.put("isNeedH5Callback", true);
                    callback.put("isLoginCallback", true);
                    webViewContainer.dispatch2NativeMsg("login", callback);
                } catch (Exception e) {
                    LogProxy.w(TAG, e.getMessage());
                }
                ARouter.getInstance().build("/login/LoginActivity")
                        .withString("comefrom", mComeFrom)
                        .withBoolean(H5_WITH_CALLBACK, true)
                        .navigation(mActivity, 106);
                break;
            case "realname":
                gotoVerifyActivity(true);
                break;
            case "face_verification":
                gotoFaceVerifyActivity(true, false, false);
                break;
            default:
                break;
        }
    }

    private boolean dealWithCallback(JSONObject extra) {
        if (extra != null) {
            // True only when extra.callback reads as the string "1". org.json's optString also
            // turns a numeric 1 into "1". A null object, a missing key or any other value gives
            // false.
            String isNeedCallback = extra.optString("callback", null);
            return isNeedCallback != null && isNeedCallback.equals("1");
        }
        return false;

    }


    /**
     * Sets the city code that getHeader prefers over the user's own.
     */
    public void setShortcutInfo(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Share fields shared by goToShare, goShareContent, dealCommonShare and gotoShareSingle. A key
     * missing from a new share message keeps the value left by the previous share.
     */
    private String url;
    private String imageUrl;
    private String title;
    private String description;
    private String shareId;

    //扩展信息
    public JSONObject extParam;

    public JSONObject getExtParam() {
        return extParam;
    }

    private void dealWithShare(JSONObject jsonObject, CallBackFunction callBackFunction) {
        JSONObject data = jsonObject.optJSONObject("data");
        extParam = data.optJSONObject("extParam");
        String shareType = data.optString("sharetype");
        // sharetype "0" builds a normal link share and "1" forwards the message for an image
        // share. Any other value stores extParam and does nothing else.
        if (TextUtils.equals("0", shareType)) {
            dealCommonShare(data);
        } else if (TextUtils.equals("1", shareType)) {
            dealImageShaare(data);
        }


    }

    private void dealImageShaare(JSONObject data) {
        if (data != null) {
            bridgeWebview.dispatch2NativeMsg(DEAL_WITH_IMAGE_SHARE, data);
        }
    }

    public static final String DEAL_WITH_IMAGE_SHARE = "deal_with_image_share";

    /**
     * Updates only the share fields present in the message, then sends all five with an empty
     * "content" as IV_SHARE. For example, a message with only "title" reuses the url and image
     * from the previous share.
     */
    private void dealCommonShare(JSONObject jsonObject) {
        //组装分享的数据
        if (jsonObject != null) {
            if (jsonObject.has(("imageUrl"))) {
                imageUrl = jsonObject.optString("imageUrl");
            }
            if (jsonObject.has(("url"))) {
                url = jsonObject.optString("url");
            }
            if (jsonObject.has(("title"))) {
                title = jsonObject.optString("title");
            }
            if (jsonObject.has(("shareDesc"))) {
                description = jsonObject.optString("shareDesc");
            }
            if (jsonObject.has(("id"))) {
                shareId = jsonObject.optString("id");
            }
            try {
                JSONObject object = new JSONObject();
                object.put("url", url);
                object.put("title", title);
                object.put("content", "");
                object.put("description", description);
                object.put("imageUrl", imageUrl);
                object.put("id", shareId);
                bridgeWebview.dispatch2NativeMsg(IV_SHARE, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void gotoQiluBank(String data, CallBackFunction callBackFunction) {
        try {
            // Loan requests use the same delegation pattern under the key "eloan_b2n". A missing
            // module only prints the stack trace.
            RouterClassUtil.getInstance().routerV("eloan_b2n", Class.forName("com.caldanor.icity.eloan.ELoanB2nManager"));
            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(int.class, mLevel));
            list.add(new BaseObjectParameterBean(String.class, data));
            list.add(new BaseObjectParameterBean(CallBackFunction.class, callBackFunction));
            list.add(new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview));
            RouterClassUtil.getInstance().callMethodInModule("eloan_b2n", "com.caldanor.icity.eloan.ELoanB2nManager", "findMessage", list);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openNewWeb(JSONObject jsonObject) {
        webViewContainer.dispatch2NativeMsg("openWebView", jsonObject);
    }

    private void openUserAddress(CallBackFunction callBackFunction) {
        this.mCallBackFunction = callBackFunction;
        // The address screen opens for GET_USER_ADDRESS (0x68) with jsBridge set. The callback is
        // stored first so the chosen address can be returned later.
        ARouter.getInstance().build("/user/AddressActivity")
                .withBoolean("jsBridge", true)
                .navigation(mActivity, GET_USER_ADDRESS);
    }

    private void goScan(JSONObject jsonObject, CallBackFunction callBackFunction) {
        JSONObject data = jsonObject.optJSONObject("data");
        String type = data.optString("type");
        // When StringUtil.isValidate accepts data.type, the scanner opens without a result.
        // Otherwise it opens with needResult for QRCODE_SCAN, so the scan can be returned to the
        // page.
        if (StringUtil.isValidate(type)) {
            ARouter.getInstance().build("/scan/ScanActivity").navigation();
        } else {
            Postcard postcard = ARouter.getInstance().build("/scan/ScanActivity");
            postcard.withBoolean("needResult", true);
            postcard.navigation(mActivity, QRCODE_SCAN);
        }

    }

    private void gotoNews(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            int id = data.optInt("id");
            ClickHelperUtil.doJumpOldNewsDetail(id);

        }
    }

    /**
     * Copies the app entry fields from data into an IcityBean, including the page's mFromPage. A
     * logged-in user's visit is recorded in app history by id. The jump goes through
     * doJumpWithCheck with an empty extra string. A missing data object does nothing.
     */
    private void goToApp(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            IcityBean icityBean = new IcityBean();
            icityBean.setType("app");
            icityBean.setGotoUrl(data.optString("gotoUrl"));
            icityBean.setLevel(data.optInt("level"));
            icityBean.setIsShare(data.optString("isShare"));
            icityBean.setCode(data.optString("code"));
            icityBean.setId(data.optInt("id"));
            icityBean.setImgUrl(data.optString("imgUrl"));
            icityBean.setName(data.optString("title"));
            icityBean.setDescription(data.optString("description"));
            icityBean.setContent(data.optString("content"));
            icityBean.setSecurity(data.optString("security"));
            //是否支持快捷方式
            icityBean.isSupportShortcut = data.optString("isSupportShortcut");
            //点击的入口
            icityBean.setFromPage(mFromPage);
            //是否显示顶部的标题
            icityBean.isShowTopTitle = data.optString("isShowTopTitle");
            //登录后记录应用访问历史
            if (BaseApplication.getUserInfo().isLogin()) {
                ICityDbOperate.getInstance().AppHistoryInsert(data.optInt("id"));
            }

            icityBean.levelJson = data.optString("levelJson");
            //如果是有alert提示的跳转,需要加这个参数
            icityBean.hintJson = data.optString("hintJson");
            String data1 = "";
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, data1, false);

        }
    }

    public void gotoSQLite(JSONObject jsonObject, CallBackFunction callBackFunction) throws JSONException {
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }
        // The app id comes from the web view through the APP_ID message. When it returns null,
        // nothing is stored and the page gets no reply.
        Object obj = bridgeWebview.dispatch2NativeMsg(APP_ID, null);
        if (obj == null) return;
        //专门为本地缓存创建的表
        String tableName = "app_" + obj;
        mICityDbOperateInstance.createTable(tableName);
        JSONObject data = jsonObject.optJSONObject("data");
        String type = data.optString("type");
        String key = data.optString("key");
        String value = data.optString("value");
        // Only "get" and "getall" reply to the page. "put" stores the value with today's date,
        // "delete" removes the key, and an unknown type does nothing.
        switch (type) {
            case "get":
                //查询本地缓存内容
                String quaryValue = mICityDbOperateInstance.coreQuery(tableName, key, "value");
                JSONObject callInfo = new JSONObject();
                callInfo.put("type", "get");
                callInfo.put("reqid", "");
                JSONObject data2 = new JSONObject();
                data2.put("value", quaryValue);
                callInfo.put("data", data2);
                callBackFunction.onCallBack(callInfo.toString());
                break;
            case "put":
                //插入本地缓存
                String updateTime = DateTimeUtil.formatTodayDate1();
                //存入到数据库
                mICityDbOperateInstance.coreInsertOrUpdateData(tableName, key, value, updateTime);
                break;
            case "delete":
                //缓存内容删除
                mICityDbOperateInstance.coreDeleteData(tableName, key);
                break;
            case "getall":
                //读取表内所有的内容
                mICityDbOperateInstance.quareAllByName(tableName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((data1) -> {
                            JSONObject callInfo1 = new JSONObject();
                            callInfo1.put("type", "getall");
                            callInfo1.put("data", data1);
                            callBackFunction.onCallBack(callInfo1.toString());
                        }, (e) -> {
                            callBackFunction.onCallBack(getNullInfo(mLevel, "查询数据异常", "101"));
                        });
                break;

        }
    }

    /***
     * 数据请求
     * **/
    private void gotoRequest(JSONObject jsonObject, CallBackFunction callBackFunction, boolean dataCache) {
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }
        JSONObject data = jsonObject.optJSONObject("data");
        String isPost = data.optString("isPost");
        String url = data.optString("url");
        JSONObject paraDic = data.optJSONObject("paraDic");
        //排序
        mKeyList = new ArrayList<>();
        if (paraDic != null) {
            Iterator<String> iterator = paraDic.keys();
            while (iterator.hasNext()) {
                String mKey = iterator.next();
                mKeyList.add(mKey);
            }
            Collections.sort(mKeyList);
        }
        StringBuilder urlSB = new StringBuilder(url);
        for (int i = 0; i < mKeyList.size(); i++) {
            if (i == 0) {
                urlSB.append("?");
                urlSB.append(mKeyList.get(i));
                urlSB.append("=");
                urlSB.append(paraDic != null ? paraDic.optString(mKeyList.get(i)) : "");
            } else {
                urlSB.append("&");
                urlSB.append(mKeyList.get(i));
                urlSB.append("=");
                urlSB.append(paraDic != null ? paraDic.optString(mKeyList.get(i)) : "");
            }
        }
        String cacheValue = "";
        boolean haveCache = false;
        boolean isUpdateTime = false;
        //本地缓存数据
        if (dataCache) {
            // The cache key is the SHA of that sorted URL. A page-given tablename becomes "core_"
            // + name, and without one the shared "core_data_cache" table is used.
            mCacheName = EncryptUtil.getSHA(urlSB.toString());
            JSONObject options = data.optJSONObject("options");
            if (options != null) {
                mTableName = options.optString("tablename");
            } else {
                mTableName = "";
            }
            if (!TextUtils.isEmpty(mTableName)) {
                //创建本地数据库表
                mTableName = "core_" + mTableName;
                mICityDbOperateInstance.createTable(mTableName);
            } else {
                mTableName = "core_data_cache";// 数据库表默认名称(不同app之间的核心数据共用表，有风险因此自己必须给表明，请知晓)
            }
            //查询缓存时间
            String updateTime = mICityDbOperateInstance.coreQuery(mTableName, mCacheName, "updateTime");
            //判断是否是当前时间
            isUpdateTime = TextUtils.equals(DateTimeUtil.formatTodayDate1(), updateTime);
            //查询缓存value
            cacheValue = mICityDbOperateInstance.coreQuery(mTableName, mCacheName, "value");
            //判断value内容是否包含全 content Length 保存在SP中
            int content = BaseApplication.getmSpHelper().readIntPreference(mCacheName, -1);
            if (!TextUtils.isEmpty(cacheValue) && cacheValue.length() == content) {
                haveCache = true;
                //如果当日数据则直接回调缓存
                if (isUpdateTime) {
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("cache");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(cacheValue);
                    callBackFunction.onCallBack(requestDataBean.toString());
                }
            }
        }
        // isPost "1" selects POST. Every other value, including missing, sends GET.
        if ("1".equals(isPost)) {
            postRequest(url, paraDic, callBackFunction, dataCache, haveCache, mTableName, mCacheName, cacheValue, isUpdateTime);
        } else {
            getRequest(url, paraDic, callBackFunction, dataCache, haveCache, mTableName, mCacheName, cacheValue, isUpdateTime);
        }
    }

    /**
     * get 请求
     **/
    private void getRequest(final String url, final JSONObject paraDic, final CallBackFunction callBackFunction, final boolean cache, final boolean haveCache,
                            final String tableName, final String cacheName, final String cacheValue, final boolean isUpdateTime) {
        new ICityHttpOperation.ICityRequestBuilder()
                .get()
                .isHaveHeader(true)
                .url(url)
                .params(paraDic == null ? new JSONObject() : paraDic)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((body) -> {
                    LogProxy.i(TAG, "getRequest: " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.optString("code");
                    String result = jsonObject.optString("result");
                    String data = jsonObject.optString("data");
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("network");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(body);
                    if (cache) {
                        // A body is cached only when its code is "0000" and it has a non-empty
                        // result or data. The saved length is written next to it so the
                        // completeness check in gotoRequest can match it later.
                        if (!TextUtils.isEmpty(body) && TextUtils.equals("0000", code) && (!TextUtils.isEmpty(result) || !TextUtils.isEmpty(data))) {
                            String date = DateTimeUtil.formatTodayDate1();
                            //把内容更新到数据库
                            mICityDbOperateInstance.coreInsertOrUpdateData(tableName, cacheName, body, date);
                            //保存content长度到sp
                            BaseApplication.getmSpHelper().writeToPreferences(cacheName, body.length());
                            //不是今天的数据就需要进行回调
                            if (!haveCache || !isUpdateTime) {
                                callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                                LogProxy.i(TAG, "getRequestcallback:  (network) " + JSON.toJSONString(requestDataBean));
                            }
                        } else {
                            // An unusable network body falls back to an older complete cache entry
                            // when one exists. Without one, the unusable network body is passed on
                            // as it is.
                            if (!haveCache || !isUpdateTime) {
                                if (haveCache) {
                                    RequestDataBean requestDataBeanCache = new RequestDataBean();
                                    requestDataBeanCache.setSource("cache");
                                    requestDataBeanCache.setState("1");
                                    requestDataBeanCache.setBody(cacheValue);
                                    //本地存在着 但不是今天的 直接展示本地存在的
                                    callBackFunction.onCallBack(JSON.toJSONString(requestDataBeanCache));
                                    LogProxy.i(TAG, "getRequestcallback:  (cache) " + JSON.toJSONString(requestDataBeanCache));
                                } else {
                                    callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                                    LogProxy.i(TAG, "getRequestcallback:  (error_network) " + JSON.toJSONString(requestDataBean));

                                }
                            }
                        }
                    } else {
                        //如果不需要缓存 直接返回网络请求的数据
                        callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                        LogProxy.i(TAG, "getRequestcallback:  (web_network) " + JSON.toJSONString(requestDataBean));
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    // On a network error, an older cache entry is sent if there is one. Otherwise
                    // the page gets state "0" with body {"status":"700"}. Nothing is sent when
                    // today's cache already answered.
                    if (!haveCache || !isUpdateTime) {
                        if (haveCache) {
                            RequestDataBean requestDataBeanCache = new RequestDataBean();
                            requestDataBeanCache.setSource("cache");
                            requestDataBeanCache.setState("1");
                            requestDataBeanCache.setBody(cacheValue);
                            //本地存在着 但不是今天的 直接展示本地存在的
                            callBackFunction.onCallBack(requestDataBeanCache.toString());
                        } else {
                            //请求失败,返回自定义状态'700'
                            RequestDataBean requestDataBeans = new RequestDataBean();
                            requestDataBeans.setSource("network");
                            requestDataBeans.setState("0");
                            requestDataBeans.setBody("{\"status\":\"700\"}");
                            callBackFunction.onCallBack(requestDataBeans.toString());
                        }
                    }
                });
    }

    /**
     * post 请求
     **/
    private void postRequest(final String url, final JSONObject paraDic, final CallBackFunction callBackFunction, final boolean cache,
                             final boolean haveCache, final String tableName, final String cacheName, final String cacheValue, final boolean isUpdateTime) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        String value;
        // The form map is built from mKeyList, which gotoRequest filled just before. A JSONArray
        // value is joined without separators, so ["a","b"] becomes "ab".
        for (int i = 0; i < mKeyList.size(); i++) {
            value = mKeyList.get(i);
            try {
                // paraDic.get throws JSONException for a key it lacks, and the catch skips that
                // key. A null paraDic with a non-empty key list would fail here, but gotoRequest
                // only fills the list when paraDic is non-null.
                if (paraDic.get(value) instanceof JSONArray) {
                    JSONArray jsonArray;
                    StringBuilder stringBuilder = new StringBuilder();
                    jsonArray = paraDic.optJSONArray(value);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        stringBuilder.append(jsonArray.optString(j));
                    }
                    map.put(value, stringBuilder.toString());
                } else {
                    map.put(value, paraDic.optString(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        builder
                .url(url)
                .isHaveHeader(true)
                .post()
                .params(map)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((body) -> {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.optString("code");
                    String result = jsonObject.optString("result");
                    String data = jsonObject.optString("data");
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("network");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(body);
                    if (cache) {
                        // The success, fallback and error rules below match getRequest: a good
                        // body is stored and sent unless today's cache already answered, a bad
                        // body falls back to the cache, and an error gives status "700".
                        if (!TextUtils.isEmpty(body) && TextUtils.equals("0000", code) && (!TextUtils.isEmpty(result) || !TextUtils.isEmpty(data))) {
                            String date = DateTimeUtil.formatTodayDate1();
                            //把内容更新到数据库
                            mICityDbOperateInstance.coreInsertOrUpdateData(tableName, cacheName, body, date);
                            //保存content长度到sp
                            BaseApplication.getmSpHelper().writeToPreferences(cacheName, body.length());
                            //不是今天的数据就需要进行回调
                            if (!haveCache || !isUpdateTime) {
                                callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                            }
                        } else {
                            if (!haveCache || !isUpdateTime) {
                                if (haveCache) {
                                    RequestDataBean requestDataBeanCache = new RequestDataBean();
                                    requestDataBeanCache.setSource("cache");
                                    requestDataBeanCache.setState("1");
                                    //直接展示本地存在的
                                    requestDataBeanCache.setBody(cacheValue);
                                    callBackFunction.onCallBack(JSON.toJSONString(requestDataBeanCache));
                                } else {
                                    callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                                }
                            }
                        }
                    } else {
                        //如果不需要缓存 直接返回网络请求的数据
                        callBackFunction.onCallBack(JSON.toJSONString(requestDataBean));
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    if (!haveCache || !isUpdateTime) {
                        if (haveCache) {
                            RequestDataBean requestDataBeanCache = new RequestDataBean();
                            requestDataBeanCache.setSource("cache");
                            requestDataBeanCache.setState("1");
                            requestDataBeanCache.setBody(cacheValue);
                            callBackFunction.onCallBack(requestDataBeanCache.toString());
                        } else {
                            //请求失败,返回自定义状态'700'
                            RequestDataBean requestDataBeans = new RequestDataBean();
                            requestDataBeans.setSource("network");
                            requestDataBeans.setState("0");
                            requestDataBeans.setBody("{\"status\":\"700\"}");
                            callBackFunction.onCallBack(requestDataBeans.toString());
                        }
                    }

                });
    }

    private ArrayMap<String, String> getHeader(String host) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // Builds request headers from the access token, fixed version and build numbers, the
        // stored push id and the city code. When host parses as a URL, only its host part goes in
        // Referer. A malformed host is logged and that header is left out.
        headers.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
        headers.put("version", "5.2.25");
        headers.put("build", "403");
        headers.put("pushToken", SpHelper.getInstance().readStringPreference("jPushRegisterId"));
        headers.put("cityCode", TextUtils.isEmpty(cityCode) ? SpHelper.getInstance().getUserInfoBean().getCityCode() : cityCode);
        if (host != null) {
            try {
                String realHost = new URL(host).getHost();
                headers.put("Referer", realHost);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return headers;
    }

    private void getOpenToken(CallBackFunction callBackFunction) {
        // Replies at once with the current open token wrapped in an OpenTokenBean.
        String openToken = ICityHttpOperation.getInstance().getOpenToken();
        OpenTokenBean openTokenBean = new OpenTokenBean();
        openTokenBean.setOpenToken(openToken);
        callBackFunction.onCallBack(JSON.toJSONString(openTokenBean));
    }

    private void getOpenId(CallBackFunction callBackFunction) {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("open_id");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        long custId = BaseApplication.getUserInfo().getCustId();
        // When the user's custId is 0, the id stored in preferences is used instead, with -1 when
        // none is stored. The open id is then the MD5 of that text, for example of "-1" when no id
        // exists anywhere.
        String custIdStr = custId == 0 ? "" + BaseApplication.getmSpHelper().readIntPreference("custId", -1) : String.valueOf(BaseApplication.getUserInfo().getCustId());
        dataBean.setOpenId(ICityMD5.MD5Message(custIdStr));
        lifeJSBean.setData(dataBean);
        callBackFunction.onCallBack(JSON.toJSONString(lifeJSBean));
    }

    private void gotoFeedback() {
        if (LoginUtil.getInstance().isLogin()) {
            ClickHelperUtil.getInstance().doJumpNative("/feedback/FeedbackInformationActivity");
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void close() {
        // The result code is set before finishing, so the screen that opened this page receives
        // 112.
        mActivity.setResult(RESULT_PROTOCOL_OK);
        mActivity.finish();
    }

    protected void gotoSavePhoto(JSONObject jsonObject) {
        JSONObject dataJson = jsonObject.optJSONObject("data");
        // The photo is saved only when "imgdata" is present. The Base64 text is decoded with
        // NO_WRAP and turned into a Bitmap before it is saved to the gallery.
        if (dataJson.has("imgdata")) {
            final String base64 = dataJson.optString("imgdata");
            LogProxy.d(TAG, "gotoSavePhoto: " + base64);
            byte[] decode = Base64.decode(base64, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            CommonUtil.getInstance().saveBmp2Gallery(mActivity, bitmap, new ISavePic() {
                @Override
                public void onScanCompleted() {
                    // The success toast is posted with runOnUiThread, so it shows on the main
                    // thread whichever thread reports the scan.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IcityToast.getInstance().showToastShort(mActivity, "保存图片成功");
                        }
                    });
                }
            });
        }
    }

    private void gotoShareSingle(JSONObject jsonObject, CallBackFunction mCallBackFunction) {
        // Only logged-in users can share. Others are sent to login, and the pending callback is
        // left as it was.
        if (LoginUtil.getInstance().isLogin()) {
            this.mCallBackFunction = mCallBackFunction;
            JSONObject data = jsonObject.optJSONObject("data");
            extParam = data.optJSONObject("extParam");
            LogProxy.d(TAG, "gotoShareSingle: " + data);
            String shareType = data.optString("imgshare");
            try {
                // imgshare "1" shares an image URL as IMAGE_SHARE, "0" shares a link as
                // NORMAL_SHARE, and "2" shares Base64 image data as IMAGE64_SHARE. Each passes the
                // page's "sharetype" on as shareType, and any other value sends nothing.
                if (TextUtils.equals("1", shareType)) {
                    imageUrl = data.optString("imageUrl");
                    shareId = data.optString("id");
                    String shareStyle = data.optString("sharetype");
                    JSONObject object = new JSONObject();
                    object.put("imageUrl", imageUrl);
                    object.put("id", shareId);
                    object.put("shareType", shareStyle);
                    bridgeWebview.dispatch2NativeMsg(IMAGE_SHARE, object);
                } else if (TextUtils.equals("0", shareType)) {
                    url = data.optString("url");
                    String shareStyle = data.optString("sharetype");
                    title = data.optString("title");
                    description = data.optString("shareDesc");
                    imageUrl = data.optString("imageUrl");
                    shareId = data.optString("id");
                    JSONObject object = new JSONObject();
                    object.put("url", url);
                    object.put("title", title);
                    object.put("description", description);
                    object.put("imageUrl", imageUrl);
                    object.put("id", shareId);
                    object.put("shareType", shareStyle);
                    bridgeWebview.dispatch2NativeMsg(NORMAL_SHARE, object);
                } else if (TextUtils.equals("2", shareType)) {
                    String imgdata = data.optString("imgdata");
                    shareId = data.optString("id");
                    String shareStyle = data.optString("sharetype");
                    JSONObject object = new JSONObject();
                    object.put("imgdata", imgdata);
                    object.put("id", shareId);
                    object.put("shareType", shareStyle);
                    bridgeWebview.dispatch2NativeMsg(IMAGE64_SHARE, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ARouter.getInstance().build("/login/LoginActivity")
                    .withString("comefrom", mComeFrom)
                    .navigation();
        }

    }

    private void gotoChangePhone() {
        ARouter.getInstance().build("/user/SafeCenterActivity")
                .withBoolean("changePhone", true)
                .navigation();
    }

    private void goToWallet() {
        ClickHelperUtil.getInstance().doJumpNative("/wallet/NewWalletActivity");
    }

    private void goToInVite(JSONObject jsonObject) throws JSONException {
        String data = jsonObject.getString("data");
        if (!TextUtils.isEmpty(data)) {
            IcityBean icityBean = new IcityBean();
            icityBean.setGotoUrl(data);
            icityBean.setLevel(2);
            icityBean.setIsShare("0");
            icityBean.setName(ResourcesUtil.getString(mActivity, R.string.web_invite_friend));
            ARouter.getInstance().build("/web/InviteWebView")
                    .withParcelable("icityBean", icityBean)
                    .navigation();
        }
    }

    private void gotoSetTitle(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws when data is missing or not an object, and bridgeToNative catches
        // it. The title is forwarded only when present and non-empty.
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && data.has("title")) {
            String title = data.getString("title");
            if (!TextUtils.isEmpty(title)) {
                JSONObject object = new JSONObject();
                object.put("title", title);
                bridgeWebview.dispatch2NativeMsg("title", object);
            }
        }

    }

    private void gotoLoading(JSONObject jsonObject) throws JSONException {
        // Only the isShow value is forwarded, as "loading_show". A data object without isShow
        // sends nothing.
        JSONObject data = jsonObject.getJSONObject("data");
        //动态设置是否显示loading
        if (data != null && data.has("isShow")) {
            JSONObject object = new JSONObject();
            object.put("isShow", data.getString("isShow"));
            bridgeWebview.dispatch2NativeMsg("loading_show", object);
        }
    }

    private void goShareContent(JSONObject jsonObject, CallBackFunction mCallBackFunction) throws JSONException {
        this.mCallBackFunction = mCallBackFunction;
        // Works like dealCommonShare: only present keys replace the stored share fields before
        // IV_SHARE is sent. Unlike there, a missing data object throws before the null check is
        // reached.
        JSONObject data = jsonObject.getJSONObject("data");
        extParam = data.optJSONObject("extParam");
        //组装分享的数据
        if (data != null) {
            if (data.has(("imageUrl"))) {
                imageUrl = data.optString("imageUrl");
            }
            if (data.has(("url"))) {
                url = data.optString("url");
            }
            if (data.has(("title"))) {
                title = data.optString("title");
            }
            if (data.has(("shareDesc"))) {
                description = data.optString("shareDesc");
            }
            if (data.has(("id"))) {
                shareId = data.optString("id");
            }
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("title", title);
            object.put("content", "");
            object.put("description", description);
            object.put("imageUrl", imageUrl);
            object.put("id", shareId);

            bridgeWebview.dispatch2NativeMsg(IV_SHARE, object);
        }
    }

    private void processReqdata(JSONObject jsonObject, CallBackFunction callBackFunction) throws JSONException {
        JSONObject data = jsonObject.getJSONObject("data");
        // Requests without a non-empty data.type get no reply. Each known sub-type answers
        // synchronously, except "location", which may answer later.
        if (data.has("type")) {
            String type = data.getString("type").trim();
            if (!TextUtils.isEmpty(type)) {
                if ("realInfo".equals(type)) {
                    // Level 2 gets the full real-name data and level 1 only the phone number. Any
                    // other level gets no reply.
                    if (mLevel == 2) {
                        callBackFunction.onCallBack(getRealInfoData());
                    } else if (1 == mLevel) {
                        callBackFunction.onCallBack(getPhoneInfo());
                    }
                } else if ("baseInfo".equals(type)) {
                    callBackFunction.onCallBack(getBaseInfo());
                } else if ("location".equals(type)) {
                    getLocationInfo(callBackFunction);
                    //读取deviceID token
                } else if ("deviceInfo".equals(type)) {
                    callBackFunction.onCallBack(getDeviceInfo());
                } else if ("phone".equals(type)) {
                    callBackFunction.onCallBack(getPhoneInfo());
                } else if ("licenseInfo".equals(type)) {
                    callBackFunction.onCallBack(getLicensesInfo());
                } else if ("network_info".equals(type)) {
                    callBackFunction.onCallBack(getNetInfo());

                }
            }
        }
    }

    private UserLocationBean userLocationBean;

    public void getLocationInfo(CallBackFunction mCallBackFunction) {
        // The web view must be a NewBridgeWebview here, or the cast throws. When it has no
        // IcityBean, the request ends without a reply.
        final IcityBean icityBean = ((NewBridgeWebview) bridgeWebview).getIcityBean();
        final UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        if (icityBean == null) {
            return;
        }
        // With location permission, a fresh location is fetched. It is saved into the encrypted
        // user info in preferences and then sent. Without permission, the callback is stored and
        // permission is requested with GET_LOCATION_CODE.
        if (WebViewPermissionUtils.checkPermission(webViewContainer, PermissionUtils.GET_PHONE_LOCATION_GJ)) {
            LocationManger.getInstance().getLocation(mActivity)
                    .subscribe((bean) -> {
                        userLocationBean = new UserLocationBean(bean);
                        userInfoBean.setRealLocationBean(userLocationBean);
                        BaseApplication.getmSpHelper().writeToPreferences("USER_INFO", AESUtils.userInfoEncrypt(userInfoBean.toJson().toString()));
                        onLocatedFinished(true, 1, mCallBackFunction);
                    }, (throwable) -> onLocatedFinished(false, LOCATION_FAILED, mCallBackFunction));
        } else {
            //更新js，重走流程
            this.mCallBackFunction = mCallBackFunction;
            PermissionUtils.getPermission(mActivity, GET_LOCATION_CODE, PermissionUtils.GET_PHONE_LOCATION_GJ);
        }
    }

    private void onLocatedFinished(boolean isSuccess, int status, CallBackFunction mCallBackFunction) {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("location");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setStatus(status);
        // A failed location does not leave the reply empty. It falls back to the user's last
        // stored latitude, longitude and the "address" preference, with status 0.
        if (isSuccess) {
            dataBean.setLatitude(userLocationBean.latitude);
            dataBean.setLongitude(userLocationBean.longitude);
            dataBean.setLocation(userLocationBean.address);
        } else {
            UserInfoBean userInfoBean = BaseApplication.getUserInfo();
            dataBean.setLatitude(userInfoBean.getLatitude());
            dataBean.setLongitude(userInfoBean.getLongitude());
            dataBean.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        }
        lifeJSBean.setData(dataBean);
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(JSON.toJSONString(lifeJSBean));
        }
    }

    private String getDeviceInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "deviceInfo");
            jsonObject.put("reqid", "");
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("os", "android");
            dataJsonObject.put("deviceToken", BaseApplication.getmSpHelper().readStringPreference("DEVICE_ID"));
            // noticeState reflects the "isReceivePush" preference, which counts as open when never
            // written.
            if (BaseApplication.getmSpHelper().readBooleanPreferences("isReceivePush", true)) {
                dataJsonObject.put("noticeState", "open");
            } else {
                dataJsonObject.put("noticeState", "close");
            }
            jsonObject.put("data", dataJsonObject);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the page receives this plain text instead of JSON.
            return "数据读取异常 or 其他";
        }
    }

    public String getBaseInfo() {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("baseInfo");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        // Sends the user's phone, nickname, sex, avatar URL and registered city code as
        // "baseInfo".
        dataBean.setPhone(userInfoBean.getPhoneNum());
        dataBean.setNickname(userInfoBean.getNickName());
        dataBean.setSex(userInfoBean.getSex());
        dataBean.setLogo(userInfoBean.getImgUrl());
        dataBean.setRegisterCityCode(userInfoBean.getRegisterCityCode());
        lifeJSBean.setData(dataBean);
        return JSON.toJSONString(lifeJSBean);
    }

    public String getPhoneInfo() {
        LifeJSBean lifeJSBean = new LifeJSBean();
        // This is the reply for "phone" and for level-1 "realInfo", so its type is "reqdata"
        // rather than the sub-type.
        lifeJSBean.setType("reqdata");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        dataBean.setPhone(userInfoBean.getPhoneNum());
        lifeJSBean.setData(dataBean);
        return JSON.toJSONString(lifeJSBean);
    }

    private String getRealInfoData() {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("realInfo");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        String realNum = "";
        String realPhone = "";
        String realName = "";
        try {
            // Only status 2 fills the real-name data, from the AuthUserInfoBean. The ID number is
            // decrypted with AESUtils. Any failure, such as a failed cast, is logged, and all
            // three values go out as empty strings.
            int status = userInfoBean.getStatue();
            //2 为已实名
            if (status == 2) {
                AuthUserInfoBean authUserInfoBean = (AuthUserInfoBean) userInfoBean;
                realName = authUserInfoBean.realName;
                realPhone = authUserInfoBean.realPhoneNum;
                realNum = AESUtils.DecryptIDCard(authUserInfoBean.idNum);
            }
        } catch (Exception e) {
            LogProxy.e(TAG, "getRealInfoData: sth is wrong : e=" + e);
        }
        dataBean.setRealphone("" + realPhone);
        dataBean.setRealname("" + realName);
        dataBean.setRealid("" + realNum);
        lifeJSBean.setData(dataBean);
        return JSON.toJSONString(lifeJSBean);
    }

    private void goToShare(JSONObject jsonObject, CallBackFunction mCallBackFunction) throws JSONException {
        this.mCallBackFunction = mCallBackFunction;
        // Only present keys replace the stored share fields. The message is sent as SHARE with
        // isContent false, meaning the first image is taken from the HTML page.
        JSONObject data = jsonObject.getJSONObject("data");
        extParam = data.optJSONObject("extParam");
        //组装分享的数据
        if (data.has("url")) {
            url = data.optString("url");
        }
        if (data.has("title")) {
            title = data.optString("title");
        }
        if (data.has("shareDesc")) {
            description = data.optString("shareDesc");
        }
        if (data.has("imageUrl")) {
            imageUrl = data.optString("imageUrl");
        }

        if (data.has("id")) {
            shareId = data.optString("id");
        }
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("title", title);
        object.put("content", "");
        object.put("description", description);
        object.put("imageUrl", imageUrl);
        object.put("id", shareId);
        //true为用户短文转自定义图片展示的不是html过来的分享
        //false为用户用新版api调用首图是html内容截取首图图片作为首图的页面
        object.put("isContent", false);
        bridgeWebview.dispatch2NativeMsg(SHARE, object);
    }


    public CallBackFunction getCallBackFunction() {
        return mCallBackFunction;
    }

    private String mData;

    public String getData() {
        return mData;
    }

    private ClearpoupWindows mClearPopupWindows;

    private void goToShowDialog(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.getJSONObject("data");
        String type = "";
        // Only type "notice" shows a dialog: a centered ClearpoupWindows on the container's root
        // view, using the dark-mode setting. "location" is only logged, and other types do
        // nothing.
        if (data.has("type")) {
            type = data.getString("type");
        }
        String msg = "";
        if (data.has("msg")) {
            msg = data.getString("msg");
        }
        if (!TextUtils.isEmpty(type)) {

            if (TextUtils.equals("notice", type)) {
                mClearPopupWindows = new ClearpoupWindows(mActivity, itemsOnClick, msg);
                mClearPopupWindows.setDark(mClearPopupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
                View rootView = webViewContainer.getRootView();
                mClearPopupWindows.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            } else if (TextUtils.equals("location", type)) {
                LogProxy.i(TAG, "goToShowDialog: ");
            }
        }
    }

    /**
     * Body is empty, so "navigator" requests get no reply from this class. The method is
     * protected, so a subclass can override it.
     */
    protected void goToNavigator(JSONObject jsonObject) throws JSONException {

    }

    /**
     * 通知权限弹窗的点击
     */

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Confirming turns JPush back on and records "isReceivePush" as true before opening
            // the notification settings. Cancel only closes the popup.
            if (id == R.id.tv_clear_ok) {
                JPushInterface.resumePush(mActivity);
                BaseApplication.getmSpHelper().writeToPreferences("isReceivePush", true);
                openMsg();
                mClearPopupWindows.dismiss();
            } else if (id == R.id.tv_clear_cancel) {
                mClearPopupWindows.dismiss();
            }
        }
    };

    /**
     * Starts the picker from the Activity or from the Fragment container, so the picked photos
     * come back to whichever hosts the page.
     */
    private void startPhotoPicker(PhotoPicker.PhotoPickerBuilder photoPickerBuilder, int requestCode) {
        if (webViewContainer instanceof Activity) {
            photoPickerBuilder.start(mActivity, requestCode);
        } else if (webViewContainer instanceof Fragment) {
            photoPickerBuilder.start(mActivity, (Fragment) webViewContainer, requestCode);
        }
    }

    public void gotoPhotoSelector(JSONObject jsonObjectParam) throws JSONException {
        JSONObject jsonObject = jsonObjectParam.getJSONObject("data");
        // "imgnum" must be present, or getString throws. An empty value means 1 photo. Non-numeric
        // text throws NumberFormatException, which bridgeToNative catches. The picker uses request
        // code 233, without camera or preview.
        String imgNum1 = jsonObject.getString("imgnum");
        int imgNum = 1;
        if (!TextUtils.isEmpty(imgNum1)) {
            imgNum = Integer.valueOf(imgNum1);
        }
        PhotoPicker.PhotoPickerBuilder photoPickerBuilder = PhotoPicker.builder()
                .setPhotoCount(imgNum)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false);
        startPhotoPicker(photoPickerBuilder, 233);
    }

    public void goToCamera() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            // The photo file is named by the current time in milliseconds, for example
            // "1700000000000.jpg". The name is also stored under the "camera" preference.
            String name = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri，进行封装
                Uri photoUri = FileProvider.getUriForFile(mActivity, "com.caldanor.icity.shihezi.fileProvider",
                        FileUtils.getCameraImg(name));
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getCameraImg(name)));
            }
            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            BaseApplication.getmSpHelper().writeToPreferences("camera", name);
            // Launched with CAMERA_REQUEST_CODE. goToCameraAndCrop below does the same steps but
            // uses H5_CAMERA_REQUEST_CODE, which tells the two results apart.
            startActivityForResult(intent1, CAMERA_REQUEST_CODE);
        } else {
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_error_camera));
        }
    }

    public void goToCameraAndCrop() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            String name = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri，进行封装
                Uri photoUri = FileProvider.getUriForFile(mActivity, "com.caldanor.icity.shihezi.fileProvider",
                        FileUtils.getCameraImg(name));
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getCameraImg(name)));
            }
            BaseApplication.getmSpHelper().writeToPreferences("camera", name);
            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent1, H5_CAMERA_REQUEST_CODE);
        } else {
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_error_camera));
        }
    }

    public void gotoPhotoSelectorAndCrop(JSONObject jsonObjectParam) throws JSONException {
        // The cropping picker allows exactly one photo and uses request code 234, unlike the 233
        // of the normal picker. The page's message is not read.
        PhotoPicker.PhotoPickerBuilder photoPickerBuilder = PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false);
        startPhotoPicker(photoPickerBuilder, 234);
    }

    private void gotoVerifyActivity(boolean isWithCallback) {
        // Opens real-name verification with empty prefilled name, ID card and phone, from the top
        // activity for request code 107. The H5_WITH_CALLBACK flag is added only on request.
        Postcard postcard = ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                .withBoolean("nameVerifyStatus", false)
                .withString("nameVerifyFailure", "")
                .withString("comefrom", mComeFrom)
                .withString("myCustName", "")
                .withString("myCustIdCard", "")
                .withString("myCustCheckPhone", "");
        if (isWithCallback) {
            postcard.withBoolean(H5_WITH_CALLBACK, true);
        }
        postcard.navigation(BaseApplication.getTopActivity(), 107);
    }

    private void gotoFaceVerifyActivity(boolean isWithCallback, boolean verifyForCash, boolean hideMobileVerify) {
        // Logged-out users go to login instead. Otherwise each flag adds its extra only when true,
        // and the screen opens for request code 307. The navigation callback only logs.
        if (LoginUtil.getInstance().isLogin()) {
            Postcard postcard = ARouter.getInstance().build("/direct/FaceAccountVerifyActivity");
            if (isWithCallback) {
                postcard.withBoolean(H5_WITH_CALLBACK, true);
            }
            if (verifyForCash) {
                postcard.withBoolean(VERIFY_FOR_CASH, true);
            }
            if (hideMobileVerify) {
                postcard.withBoolean(HIDE_MOBILE_VERIFY, true);
            }
            postcard.navigation(mActivity,
                    307,
                    new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                            LogProxy.d(TAG, "onFound");
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            LogProxy.d(TAG, "onLost");
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                            LogProxy.d(TAG, "onArrival");
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                            LogProxy.d(TAG, "onInterrupt");
                        }
                    });

        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    /**
     * Standard error reply of type "reqdata", carrying the level, a description and an error code.
     * Seen codes include "100" (level too low), "101", "103" and "10010".
     */
    public String getNullInfo(int level, String description, String code) {
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("reqdata");
        DataBean dataBean = new DataBean();
        dataBean.setLevel(level);
        dataBean.setDescription(description);
        dataBean.setCode(code);
        lifeJSBean.setData(dataBean);
        return JSON.toJSONString(lifeJSBean);
    }

    private void openMsg() {
        try {
            Intent localIntent = new Intent();
            // Puts the package and uid under both the platform's extra keys and the
            // "app_package"/"app_uid" keys. If the notification settings screen cannot be started,
            // the catch opens the app's details settings instead.
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            localIntent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
            localIntent.putExtra("android.intent.extra.CHANNEL_ID", mActivity.getApplicationInfo().uid);

            localIntent.putExtra("app_package", mActivity.getPackageName());
            localIntent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            mActivity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        }
    }

    public String getLicensesInfo() {
        // Reads the stored "UserAgree" text into a UserAgreeBean. The ID card, driver card and
        // driving card state and number are returned as "licenseInfo". On a JSON error the reply
        // is an empty string.
        UserAgreeBean userAgreeBeen = new UserAgreeBean(BaseApplication.getmSpHelper().readStringPreference("UserAgree"));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "licenseInfo");
            jsonObject.put("reqid", "");
            JSONObject data = new JSONObject();
            data.put("idCard", userAgreeBeen.idCard);
            data.put("driverCard", userAgreeBeen.driverCard);
            JSONObject drivingCard = new JSONObject();
            drivingCard.put("state", userAgreeBeen.drivingCardState);
            drivingCard.put("number", userAgreeBeen.drivingCardNum);
            data.put("drivingCard", drivingCard);
            jsonObject.put("data", data);
            LogProxy.d(TAG, "getLicensesInfo: " + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogProxy.w(TAG, "getLicensesInfo: ", e);
        }
        return "";
    }

    private String getNetInfo() {
        UserAgreeBean userAgreeBeen = new UserAgreeBean(BaseApplication.getmSpHelper().readStringPreference("UserAgree"));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "network_info");
            jsonObject.put("reqid", "");
            JSONObject data = new JSONObject();
            // Only the network type from DeviceUtil.getAPNType is returned, as "network_info".
            data.put("type", DeviceUtil.getAPNType(mActivity));
            jsonObject.put("data", data);
            LogProxy.d(TAG, "getNetInfo: " + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogProxy.w(TAG, "getNetInfo: ", e);
        }
        return "";
    }

    /**
     * Builds the {"type":"reqdata","data":{state,code,description}} reply that startApplet uses to
     * report a launch result.
     */
    public String callInfo(String state, String code, String description) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "reqdata");
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("state", state);
        jsonObject1.put("code", code);
        jsonObject1.put("description", description);
        jsonObject.put("data", jsonObject1);
        LogProxy.d(TAG, "callInfo: " + jsonObject.toString());
        return jsonObject.toString();
    }

    static final String IMAGE_SHARE = "image_share";

    static final String NORMAL_SHARE = "normal_share";

    static final String IMAGE64_SHARE = "image64_share";

    static final String LOADING_SHOW = "loading_show";

    /**
     * Request codes for permissions, pickers and screens. Some share a value: SAVE_PHOTO and
     * RESULT_PROTOCOL_OK are both 112, and H5_LOCATION_REQUEST_CODE and PAYRESULTCODE are both
     * 6677.
     */
    static final int H5_CAMERA_PERMISSION_REQUEST = 3332;
    public static final int REQUEST_POSITION = 1145;
    static final int H5_CAMERA_PERMISSION_REQUEST_CODE = 235;
    static final int H5_ALBUM_PERMISSION_REQUEST_CODE = 244;
    public static final int H5_VIDEO_SELECTION = 108;
    static final int H5_CAMERA_PERMISSION_REQUEST_ID_CODE = 255;
    static final int CAMERA_REQUEST_CODE = 0x01;
    public static final int SAVE_PHOTO = 112;

    /**
     * Hex values are used for some codes: 0X65 is 101, 0x67 is 103 and 0X68 is 104.
     */
    static final int GET_LOCATION_CODE = 0X65;
    static final int QRCODE_SCAN = 0x67;

    public static final int GET_USER_ADDRESS = 0X68;

    static final String SHARE = "share";

    static final int H5_CAMERA_REQUEST_CODE = 111;
    static final int H5_CROP_REQUEST_CODE = 113;
    static final int H5_LOCATION_REQUEST_CODE = 6677;

    public static final String LOCAL_STORAGE = "local_storage";

}
