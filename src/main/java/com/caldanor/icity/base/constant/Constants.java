/*
 * Defines named String keys and int codes so other code can refer to one name instead of repeating
 * a literal. Top-level members are plain keys, action names and request or result codes. Nested
 * interfaces group related values, such as search kinds, verification-code purposes and the type
 * names exchanged with web pages. Every field is implicitly public, static and final, and each one
 * set from a literal is a compile-time constant, so its value is copied into every class that uses
 * it. A changed value only reaches classes recompiled after the change. Several strings repeat
 * across groups, so a value alone does not show which constant produced it.
 */
package com.caldanor.icity.base.constant;

/**
 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>变量定义规则<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
 * 变量名：英文全大写，每个单词以下划线分开；
 * 变量值：除特殊值外，其余全小写，每个单词以下划线分开；
 */
public interface Constants {

    /**
     * The three action names are distinct strings, so a receiver matching them by equality can
     * tell each one apart.
     */
    String ACTION_MSG_UPDATEUI = "action.msg.updateUI";
    String ACTION_MSG_UPDATEMESSAGE = "action.msg.message";
    String ACTION_LOCATION = "action.location.change";

    /**
     * String keys match case-sensitively, so cityLogoUrl and citylogourl would count as two
     * different keys.
     */
    String CITY_LOGO = "cityLogoUrl";
    String CITY_NAME = "cityName";
    String CURRENT_CITY = "curCityName";

    String H5_WITH_CALLBACK = "h5_with_callback";
    String PREPARE_INSTALL_NEW_APK = "install_new_apk";
    String DISCOVERY_NEW_VERSION = "discovery_new_version";
    String UPDATE_CONTENT = "update_content";
    String STATUS = "update_status";
    /**
     * Holds the same "app" as APP_TYPE, SearchType.APP and FLAG_TYPE.APP, so one Java switch on
     * strings cannot use two of these as case labels; duplicate labels do not compile.
     */
    String TYPE_APP = "app";
    String TYPE_WEB = "web";
    String DOWNLOAD_ON_BACKGROUND = "download_on_background";

    /**
     * Shares the value "login" with GetCodeType.LOGIN and JSTYPE_TONATIVE.LOGIN, so they are
     * interchangeable wherever only the string is compared.
     */
    String LOGIN = "login";//头像引导统一使用

    //同步成功
    int CODE_SUCCESS = 1000;
    int LIMIT = 12;
    String COMEFROM = "comefrom";
    String APP_TYPE = "app";
    String GOV_TYPE = "gov";
    String HOME_TYPE = "home";
    /**
     * "news" here also equals NEWSTYPE.COMMON_NEWS, SearchType.NEWS and FLAG_TYPE.NEWS.
     */
    String NEWS_TYPE = "news";
    /**
     * Holds the same 1000 as BaseConfig.MIN_CLICK_DELAY_TIME, but the two are separate constants,
     * so changing one leaves the other unchanged.
     */
    int MIN_CLICK_DELAY_TIME = 1000;// 点击间隔时间
    int SCAN_BACK = 200;//扫码页面回退
    /**
     * Is 1, while NEVER_DOWNLOAD further down is 2, so the two values stay distinct.
     */
    int DOWNLOAD_ON_WIFI = 1;
    int UPDATE_DATA_BY_LOCATION_RESULT = 6;
    String DOWNLOAD_OVER_INSTALL_NOW = "downloaded_install_now";
    String MOBILE_PHONE = "mobilePhone";
    String SHARE_GOAL = "shareGoal";
    String SHARE_STATE = "shareState";
    /**
     * Strings read at runtime are not interned like literals, so these and the other String keys
     * must be compared with equals, not ==.
     */
    String CHECKTOKEN_ON = "on";
    String CHECKTOKEN_OFF = "off";
    //试金石相关
    String ICITY_BEAN = "icityBean";
    String SHARE_TYPE = "shareType";
    /**
     * Nested interfaces are implicitly static, so these keys are read as
     * Constants.MaskLayout.MASK_HOME_PAGE with no instance; FEEDBACK holds the same value as
     * JSTYPE_TONATIVE.FEEDBACK.
     */
    interface MaskLayout {
        String MASK_HOME_PAGE = "mask_home_page";
        String MASK_PROFILE = "mask_profile";
        String MASK_PROFILE_3_4_0 = "mask_profile_3_4_0";
        String MASK_LIFE = "life_mask_layer";
        String FEEDBACK = "feedback";
    }

    String HOME_RIGHT_MENUS = "home_right_menus";
    String ANDROID = "android";
    String IS_CGS = "IS_CGS";
    String VERIFY_FOR_CASH = "verifyForCash";

    String DOWNLOAD_PROGRESS = "show_download_progress";
    /**
     * SearchType
     */
    interface SearchType {
        /**
         * APP and NEWS in this group equal TYPE_APP and NEWS_TYPE, so the enclosing group, not the
         * string, tells them apart.
         */
        String FULL = "full";
        String NEWS = "news";
        String OPERATION = "operation";
        String APP = "app";
        String LOAN = "loan";
        String CHAIN_NEWS = "chain_news";
        String CHAIN_GOODS = "chain_goods";
    }
    /**
     * 新闻类型
     */
    interface NEWSTYPE {
        /**
         * COMMON_NEWS is the bare word news, while NEWS_SCHEME below prefixes each kind with
         * news_, so no value here equals one there.
         */
        String COMMON_NEWS = "news";//普通新闻
        String SPECIAL = "special";//专题
        String TUJI = "tuji";//图集
        String LIV = "liv";//直播
        String VIDEO = "vod";//点播
    }
    /**
     * Intent 的 requestcode
     */
    interface IntentRequestCode {
        /**
         * These are String keys, not int codes; the int request and result codes are the top-level
         * fields from BACK_CODE onward.
         */
        String NEED_RESULT = "needResult";
        String SCAN_RESULT = "scanResult";
    }

    /**
     * 各种邮件类型
     */
    interface SendEmail {
        /**
         * FIND_PWD and FIND_WALLET_PWD hold the same strings as GetCodeType.FIND_PASSWORD and
         * GetCodeType.FIND_WALLET_PASSWORD.
         */
        String RESET_BINDING = "resetBinding";//重置账号绑定
        String FIND_PWD = "findPassword";//找回登录密码
        String BINDING = "binding";//账号绑定
        String FIND_WALLET_PWD = "findWalletPassword";//找回钱包密码
    }

    /**
     * 获取验证码的type
     */
    interface GetCodeType {
        /**
         * All ten values are distinct, and only values are compared, so VERIFY means check and
         * WITHDRAW means cancellation whatever the field names suggest.
         */
        String LOGIN = "login";//登录
        String REGISTER = "register";//注册
        String FIND_PASSWORD = "findPassword";//通过手机号找回登录密码
        String FIND_WALLET_PASSWORD = "findWalletPassword";//通过手机号找回钱包密码
        String VERIFY = "check";//注销或更改手机号验证
        String SET_PASSWORD = "setPassword";//设置登录密码
        String UPDATE_PASSWORD = "updatePassword";//修改登录密码
        String WITHDRAW = "cancellation";//注销账号
        String BIND_MOBILE_PHONE = "bindMobilePhone";//绑定新手机号码
        String KEY_MODIFY = "key_modify";//修改登录密码
    }

    /**
     * This nested interface and the field JSTYPE_TONATIVE.JS_SAFE have the same name but sit in
     * different scopes, so both compile; the field's value is safe.
     */
    interface JS_SAFE{
        String Anti_Spoofing = "Anti_Spoofing";
    }
    interface OpenAppPlatform {
        /**
         * Is -1, below every other int in this interface, so it cannot be mistaken for any of
         * those codes.
         */
        int THIRD_APP_FLAG = -1;
        String INTERNAL_APP = "internal";//内部应用
        String THIRD_APP = "thirdParty";//提供给第三方应用使用
    }


    /***********************安全定位二次认证*******************************/
    interface JSTYPE {
        /**
         * SQLITE, REQ_DATA, OPEN_ID and QUIT here hold the same strings as the JSTYPE_TONATIVE
         * members of the same names.
         */
        String COMMON = "common";
        String LOCATION = "location";
        String QUIT = "quit";
        String IMAGE = "image";
        String ONRESUME = "onResume";
        String PHONE_INFO = "phone";
        String USER = "user";
        String BASE_INFO = "baseInfo";
        String SQLITE = "sqlite";
        String DATA = "data";
        String REQ_DATA = "reqdata";
        String REMIND = "remind";
        /**
         * A deprecated constant only raises a compiler warning where it is used; its value is
         * still compiled into the caller.
         */
        @Deprecated
        String IHEALTH = "ihealth";
        String NET_WORK = "network_info";
        String OPEN_ID = "open_id";
        String DEVICE_INFO = "deviceInfo";
        String SQUARE_ACTIVED="squareActived";
        String USE_SSCARD = "useSocialCard";
        @Deprecated
        String SHORT_VIDEO = "shortvideo";
        @Deprecated
        String VIDEO_UPLOAD = "uploadVideo";

        /********公共安全js协议****************runtime必须加载****************/
        String LICENSES_INFO = "licenseInfo";//营业执照
        /**
         * CROP_IMAGE holds the same cut_avatar string as JSTYPE_TONATIVE.H5_REQUEST_PHOTO.
         */
        String PASSWORD_VER = "socialCardVer";//密码校验
        String APPLY_SSCARD = "socialCard";//申请社保卡
        String CROP_IMAGE = "cut_avatar";//裁剪图片
        String REAL_INFO = "realInfo";//实名认证
        /********结束**************************************************************/
    }

    interface JSTYPE_TONATIVE {
        /**
         * FEED_BACK is gowrite_aihelper and FEEDBACK is feedback, so the two names are not
         * aliases.
         */
        String FEED_BACK = "gowrite_aihelper";
        String FEEDBACK = "feedback";

        String HIDE_TOOLBAR = "hideTitleBar";                // 隐藏toolbar
        String OPEN_APP = "openApp";                        // 跳转native
        String AI_HELPER = "aihelper";
        String AIFEEDBACK = "aifeedback";

        String CHECK_APP_EXIST = "app_check_exist";
        String ANYONE_VERIFICATION = "anyoneface_verification";

        String LOGIN = "login";
        /**
         * "close" also equals JSTYPE_REMIND.CLOSE.
         */
        String CLOSE = "close";                    // 关闭faceverify
        /**
         * PHOTOLIB and CAM hold the same strings as H5_REQUEST_ALBUM and H5_REQUEST_CAMERA below,
         * so a string switch can use only one name from each pair as a case label.
         */
        String PHOTOLIB = "photolib";                    // photolib
        String CAM = "cam";                    // CAM
        String IFLYSDK = "iflySDK";
        String CGSP_TICKET = "cgsp-ticket";            // 云平台单点登录

        String INVITE = "invite";                    // invite
        String WALLET = "wallet";                    // wallet

        String BUS_CODE = "busCode";                 // 公交码
        String DATACACHE = "dateCache";              // 保存/获取本地数据

        String OAUTH = "oauth";                      // oauth
        String SHARE = "share";                      // share
        String SCHEME = "scheme";                    // scheme
        String NAVIGATOR = "navigator";
        String QUIT = "quit";
        String DIALOG = "dialog";
        String LOADING = "loading";
        String SAVE_PHOTO = "savephoto";
        String SAVE_PHOTO_FROM_URL = "saveUrlPhoto";
        String WEB_TITLE = "webtitle";
        String TELEPHONE = "telephone";
        String SQLITE = "sqlite"; //sqlite
        String PERSON_INFO = "gotopersoninfo";
        String FFD = "FFD_SDK";
        String LIVE_PLAY = "live_play";
        String LIVE_OPEN = "live_open";
        String WEB_HTTP_REQUEST = "WebHTTPRequest";
        String UPGRADE = "upgrade";
        String OPEN_FILE = "openfile";
        String AUTH_LIST = "auth_list";
        String AUTH_YKB = "auth_ykb";
        String SCAN = "scan";
        String OPEN_WEB_VIEW = "openWebView";//打开webview
        //小程序动画
        String H5_FOR_APPLET = "applet";
        // 分享
        String SHARE_CONTENT = "share_content";
        String SHARE_SINGLE = "share_single";
        String MULTI_SHARE = "multiShare";
        String CLOSE_SHARE = "close_share";
        String FRIEND_DETAIL = "friendDetail";
        String FRIEND_CHAT = "friendChat";
        /**
         * WECHAT_PAY begins with this value, so startsWith on WebType_iCityPay would match both;
         * only equals keeps them apart.
         */
        String H5_REQUEST_CASHIER = "WebType_iCityPay";
        String H5_REQUEST_PHOTO = "cut_avatar";//裁剪图片
        String WECHAT_PAY = "WebType_iCityPay_WeChatPay";
        String LOCAL_STORAGE = "set_localstorage";
        /**
         * Ends with the FACE_VERIFY string face_verification, so an endsWith or contains test for
         * FACE_VERIFY would also match this value.
         */
        String MULFACE_VERIFICATION = "mulface_verification";
        String HIDE_STATUS_BAR = "hide_status_bar";
        String SHOW_STATUS_BAR = "show_status_bar";
        String STATUSBAR_SAFE_HEIGHT = "statusbar_safe_height";
        String STATUSBAR_THEME_COLOR = "statusbar_theme_color";
        String HIDE_SKELETON = "hide_skeleton";
        String SHOW_SKELETON = "show_skeleton";
        String SHOW_BOTTOM_BAR = "show_bottom_bar";
        String HIDE_BOTTOM_BAR = "hide_bottom_bar"; //hide bottom bar
        String OPEN_TOKEN = "open_token";
        String H5_CONTROL_TITLE_BAR = "set_titlebar_btn";
        String JS_SAFE = "safe";
        String CHANGE_PHONE = "changephone";
        String REQ_DATA = "reqdata";
        String IOT_CONNECT_NET = "IOT";
        /**
         * realname is a prefix of REALNAMENEW's realnameed, so a prefix test for REALNAME also
         * matches REALNAMENEW.
         */
        String REALNAME = "realname";//实名认证异步Action
        String REALNAMENEW = "realnameed";//实名认证同步Action
        String CHECKPWD = "check_password";//密码校验
        //人证合一
        String H5_REQUEST_IDCARD = "WebType_IdCardOcr";
        String FACE_VERIFY = "face_verification";    // faceverification
        String FACE_VERIFY_HUANG_GANG = "faceRecognition";
        String OPEN_ID = "open_id";
        String QILU_BANK = "QiluBankApplyForLoan";
        //CGSP相关
        String CGSP_AUTH = "cgsp-real-auth"; //实名认证
        /**
         * Together with CGSP_TICKET, the cgsp- values are the only hyphenated ones in this group,
         * and they match only with the hyphen kept.
         */
        String CGSP_LOGIN = "cgsp-login"; //登录
        String OPEN_BANK_CARD = "openBankCard";//绑定银行卡
        String OPEN_GOVERMENT_SERVICE_PAGE = "open_gov_gather";//中台服务采集页面
        String CANCLE_AUTH = "cancel_auth";

        //权限开启
        String H5_REQUEST_NOTICE_PERMISSION = "notice_permission";//通知权限
        String H5_REQUEST_ALBUM = "photolib";//相册权限
        String H5_REQUEST_CAMERA = "cam";

        @Deprecated
        String H5_REQUEST_SCALE = "scale";
        @Deprecated
        String H5_REQUEST_CLIP_STATE = "clippingState";
        @Deprecated
        String TRAFFIC_PAYMENT = "WebType_TrafficPayment";//打开交通卡
        String OPEN_NEWS = "openNews";//打开新闻
        @Deprecated
        String OPEN_GOODS = "openGoods";//打开商品
        String OPEN_USER_ADDRESS = "openUserAddress";//打开用户相关页面

        String GET_WIFI_INFO = "getWifiInfo";// 获取WIFI信息

        String SHARE_DOCUMENT = "shareDocument";//分享文件接口

    }

    interface IHEALTH {
        /**
         * Shares its name with the deprecated field JSTYPE.IHEALTH, but it is a separate type that
         * is not deprecated, so using its members raises no deprecation warning.
         */
        String BIND_DEVICE = "bindDevice";
        String DISCONNECTBLE = "disconnectBLEAll";
        String FETCH_BLECONNECT = "fetchBLEConnect";
        String GET_DEVICELIST = "getDeviceList";
        String GET_MY_DEVICELIST = "getMyDeviceList";
        String REGISTER_IHEALTHY = "registerIhealthy";
        String SELECT_SOURCE_DEVICE = "selectSourceDevice";
        String UNBIND = "unbindDevice";
    }

    // h5调用设置导航提示红点的类型
    interface JSTYPE_REMIND {
        /**
         * OPEN and CLOSE form one pair and the two REMINDTYPE values another; CLOSE repeats
         * JSTYPE_TONATIVE.CLOSE.
         */
        String OPEN = "open";
        String CLOSE = "close";
        String REMINDTYPE_MSG = "msg";
        String REMINDTYPE_NOTICE = "noctic";
    }

    // 新闻Scheme
    interface NEWS_SCHEME {
        String COMMON_NEWS = "news_common";
        String TUJI = "news_tuji";
        String SPECIAL = "news_special";
    }

    // 模块flag
    interface FLAG_TYPE {
        /**
         * GOV, NEWS and APP repeat GOV_TYPE, NEWS_TYPE and APP_TYPE, and WEB repeats TYPE_WEB.
         */
        String GOV = "gov";
        String NEWS = "news";
        String LIFE = "life";
        String APP = "app";
        String WEB = "web";
        String LAUNCH = "launch";
        String NONE = "none";
        String HOTNEWS = "hotNews";
        String OPERATION = "operation";//运营位
    }

    /**
     * <p/>
     * 来源
     */
    interface FLAG_COMEFROM {
        String NOTIFY = "notify";
        String MSGLIST = "msglist";
        String AD = "ad";
    }

    //esm 实人 姓名+人脸认证
    int ACCOUNT_SAFE2NAMEVERIFY_REQ = 10000;
    /**
     * At 10000 and 10010, the two account codes sit far above the 103 to 308 codes below, so they
     * cannot collide with them.
     */
    int ACCOUNT_NAME_VERFIY_RESULT = 10010;
    String ACCOUNT_NAME_VERIFY_STATUS = "nameVerifyStatus";
    String ACCOUNT_NAME_VERIFY_FAILURE = "nameVerifyFailure";

    /**
     * 阅读、新闻列表返回的code码
     */
    int BACK_CODE = 105;//返回首页Codestatus
    /**
     * The list codes 103 through 114 are twelve distinct ints with each value used once, so each
     * one names a single case.
     */
    int FINSH_CODE = 104;//结束页面code
    int COMMENT_BACK_CODE = 108;//带id回详情查询评论列表

    int REPLY_DETAIL_BACK_CODE = 110;//带theid回评论详情
    int COMMENT_LIST_BACK_CODE = 112;//回评论列表COdestatus
    String COMMENT_COMMENT = "comment";//评论
    String COMMENT_REPLEY_COMMENT = "replyComment";//回复评论

    String CONTENT_TITLE = "shareTitle";
    String CONTENT_ID = "contentId";

    /**
     * 阅读请求列表的code
     */
    int DETAIL_TO_COMMENT_REQ_CODE = 103;//查询评论列表
    int LOGIN_CODE = 106;//登录
    int COMMENT_LIST_TO_REPLY_DETAIL_REQ_CODE = 113;//分享评论列表到评论详情
    int COMMENT_LIST_TO_COMMENT_REQ_CODE = 109;//分享详情到点击评论
    int RESULT_DETAIL_TO_COMMENT_REQ_CODE = 114;//分享详情到点击评论
    int LIFEWEB_SAFE2NAMEVERIFY_REQ = 107;//姓名认证
    int DETAIL_TO_COMMENT_LIST_REQ_CODE = 111;//直接跳转评论列表

    int NEVER_DOWNLOAD = 2;

    /**
     * Is 307: apart from the 107 name-verification code and the 200 to 207 codes, and one below
     * the 308 face-verification code.
     */
    int LIFEWEB_SAFE2FACENAMEVERIFY_REQ = 307;//姓名人脸认证

    //安全定位
    int LOGIN_SUCCESS = 207;
    /**
     * With SCAN_BACK at 200, LOGIN_BOTTOM_RESULT at 201, VERIFY_TO_SCAN at 202 and LOGIN_SUCCESS
     * at 207, every value in this range is distinct, and PWD_FINGERPRINT_CHECK at 133 overlaps
     * none of them.
     */
    int LOGIN_BOTTOM_RESULT = 201;
    int PWD_FINGERPRINT_CHECK = 133;

    /**
     * <p/>
     * <p/>
     * 安全认证登录
     */
    int VERIFY_TO_SCAN = 202;


    /**
     * A plain 48 whose type carries no unit, so the unit is whatever the reading code applies.
     */
    int COMMON_TOOLBAR_HEIGHT = 48;

    int LIFE_WEB_HUANG_GANG_FACEVERIFY_REQ = 308;//人脸验证

    //验证层级
    int ONLY_FACE = 1000;
    /**
     * The verification levels are 1000, 2000 and 3000; ONLY_FACE has the same 1000 as
     * CODE_SUCCESS, so one int switch cannot list both as case labels.
     */
    int FACE_AND_NAME = 2000;
    int FACE_AND_PHONE = 3000;
}
