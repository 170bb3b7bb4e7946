/*
 * Collects string constants under one interface so any class can name a destination instead of
 * repeating the literal. Most values are two-segment paths of the form "/group/Name": the first
 * segment groups related screens and the second names an activity or fragment. A few values are
 * full HTTPS addresses instead. Nothing here runs. Every field is implicitly public, static and
 * final, so each value is a compile-time constant that the Java compiler copies into the classes
 * that use it.
 */
package com.caldanor.icity.ib.util;

/**
 * Declares no methods and serves only as a holder of constants. Every value below is a distinct
 * string, so no two names share a value.
 */
public interface RouteHelper {
    /**
     * Names mix styles, such as Privacy and Privacy_logout beside upper-case constants. Callers
     * must use them exactly as spelled, so renaming one breaks every reference to it.
     */
    String Privacy = "/privacy/PrivacyRemindActivity";
    String Privacy_logout = "/privacy/PrivacyLogoutActivity";
    String NOTICE_ACTIVITY = "/app/NoticeRemindActivity";
    String WEB_WARING = "/web/WarningWebViewActivity";
    String MAIN_ACTIVITY = "/app/MainActivity";
    String WEB_FRAGMENT = "/web/WebFragment";
    String EMPTY_FRAGMENT = "/empty/EmptyFragment";
    String USER_WALLET = "/wallet/NewWalletActivity";
    String USER_INTEGRAL = "/wallet/UserIntegralActivity";

    String BUS_CODE = "/bus/BusCodeActivity";

    String GET_VERIFY = "/user/GetVerifyActivity";
    String LOGIN_ACTIVITY = "/login/LoginActivity";
    String CIRCUM_FRAGMENT =  "/circum/CircumFragment";
    /*发现*/
    String SQUARE_FRAGMENT = "/square/SquareFragment";
    /*消息*/
    String MESSAGE_FRAGMENT = "/message/MessageFragment";
    /*我的*/
    String MINE_FRAGMENT = "/mine/MineFragment";

    String HOME_FRAGMENT = "/home/HomeFragment";
    String WEB_ACTIVITY = "/web/WebviewActivity";
    /**
     * This value is in the user2 group, while the similar VERIFY_CODE_ACTIVITY below uses user, so
     * the group segment cannot be inferred from a constant's name.
     */
    String VERIFY_CODE_LOGIN_ACTIVITY = "/user2/VerifyCodeLogInActivity";
    String VERIFY_CODE_ACTIVITY = "/user/VerifyCodeActivity";
    String USER_EDIT_ACTIVITY = "/user/UserInfoEditActivity";
    String SAFE_CENTER = "/user/SafeCenterActivity";
    String COMMON_AUTH = "/gov/CommonAuthActivity";
    String CHECK_PASSWORD_ACTIVITY = "/user/CheckPwdActivity";
    String FIND_PASSWORD_ACTIVITY = "/user/FindPasswordActivity";
    String MULTI_WEB = "/gov/MultiWebviewActivity";

    String CGSP_AUTH_ACTIVITY = "/gov/CgspAuthActivity";
    String WALLET_VERIFY = "/wallet/WalletPwdVerifyActivity";
    String FORGET_WALLET_PWD = "/user/ForgetWalletPasswordActivity";

    String AUTH_ACTIVITY = "/auth/NormalAccountVerifyActivity";
    String FACE_VERIFY_ACTIVITY = "/direct/FaceAccountVerifyActivity";
    String WALLET_PSD_PHONE_CHECK_ACTIVITY = "/wallet/WalletPsdPhoneCheckActivity";
    String SET_WALLET_PSD_ACTIVITY = "/wallet/SetWalletPsdActivity";
    /**
     * Shares its last segment with HJ_NEWSFRAGMENT further down. Only the first segment, news
     * versus hj, tells the two values apart.
     */
    String NEWS_FRAGMENT =  "/news/NewsFragment";
    String NEWS_ACTIVITY = "/news/NewsDetailActivity";
    String QRCODE_ACTIVITY = "/cert/QRCodeActivity";
    String QRCODE_CERT_ACTIVITY = "/cert/QRCodeAndCertActivity";
    /**
     * A full HTTPS address rather than a two-segment path like its neighbours, so it must not be
     * passed where the "/group/Name" form is expected. INVITATION_FRIENDS, IS_EXCHANGE_QCS and
     * GET_PERSONAL_DATA_OF_USER are of the same kind.
     */
    String IS_OPEN_LICENSE = "https://citizen.example:7443/usercenter/burialPoint/getMyQRCodeIfPwd";
    String WITHDRAW_ACTIVITY = "/withdraw/WithDrawActivity";
    String WITHDRAW_RESULT_ACTIVITY = "/withdraw/WithDrawResultActivity";
    String PAY_ACTIVITY = "/pay/CashierActivity";

    String CHECK_ACTIVITY = "/wallet/IdVerifyActivity";
    String CHOOSE_CITY_ACTIVITY = "/city/CityChoseNewActivity";
    String WITHDRAW_FACE_ACTIVITY = "/withdraw/WithDrawFaceActivity";
    String WITHDRAW_ID_ACTIVITY = "/withdraw/WithDrawIDCardActivity";

    String MYFRIEND_ACTIVITY = "/friend/MyFriendsActivity";
    String  SEARCH_FRIEND_BY_CODE  =                    "/friend/SearchFriendByCodeActivity";
    String FRIEND_REQ_LIST = "/friend/FriendsReqListActivity";
    String SQUARE_ACTIVITY = "/square/SquareActivity";
    String WEB_INVITE = "/web/InviteWebView";


    String H5_PERMISSION_ACTIVITY = "/h5/H5PermissionRemindActivity";

    String DIRECT_FACE_RECOGNIZE= "/direct/DirectFaceRecognitionActivity";
    String HUANG_GANG_DIRECT_FACE_RECOGNIZE = "/direct/HuangGangDirectFaceVerifyActivity";

    String COLORFUL_CITY = "/wallet/PreColorfulCityActivity";
    String UPDATE_APP_ACTIVITY = "/update/UpdateAppActivity";
    String ROUTE_ACTIVITY = "/map/RouteActivity";
    String ACCOUNT_NUMBER = "/user/AccountNumberShowActivity";
    String USER_ADDRESS = "/user/AddressActivity";
    String ABOUT_ACTIVITY = "/upgrade/AboutActivity";
    String SCAN_ACTIVITY = "/scan/ScanActivity";
    String MAJOR_EVENT = "/major/MajorEventActivity";
    String HJ_NEWSFRAGMENT = "/hj/NewsFragment";
    String HJ_COMMONNEWS = "/hj/CommonNewsDetailActivity";
    String HJ_TUJI = "/hj/TujiNewsDetailActivity";

    String HJ_SUBJECT = "/hj/SubjectActivity";
    String SETTING_ACTIVITY = "/setting/SettingNewActivity";


    String INVITATION_FRIENDS = "https://citizen.example:7443/icity/apps/invitationFriends/index.html";
    String IS_EXCHANGE_QCS = "https://citizen.example:7443/operation/mark.2.0/isExchangedQcs";


    String FEEDBACK_INFOMATION = "/feedback/FeedbackInformationActivity";
    String FEEDBACK_RECORD = "/feedback/FeedbackRecordListActivity";
    String FEEDBACK_DETAIL = "/feedback/FeedbackDetailActivity";
    String VIDEO_RECORD = "/video/VideoRecordActivity";

    String GET_PERSONAL_DATA_OF_USER = "https://citizen.example:7443/usercenter/user/getPersonalData.V.2.0";


    /**
     * Uses the needhj group, which is separate from the hj group of HJ_NEWSFRAGMENT and the other
     * HJ_ names, even though the constant names share the HJ_ prefix.
     */
    String HJ_CHANNEL_NEED = "/needhj/NewsChannelManagerActivity";

    String HJ_COMMENT_NEED = "/needhj/CommentDialogActivity";

    String ID_CHECK_ACTIVITY = "/check/IDCheckActivity";


    String PWD_LOGIN_ACTIVITY ="/user2/LoginPwdActivity";

    /**
     * 实名认证首页
     */
    String AUTH_HOME="/auth/AccountVerifyHomeActivity";
    /**
     * oauth
     */
    String OAUTH_LOGIN="/oauth/LoginOauthActivity";
    String OAUTH_AUTONYM="/oauth/AutonymActivity";
    String OAUTH_OAUTH="/oauth/OauthActivity";

    /**
     * Sits in the unfeedback group, not the feedback group of FEEDBACK_INFOMATION and its
     * neighbours, despite the shared prefix in the name.
     */
    String FEEDBACK_ACTIVITY = "/unfeedback/FeedbackAIAssistantActivity";

    /**
     * 搜索
     */
    String SEARCH_MORE_ACTIVITY = "/isearch/SearchMoreActivity";
    String SEARCH_ACTIVITY = "/isearch/IcitySearchActivity";

    /**
     * 视频
     */
    String LIVE_VIDEO_ACTIVITY = "/livevideo/LiveVideoActivity";

    String LIVE_PLAY_ACTIVITY = "/livevideo/LivePlayActivity";
    String LIVE_LIST_ACTIVITY = "/livevideo/LiveListActivity";
}
