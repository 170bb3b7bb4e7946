/*
 * Turns a tapped item (an IcityBean) or a fixed code into ARouter navigation to app screens.
 * doJump and doJumpWithCheck dispatch on the bean's type: web-like types pass through OauthHelper,
 * then an optional fingerprint or password check, then the web view screen; native types dispatch
 * again on the bean's code in doJumpNative; news types go to the news detail screens. Some codes
 * first query a gateway endpoint and choose the screen from the reply on the main thread. The
 * shared singleton holds a tab-change listener and a module name for its instance methods, and
 * several paths change the bean they are given before handing it on.
 */
package com.caldanor.icity.ib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.el.BottomTab;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.eventbus.MessageEvent;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.uhelper.DirectJumpInvolvedEnter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickHelperUtil {
    /**
     * Request codes: QRCODE_SCAN is given to PermissionUtils for the camera permission, and
     * USER_PROFILE_REFRESH is the request code when a web page is opened for result; both equal
     * 103.
     */
    private static final int QRCODE_SCAN = 103;
    private static final int USER_PROFILE_REFRESH = 103;

    /**
     * Values compared against IcityBean.getCode() in doJumpNative and startActivityWithAuth; the
     * public ones can also be used by other classes.
     */
    private static final String CODE_WALLET = "N_wallet";
    private static final String CODE_POINT = "N_point";
    private static final String CODE_SCAN = "N_scan";
    private static final String CODE_MESSAGE = "N_message";
    private static final String CODE_CIRCUM = "N_Around";
    private static final String CODE_SETTING = "N_Setting";
    private static final String CODE_USERINFO_ENTER = "N_PersonalInformation";
    private static final String CODE_ACCOUNT_PHONE_VERIFY = "N_PhoneAuthentication";
    private static final String CODE_ACCOUNT_FACE_VERIFY = "N_FaceAuthentication";
    public static final String CODE_ACCOUNT_VERIFY_ENTER = "N_RealNameAuthentication";
    /**
     * app 原生新闻的code
     */
    public static final String CODE_NEWS = "N_news";
    public static final String CODE_SQUARE = "N_square";
    public static final String CODE_SQUARE_NEW_TYPE = "N_NEW_square";
    private static final String CODE_USER_CITYCODE = "N_CityCode";
    private static final String CODE_USER_AVATOR = "N_UploadHeadIcon";
    private static final String CODE_FEEDBACK = "N_HelpFeedback";
    private static final String CODE_USER_DELIVER_ADDRESS = "N_ReceivingAddress";
    private static final String CODE_SAFE_CENTER = "N_SecurityCenter";
    private static final String CODE_USER_NICKNAME = "N_Nickname";
    private static final String CODE_USER_QRCODE = "N_MineQRCode";
    private static final String CODE_GOVERMENT_SERVICE = "N_govAggre";
    private static final String CODE_MY_FRIEND = "N_myfriend";
    private static final String CODE_LIVE_PLAY = "N_LIVE_PLAY";
    private static final String CODE_LIVE_STREAM = "N_LIVE_STREAM";
    private static final String CODE_TAB_SECOND = "N_tabbarSecond";
    private static final String CODE_COLLECTION = "N_collection";
    private static final String CODE_INVITE = "N_invite";

    /**
     * Boolean extra set to true on NormalAccountVerifyActivity, and only when the stored user is
     * already authenticated.
     */
    private static final String KEY_IS_SHOW_VERIFIED = "keyIsVerified";

    private static final String TAG = "ClickHelperUtil";

    /**
     * 打开应用网页
     */
    public static final String TYPE_APP = "app";
    /**
     * 打开原生页面
     */
    public static final String TYPE_NATIVE = "native";
    /**
     * 打开新闻
     */
    public static final String TYPE_NEWS = "news";
    /**
     * 打开内置网页
     */
    public static final String TYPE_WEB = "web";
    /**
     * 打开网址,获取安全预警
     */
    public static final String TYPE_WEB_WARNING = "web_warning";
    /**
     * 广告
     */
    public static final String TYPE_ADVERT = "advert";
    /**
     * 微信小程序
     */
    public static final String TYPE_WX_APPLET = "applet";

    /**
     * 社交卡片
     */
    public static final String TYPE_SOCIAL_CARD = "A_social";

    /**
     * Set by setChangeFragmentListener; doJumpNative calls it for CODE_SQUARE and CODE_NEWS
     * without a null check, so it must be set before either code is dispatched.
     */
    private ChangeFragmentListener mChangeFragmentListener;
    /**
     * Sent as the module_code extra on both WebviewActivity routes opened by doJumpWeb.
     */
    private String moduleName;

    /**
     * Returns the one shared instance; the holder class is initialised on first access, so the JVM
     * creates the instance lazily and once.
     */
    public static ClickHelperUtil getInstance() {
        return LAZY_INSTANCE.clickHelperUtil;
    }

    /**
     * Holder whose static initializer creates the singleton when getInstance first reads it.
     */
    public static class LAZY_INSTANCE{
        static ClickHelperUtil clickHelperUtil = new ClickHelperUtil();
    }

    /**
     * @param healthJumpUrl healthJumpUrl
     * @param icityBean icityBean
     */
    public static void doJumpWebNoResult(String healthJumpUrl, IcityBean icityBean) {
        // Opens the given route with the bean as the icityBean extra; navigation() is called
        // without an activity or request code, so nothing is started for result.
        ARouter.getInstance()
                .build(healthJumpUrl)
                .withParcelable("icityBean", icityBean)
                .navigation();
    }
    /**
     * Same jump with the route fixed to the standard web view screen.
     */
    public static void doJumpWebNoResult(IcityBean icityBean) {
        ARouter.getInstance()
                .build("/web/WebviewActivity")
                .withParcelable("icityBean", icityBean)
                .navigation();
    }
    /**
     * Adds cityCode as a string extra alongside the bean.
     */
    public static void doJumpWebNoResult(IcityBean icityBean, String cityCode) {
        ARouter.getInstance()
                .build("/web/WebviewActivity")
                .withParcelable("icityBean", icityBean)
                .withString("cityCode",cityCode)
                .navigation();
    }
    /**
     * Opens news detail by id alone, without the frompage extra that doJumpNewsDetail adds.
     */
    public static void doJumpOldNewsDetail(int newsId){
        ARouter.getInstance()
                .build("/news/NewsDetailActivity")
                .withInt("newsId", newsId)
                .navigation();
    }

    /**
     * 跳转到反馈中心
     */
    public static void doJumpFeedback() {

        // This local tag shadows the class TAG, so these logs appear under FeedbackRecordList.
        final String TAG = "FeedbackRecordList";
        ArrayMap<String, String> params = new ArrayMap<>();
        // Posts an empty parameter map with the header flag set and picks a screen from the reply
        // on the main thread: existing feedback leads to the record list, anything else to the
        // form for new feedback.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-gateway.example:7443/aiassistant/customerServiceCenter/getFeedbackWithAnswer")
                .isHaveHeader(true)
                .post()
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    LogProxy.d(TAG, "accept: " + s);
                    // If the body is not valid JSON this constructor throws; RxJava then hands the
                    // exception to the error consumer below, which opens the new-feedback form.
                    JSONObject jsonObject = new JSONObject(s);
                    // Example: {"code":"0000","data":[{...}]} opens FeedbackRecordListActivity,
                    // while {"code":"0000","data":[]} or a reply with no data array opens
                    // FeedbackInformationActivity.
                    if("0000".equals(jsonObject.optString("code"))){
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if(jsonArray == null || jsonArray.length()==0){
                            ARouter.getInstance()
                                    .build("/feedback/FeedbackInformationActivity")
                                    .navigation();
                        }else{
                            ARouter.getInstance()
                                    .build("/feedback/FeedbackRecordListActivity")
                                    .navigation();
                        }
                    }else{
                        // Any code other than 0000 is treated like an empty history.
                        ARouter.getInstance()
                                .build("/feedback/FeedbackInformationActivity")
                                .navigation();
                    }
                }, e -> {
                    // A network or parse failure still opens the form, so the tap always leads to
                    // a feedback screen.
                    ARouter.getInstance()
                            .build("/feedback/FeedbackInformationActivity")
                            .navigation();
                    LogProxy.i(TAG, "accept: " + e.getMessage());
                });

    }
    /**
     * Detail screen for one feedback record, identified by the id string.
     */
    public static void doJumpFeedbackDetail(String id) {
        ARouter.getInstance()
                .build("/feedback/FeedbackDetailActivity")
                .withString("id",id)
                .navigation();
    }

    public static void doJumpMyFriends() {
        ARouter.getInstance()
                .build("/friend/MyFriendsActivity")
                .navigation();
    }
    public static void doJumpFriendsReq() {
        ARouter.getInstance()
                .build("/friend/FriendsReqListActivity")
                .navigation();
    }
    /**
     * Started for result from the given activity with code as the request code; needResult is
     * passed through as a boolean extra.
     */
    public static void doJumpScan(Activity activity, boolean needResult, int code) {
        ARouter.getInstance()
                .build("/scan/ScanActivity")
                .withBoolean("needResult", needResult)
                .navigation(activity, code);
    }
    /**
     * The route path is the key argument itself; the type extra is always home.
     */
    public static void doJumpSearch(String key) {
        ARouter.getInstance()
                .build(key)
                .withString("type","home")
                .navigation();
    }

    /**
     * comeFrom is forwarded unchanged as a string extra.
     */
    public static void doJumpCityChose(String comeFrom){
        ARouter.getInstance()
                .build("/city/CityChoseNewActivity")
                .withString("comeFrom",comeFrom)
                .navigation();
    }

    /**
     * Plain route jump with no extras; also used internally for login, wallet, settings and other
     * fixed screens.
     */
    public void doJumpNative(String healthJumpUrl) {
        ARouter.getInstance()
                .build(healthJumpUrl)
                .navigation();
    }

    /**
     * 第三方应用走授权跳转，其余按类型跳转；closePre为"1"时关闭当前页面
     * @param bean
     * @param RNData
     * @param isFromModule
     */
    public void doJumpWithCheck(IcityBean bean, String RNData, boolean isFromModule) {
        // Third-party apps always take the OAuth path with isFromModule forced to true, whatever
        // the caller passed, so a web page opened from there is started for result.
        if (TextUtils.equals(bean.getAppType(), "thirdParty")) {
            doJumpThirdWebOauth(bean, RNData, true);
        } else {
            doJump(bean, RNData, isFromModule);
        }
        // Runs after the jump has been requested; for app and web types doJumpAuth also checks
        // closePre on its own path.
        if (TextUtils.equals(bean.closePre, "1")) {
            BaseApplication.getTopActivity().finish();
        }
    }

    /**
     * Two-argument form that passes empty RN data; unlike doJumpWithCheck it does not look at
     * closePre here.
     */
    public void doJump(IcityBean icityBean, boolean isFromModule) {
        if (TextUtils.equals(icityBean.getAppType(), "thirdParty")) {
            doJumpThirdWebOauth(icityBean, "", true);
        } else {
            doJump(icityBean, "", isFromModule);
        }
    }

    /**
     * @param icityBean icityBean
     * @param data data
     * @param isFromModule module
     */
    public void doJump(IcityBean icityBean, String data, boolean isFromModule) {
        String code = icityBean.getCode();
        // Items from the square (comefrom equal to 广场) are checked first: when
        // StringUtil.isValidate(code) is false and the code starts with none of H, W or N, a toast
        // is shown and nothing opens.
        if ("广场".equals(icityBean.getComefrom())) {
            if (!StringUtil.isValidate(code) && !code.startsWith("H") && !code.startsWith("W") && !code.startsWith("N")) {
                IcityToast.getInstance().showToast(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_appliocation_toast));
                return;
            }
        }
        // Dispatch on the bean's type; the news_* cases reuse the handlers that doJumpNative uses
        // for the same strings as codes.
        switch (icityBean.getType()) {
            case TYPE_APP:
            case TYPE_WEB:
                // A non-empty disableTip blocks the jump and is shown to the user as a toast
                // instead.
                if (TextUtils.isEmpty(icityBean.disableTip)) {
                    doJumpAuth(icityBean, data, isFromModule);
                } else {
                    IcityToast.getInstance().showToast(BaseApplication.getInstance(), icityBean.disableTip);
                }
                break;
            case TYPE_NATIVE:
                doJumpNative(icityBean);
                break;
            case TYPE_NEWS:
                doJumpNewsDetail(icityBean);
                break;
            case TYPE_WEB_WARNING:
                doJumpWarning(icityBean);
                break;
            // Adverts skip OauthHelper and the security check and go straight to doJumpWeb with
            // empty RN data.
            case TYPE_ADVERT:
                doJumpWeb(icityBean, "", isFromModule);
                break;
            case "news_tuji":
                doJumpTuJi(icityBean.getId() + "");
                break;
            case "news_common":
                doJumpToNewsDetail(icityBean.getId(), icityBean);
                break;
            case "news_special":
                doJumpSpecial(icityBean.getId() + "");
                break;
            // Hands the applet id, path and tag to WXAppletHelper; no ARouter route is used.
            case TYPE_WX_APPLET:
                WXAppletHelper.startWXApplet(BaseApplication.getInstance(), icityBean.appletId, icityBean.path, icityBean.tag, null);
                break;
            // Unknown types take the same path as app and web, but without the disableTip check
            // and never for result.
            default:
                doJumpAuth(icityBean, data, false);
                break;
        }
    }

    /**
     * Unlike doJumpAuth, when OauthHelper declines this goes straight to doJumpWeb, skipping the
     * fingerprint or password check and the closePre handling.
     */
    private void doJumpThirdWebOauth(IcityBean icityBean, String RNData, boolean isFromModule) {
        // 已由OauthHelper处理时不再打开网页
        if (OauthHelper.dealOauth(icityBean, RNData, isFromModule)) {
            return;
        }
        doJumpWeb(icityBean, RNData, isFromModule);
    }

    /**
     * 先交给OauthHelper处理，未处理时按安全级别打开网页
     * @param icityBean icityBean
     * @param RNData RN的data，可以为空
     * @param isFromModule isFromModule
     * @return  是否已由OauthHelper处理
     */
    private boolean doJumpWebWithOauth(IcityBean icityBean, String RNData, boolean isFromModule) {
        // True from OauthHelper means it took over the jump, so no page is opened here and
        // doJumpAuth skips its closePre handling.
        if (OauthHelper.dealOauth(icityBean, RNData, isFromModule)) {
            return true;
        }
        doJumpAuthWeb(icityBean, RNData, isFromModule);
        return false;
    }
    private void doJumpAuthWeb(IcityBean icityBean, String RNData, boolean isFromModule){
        // Picks a check from the bean's security value and the current fingerprint user's intOpen:
        // intOpen 2 with fingerprint security and no personal check yet shows a fingerprint
        // dialog; password security always routes to CheckPwdActivity; everything else opens the
        // page directly.
        String auth = icityBean.getSecurity();
        int intOpen = FingerprintUtil.getCurrentUser().intOpen;
        if (intOpen > 0) {
            // Example: intOpen 1 with fingerprint security fails the intOpen == 2 test and falls
            // to doJumpWeb with no check; intOpen 0 ignores fingerprint security entirely.
            if (TextUtils.equals("fingerprint", auth) && !FingerprintUserBean.isPersonalChecked && intOpen == 2) {
                // Security is changed on the caller's own bean before it is handed over, so if
                // this bean runs through this method again it opens the page instead of prompting
                // again.
                icityBean.setSecurity("normal");
                FingerprintAuthDialogFragment fingerprintAuthDialogFragment = new FingerprintAuthDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("icityBean", icityBean);
                fingerprintAuthDialogFragment.setArguments(bundle);
                // With no current AppCompatActivity there is no fragment manager to show the
                // dialog on, so no dialog appears.
                if (BaseApplication.getCurrentAppCompatActivity() != null) {
                    fingerprintAuthDialogFragment.show(BaseApplication.getCurrentAppCompatActivity().getSupportFragmentManager(), "finger_print_app");
                }
            } else if (TextUtils.equals("password", auth)) {
                icityBean.setSecurity("normal");
                ARouter.getInstance()
                        .build("/user/CheckPwdActivity")
                        .withString("title", "验证身份")
                        .withParcelable("icityBean", icityBean)
                        .withString("type", "type_pwd_4_nothing")
                        .navigation();
            } else {
                doJumpWeb(icityBean, RNData, isFromModule);
            }
        } else {
            // With fingerprint not enabled (intOpen 0 or less) only the password requirement is
            // honoured.
            if (TextUtils.equals("password", auth)) {
                icityBean.setSecurity("normal");
                ARouter.getInstance()
                        .build("/user/CheckPwdActivity")
                        .withString("title", "验证身份")
                        .withParcelable("icityBean", icityBean)
                        .withString("type", "type_pwd_4_nothing")
                        .navigation();
            } else {
                doJumpWeb(icityBean, RNData, isFromModule);
            }
        }
    }

    /**
     * Opens the web page of the bean.
     * @param icityBean icityBean
     * @param RNData passed as cityCode when not opened for result
     * @param isFromModule true opens the page for result
     */
    private void doJumpWeb(IcityBean icityBean, String RNData, boolean isFromModule) {
        // When StringUtil.isValidate returns true for gotoUrl the page is not opened and the
        // generic application toast is shown instead.
        if (StringUtil.isValidate(icityBean.gotoUrl)) {
            IcityToast.getInstance().showToast(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_appliocation_toast));
        } else {
            // The result variant starts from the top activity with request code
            // USER_PROFILE_REFRESH (103).
            if (isFromModule) {
                ARouter.getInstance()
                        .build("/web/WebviewActivity")
                        .withParcelable("icityBean", icityBean)
                        .withString("module_code", moduleName)
                        .navigation(BaseApplication.getTopActivity(), USER_PROFILE_REFRESH);
            } else {
                ARouter.getInstance()
                        .build("/web/WebviewActivity")
                        .withParcelable("icityBean", icityBean)
                        .withString("module_code", moduleName)
                        .withString("cityCode", RNData)
                        .navigation();
            }
        }
    }

    private void doJumpAuth(IcityBean icityBean, String RNData, boolean isFromModule) {
        // If OauthHelper handled the jump the current page stays open; otherwise, once the check
        // screen, dialog or page has been started, closePre "1" finishes the top activity.
        if( doJumpWebWithOauth(icityBean, RNData, isFromModule))  return;
        if (TextUtils.equals(icityBean.closePre, "1")) {
            BaseApplication.getTopActivity().finish();
        }
    }

    /**
     * Passes the bean's id and fromPage as the newsId and frompage extras.
     */
    private void doJumpNewsDetail(IcityBean icityBean) {
        ARouter.getInstance()
                .build("/news/NewsDetailActivity")
                .withInt("newsId", icityBean.getId())
                .withString("frompage", icityBean.getFromPage())
                .navigation();
    }

    /**
     * Warning pages use their own web view route, not for result and without the security check.
     */
    private void doJumpWarning(IcityBean icityBean) {
        doJumpWebNoResult("/web/WarningWebViewActivity", icityBean);
    }

    @SuppressLint("CheckResult")
    private void doJumpNative(IcityBean icityBean) {
        // code must not be null, since a String switch calls hashCode on it.
        String code = icityBean.getCode();
        switch (code) {
            case CODE_SQUARE:
                // MainActivity sets the listener; CODE_SQUARE and CODE_NEWS ask it for the square
                // (3) and the news (1) tab.
                mChangeFragmentListener.toChangeFragment(3);
                break;
            case CODE_SQUARE_NEW_TYPE:
                doJumpNative("/square/SquareActivity");
                break;
            case CODE_NEWS:
                mChangeFragmentListener.toChangeFragment(1);
                break;
            // Builds a new bean for the fixed invitation page at level 2 and opens it on the
            // invite web view route.
            case CODE_INVITE:
                IcityBean bean = new IcityBean();
                bean.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_inviet));
                bean.setGotoUrl("https://app-gateway.example:7443/icity/apps/invitationFriends/index.html");
                bean.setLevel(2);
                ClickHelperUtil.doJumpWebNoResult("/web/InviteWebView", bean);
                break;
            case CODE_WALLET:
                doJumpNative("/wallet/NewWalletActivity");
                break;
            // Points need a login; logged-in users are routed by exchange status in
            // getIsExchangeQCS.
            case CODE_POINT:
                if (LoginUtil.getInstance().isLogin()) {
                    getIsExchangeQCS();
                } else {
                    doJumpNative("/login/LoginActivity");
                }
                break;
            case CODE_SCAN:
                // The scanner opens only when PermissionUtils returns true for the camera
                // permission; QRCODE_SCAN is the request code passed to it.
                if (PermissionUtils.getPermission(BaseApplication.getTopActivity(), Manifest.permission.CAMERA, QRCODE_SCAN))
                    doJumpNative("/scan/ScanActivity");
                break;
            case CODE_MESSAGE:
                // The message and nearby tabs are switched through a module API looked up at run
                // time; if none is registered the tap does nothing.
                IcityElModuleApi.MainMessageApi mainMessageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                if (mainMessageApi != null) {
                    mainMessageApi.changeBottomTab(BottomTab.MESSAGE_TAB.getmPosition());
                }
                break;
            case CODE_CIRCUM:
                IcityElModuleApi.MainMessageApi moduleApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                if (moduleApi != null) {
                    moduleApi.changeBottomTab(BottomTab.CIRCUM_TAB.getmPosition());
                }
                break;
            case CODE_SETTING:
                doJumpNative("/setting/SettingNewActivity");
                break;
            // Avatar and nickname codes share the profile edit screen.
            case CODE_USERINFO_ENTER: // 个人信息编辑页面
            case CODE_USER_AVATOR: // 修改头像
            case CODE_USER_NICKNAME:
                doJumpNative("/user/UserInfoEditActivity");
                break;
            // All three verification codes go through startActivityWithAuth, which picks the
            // screen by authentication and login state.
            case CODE_ACCOUNT_VERIFY_ENTER: // 账户认证首页
                startActivityWithAuth(CODE_ACCOUNT_VERIFY_ENTER);
                break;
            case CODE_ACCOUNT_PHONE_VERIFY: // 小额账户认证
                startActivityWithAuth(CODE_ACCOUNT_PHONE_VERIFY);
                break;
            case CODE_ACCOUNT_FACE_VERIFY: // 大额账户认证
                startActivityWithAuth(CODE_ACCOUNT_FACE_VERIFY);
                break;
            case CODE_USER_CITYCODE: // E通卡
                dealUserCityCode();
                break;
            case CODE_SAFE_CENTER:
                doJumpNative("/user/SafeCenterActivity");
                break;
            case CODE_USER_DELIVER_ADDRESS:
                doJumpNative("/user/AddressActivity");
                break;
            case CODE_USER_QRCODE://我的二维码
                // Asks the server first whether the QR code entry needs a password or a web page.
                dealIsGetLicense();
                break;
            case CODE_FEEDBACK://用户反馈
                doJumpFeedback();
                break;
            case CODE_GOVERMENT_SERVICE://政务服务
                doJumpNative("/gov/MultiWebviewActivity");
                break;
            // These news strings are matched on the bean's code here, whereas doJump matches them
            // on its type.
            case "news_tuji"://图集详情页面
                doJumpTuJi(icityBean.getId() + "");
                break;
            case "news_common"://通用新闻页面
                doJumpToNewsDetail(icityBean.getId(), icityBean);
                break;
            case "news_special"://专题新闻页面
                doJumpSpecial(icityBean.getId() + "");
                break;
            //我的好友
            case CODE_MY_FRIEND:
                doJumpMyFriends();
                break;
            case CODE_TAB_SECOND:
                // Asks subscribers of the default EventBus to switch tabs through a switch_tab
                // event carrying {"tabIndex":1}.
                MessageEvent event = new MessageEvent("switch_tab");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tabIndex", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event.setData(jsonObject);
                EventBus.getDefault().post(event);
                break;
            default:
                // Any code not listed above starts the login flow tagged ClickHelper.
                LoginUtil.getInstance().toLogin("ClickHelper");
                break;
        }
    }

    /**
     * 先去判断是否需要密码
     */
    @SuppressLint("CheckResult")
    private void dealIsGetLicense() {
        // Posts an empty JSON body with the header flag and acts on the reply on the main thread.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-gateway.example:7443/usercenter/burialPoint/getMyQRCodeIfPwd")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 0000 reads isNeed, isNeedPassword and url from data; any other
                    // code, a failed request or an exception thrown while reading (a missing data
                    // object, for one) passes empty strings, which dealWithQRCode turns into the
                    // plain QR code screen.
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String isNeed = data.optString("isNeed");
                        String isNeedPassword = data.optString("isNeedPassword");
                        String url = data.optString("url");
                        dealWithQRCode(isNeed, url, isNeedPassword);
                    } else {
                        dealWithQRCode("", "", "");
                    }
                }, e -> {
                    dealWithQRCode("", "", "");
                });
    }

    /**
     * Example: isNeed "1", isNeedPassword "1" and a url for which isValidate returns false lead to
     * CheckPwdActivity with a bean carrying that url; isNeed "0" or "" opens QRCodeActivity;
     * isNeed "1" with a url for which isValidate returns true opens nothing.
     */
    private void dealWithQRCode(String isNeed, String gotoUrl, String isNeedPassword) {
        if (TextUtils.equals("1", isNeed)) {
            if (!StringUtil.isValidate(gotoUrl)) {
                // The bean is typed app with normal security, so doJump takes the web path and
                // doJumpAuthWeb opens it with no fingerprint or password step, unless OauthHelper
                // takes it or disableTip is set.
                IcityBean icityBean = new IcityBean();
                icityBean.setLevel(2);
                icityBean.setGotoUrl(gotoUrl);
                icityBean.setType(TYPE_APP);
                icityBean.setSecurity("normal");
                if (TextUtils.equals("1", isNeedPassword)) {
                    ARouter.getInstance()
                            .build("/user/CheckPwdActivity")
                            .withString("title", "验证身份")
                            .withString("type", "type_pwd_4_nothing")
                            .withParcelable("icityBean", icityBean)
                            .navigation();
                } else {//我的二维码
                    doJump(icityBean, false);
                }
            }
        } else {//我的二维码
            // Avatar URL and nickname come from the user info stored by SpHelper; isNeed is sent
            // as false.
            ARouter.getInstance()
                    .build("/cert/QRCodeActivity")
                    .withBoolean("isNeed", false)
                    .withString("imgpath", SpHelper.getInstance().getUserInfoBean().getImgUrl())
                    .withString("nickname", SpHelper.getInstance().getUserInfoBean().getNickName())
                    .navigation();
        }
    }


    private void dealUserCityCode() {//E通卡
        // Navigation happens first; the class lookup after it only feeds DirectJumpInvolvedEnter,
        // and a ClassNotFoundException is printed without undoing the jump.
        try {//跳转到E通卡
            ARouter.getInstance()
                    .build("/user/AccountNumberShowActivity")
                    .withString("comefrom", "direct_jump")
                    .navigation();
            Class cla = Class.forName("com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity");
            new DirectJumpInvolvedEnter(cla);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void startActivityWithAuth(String id) {
        // 已经验证过了，显示已验证跳转
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            switch (id) {
                case CODE_ACCOUNT_VERIFY_ENTER:
                    // getUserInfo must return an AuthUserInfoBean here or the cast throws
                    // ClassCastException; its real name, id number and verified phone are
                    // forwarded as extras.
                    AuthUserInfoBean userInfoBean = (AuthUserInfoBean) BaseApplication.getUserInfo();
                    ARouter.getInstance()
                            .build("/auth/AccountVerifyHomeActivity")
                            .withString("myCustName", userInfoBean.realName)
                            .withString("myCustIdCard", userInfoBean.idNum)
                            .withString("myCustCheckPhone", userInfoBean.realPhoneNum)
                            .withBoolean("nameVerifyStatus", true)
                            .navigation();
                    break;
                case CODE_ACCOUNT_PHONE_VERIFY:
                case CODE_ACCOUNT_FACE_VERIFY:
                    // Both verified codes reach the same screen with KEY_IS_SHOW_VERIFIED and
                    // nameVerifyStatus set to true.
                    ARouter.getInstance()
                            .build("/auth/NormalAccountVerifyActivity")
                            .withBoolean(KEY_IS_SHOW_VERIFIED, true)
                            .withBoolean("nameVerifyStatus", true)
                            .navigation();
                    break;
                default:
                    break;
            }
        } else {
            switch (id) {
                case CODE_ACCOUNT_VERIFY_ENTER:
                    ARouter.getInstance()
                            .build("/auth/NormalAccountVerifyActivity")
                            .withBoolean("nameVerifyStatus", false)
                            .navigation();
                    break;
                case CODE_ACCOUNT_FACE_VERIFY:
                case CODE_ACCOUNT_PHONE_VERIFY:
                    // Unverified face or phone verification needs a login; without one the login
                    // screen opens instead.
                    if (LoginUtil.getInstance().isLogin()) {
                        ARouter.getInstance()
                                .build("/direct/FaceAccountVerifyActivity")
                                .withBoolean("nameVerifyStatus", false)
                                .navigation();
                    } else {
                        doJumpNative("/login/LoginActivity");
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; the singleton keeps this reference for all later CODE_SQUARE
     * and CODE_NEWS dispatches.
     */
    public void setChangeFragmentListener(ChangeFragmentListener changeFragmentListener) {
        mChangeFragmentListener = changeFragmentListener;
    }

    /**
     * Callback receiving the tab index chosen in doJumpNative.
     */
    public interface ChangeFragmentListener {
        void toChangeFragment(int id);
    }

    /**
     * 根据彩色城市的兑换状态跳转到对应页面
     */
    public void getIsExchangeQCS() {
        // Posts an empty body and, on the main thread, chooses one of three destinations from the
        // data object.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-gateway.example:7443/operation/mark.2.0/isExchangedQcs")
                .post()
                .isHaveHeader(true)
                .params(new JSONObject())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply with no data object throws on the next line and reaches the empty
                    // error consumer, so nothing opens; a failed request ends the same way.
                    JSONObject data = jsonObject.optJSONObject("data");
                    boolean isExchangedQcs = data.optBoolean("isExchangedQcs", false);//当前用户是否已兑换积分
                    int isExchangeDeadline = data.optInt("isExchangeDeadline", 0);//是否可参与兑换; 1 可兑换
                    boolean exchangeDeadline = isExchangeDeadline == 1;

                    int isShowAlertForExchange = data.optInt("isShowAlertForExchange", 0);//是否要弹出发现彩色城市的提醒框 1 可以弹出
                    boolean showAlertForExchange = isShowAlertForExchange == 1;

                    IcityBean icityBean = new IcityBean();
                    icityBean.setType("app");
                    // Defaults when fields are absent: empty url, level 2, and "1" for both
                    // isShowTopTitle and isSupportShortcut.
                    icityBean.setGotoUrl(data.optString("url", ""));
                    icityBean.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_colorful_city));
                    icityBean.setLevel(data.optInt("level", 2));
                    icityBean.isShowTopTitle = data.optString("isShowTopTitle", "1");
                    icityBean.isSupportShortcut = data.optString("isSupportShortcut", "1");


                    IcityBean icityBean2 = new IcityBean();
                    icityBean2.setGotoUrl(data.optString("markUrl", ""));
                    icityBean2.setLevel(2);
                    icityBean2.setType("app");
                    icityBean2.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_signin));
                    icityBean2.isShowTopTitle = "1";
                    icityBean2.isSupportShortcut = "0";
                    // isExchangeDeadline 1 with isShowAlertForExchange 1 opens
                    // PreColorfulCityActivity, and with any other alert value opens the colorful
                    // city page; isExchangeDeadline other than 1 opens that page only if
                    // isExchangedQcs is true, else UserIntegralActivity.
                    if (exchangeDeadline) {
                        if (showAlertForExchange) {
                            doJumpNative("/wallet/PreColorfulCityActivity");
                        } else {
                            // doJump takes the app-type web path for this bean, so OauthHelper and
                            // the security check still apply.
                            doJump(icityBean, false);
                        }
                    } else {
                        if (isExchangedQcs) {
                            doJump(icityBean, false);
                        } else {
                            doJumpNative("/wallet/UserIntegralActivity");
                        }
                    }

                }, e -> {

                });
    }

    /**
     * Overwrites isShowTopTitle and level on the caller's bean, so the change stays on that
     * object; newsId travels separately as the id extra.
     */
    public void doJumpToNewsDetail(int newsId, IcityBean icityBean) {
        icityBean.isShowTopTitle = "0";//不显示标题
        icityBean.setLevel(2);
        ARouter.getInstance()
                .build("/hj/CommonNewsDetailActivity")
                .withInt("id", newsId)
                .withParcelable("icityBean", icityBean)
                .navigation();
    }

    /**
     * The atlas screen takes the id as a string, which callers build from the bean's int id.
     */
    public void doJumpTuJi(String id) {
        ARouter.getInstance()
                .build("/hj/TujiNewsDetailActivity")
                .withString("id", id)
                .navigation();
    }

    /**
     * The special-topic screen also takes its id as a string built from the bean's int id.
     */
    public void doJumpSpecial(String id) {
        ARouter.getInstance()
                .build("/hj/SubjectActivity")
                .withString("id", id)
                .navigation();
    }
}
