/*
 * Holds one shared analytics helper object, plus string constants naming events and the parameter
 * keys sent with them. The single instance is created lazily through a nested holder class and
 * reached only through getInstance, since the constructor is private. Every outer-class method
 * except getInstance and getUmChannel has an empty body, so calls in any order change no state and
 * need no setup first; getUmChannel always returns an empty string. MarkPointBean carries a
 * content item's code, id, index, name and type into markSquarePoint and markHomePagePoint, and
 * the nested interfaces group the key and event-id strings callers pass in.
 */
package com.caldanor.icity.base.util;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

/**
 * Countly 埋点工具类
 */
public class CountlyUtil {
    /**
     * Public compile-time constant, so other classes read it as CountlyUtil.PLATFORM_CODE without
     * an instance; unlike the four private values below it, it is visible outside this class.
     */
    public static final String PLATFORM_CODE = "icityapp";
    private static final String DEFAULT_CITY_CODE = "659001";
    private static final String DEFAULT_HOME_MODULE_NAME = "home_other";
    private static final String DEFAULT_CONTENT_CODE = "no_code";
    private static final String DEFAULT_ACCESS_TOKEN = "-1";

    /**
     * Private, so code outside this class cannot create a second object; the holder class below is
     * the only place that calls it.
     */
    private CountlyUtil() {
    }

    /**
     * Returns the same object on every call. The first call triggers initialization of
     * INSTANCE_HOLDER, and Java's class-initialization rules make that creation happen exactly
     * once, even when several threads make the first call at the same moment, with no explicit
     * locking.
     */
    public static CountlyUtil getInstance() {
        return INSTANCE_HOLDER.INSTANCE;
    }

    /**
     * The JVM does not initialize this nested class until getInstance first reads INSTANCE, so
     * merely loading the outer class, or reading PLATFORM_CODE, creates no instance.
     */
    private static class INSTANCE_HOLDER {
        /**
         * Assigned once during class initialization and static final, so it can never be replaced;
         * that is what keeps getInstance returning one object for the life of the process.
         */
        private static final CountlyUtil INSTANCE = new CountlyUtil();
    }

    /**
     * Empty body, so no other method here depends on init having run first; calling it twice, or
     * with null arguments, has no effect.
     */
    public void init(Context context, String appKey) {

    }

    /**
     * 获取UMENG渠道参数
     */
    public String getUmChannel(Context context) {
        // Callers always get an empty string, never null, whatever context is passed, null
        // included, so the result can be used with equals or length without a null check.
        String channel = "";
        return channel;
    }

    /**
     * 推送消息点击量
     */
    public void markNotificationMsgPoint(String eventId) {
    }


    /**
     * 全国版 状态设置上报
     */
    public void markPointWithInfo(String id) {
    }

    /**
     * 城市切换
     */
    public void setLocation(String id, String code, String from, String name) {

    }

    /**
     * 标记数据
     */
    public void markPointWithoutMap(String eventId) {

    }

    /**
     * Private with an empty body: only code inside this class can call it, and a call has no
     * effect.
     */
    private void markMsgPoint(String eventId, String msgId, String
            type) {

    }

    /**
     * 标记数据
     *
     * @param eventId 事件Id
     * @param map     事件参数
     * @param bean    打点信息
     */
    private void markPoint(String eventId, ArrayMap<String, String> map, MarkPointBean bean) {

    }

    /**
     * 自定义参数
     */
    public void markPointWithMap(String eventId, ArrayMap<String, String> map) {


    }

    /**
     * Overload of markPointWithMap with an extra boolean. Both overloads have empty bodies, so
     * true or false, a null map and an empty map all lead to the same outcome.
     */
    public void markPointWithMap(String eventId, ArrayMap<String, String> map, boolean flag) {

    }

    /**
     * 记录屏幕
     */
    public void recordView(String segmentation) {
    }

    /**
     * 标记事件持续时间
     *
     * @param key      关键词
     * @param duration 事件持续时间
     */
    public void markTimeLength(String key, String duration) {

    }

    /**
     * The stamp arrives as a String, like the duration in markTimeLength above, so no parsing or
     * range check happens here, and a value such as "abc" is accepted just as "1700" is.
     */
    public void markTimeStamp(String key, String stamp) {

    }


    /**
     * Keeps no record of started keys, so no matching endEvent call is required, and starting the
     * same key twice is harmless.
     */
    public void startEvent(String key) {

    }

    /**
     * Pairs with startEvent by key in name only; since neither method stores anything, ending a
     * key that was never started, or passing a null segmentation map, changes nothing.
     */
    public void endEvent(String key, ArrayMap<String, String> segmentation) {

    }

    /**
     * 广场点击上报
     */
    public void markSquarePoint(String key, MarkPointBean info) {
    }


    /**
     * 首页 ，底部按钮 ，左上角 ，悬浮球 点击等打点上报
     */
    public void markHomePagePoint(String key, MarkPointBean bean, String target) {
    }

    /**
     * Like the other reporting methods, accepts any strings, null or empty included, with no
     * checks, because the body is empty.
     */
    public void markMsgCenterPoint(String key, String target) {
    }

    /**
     * Empty body, so any event id, a BUS_EVENT constant or any other string, is accepted and has
     * no effect.
     */
    public void markBusPoint(String eventId) {
    }

    /**
     * 关键词
     */
    public void keyWordPoint(String key, String keyWord) {
    }

    /**
     * 悬浮按钮打点上报
     */
    public void markFloatBtnPoint(ArrayMap<String, String> address) {
    }

    /**
     * 带有资讯的打点 -上报
     */
    public void markNormalPoint(String key, ArrayMap<String, String> map) {
    }

    /**
     * Holds no reference to the Activity after returning, so it cannot keep that Activity alive;
     * onStart and onStop need no pairing because neither stores state.
     */
    public void onStart(Activity activity) {

    }

    public void onStop() {

    }

    /**
     * The three buriedPoint variants each take a single event id and have empty bodies, so
     * choosing one over another changes nothing at run time.
     */
    public void buriedPoint(String eventId) {
    }

    public void buriedPointWithPlatForm(String eventId) {
    }

    /**
     * 登录埋点
     */
    public void buriedPointWithUserId(String eventId) {

    }

    /**
     * Mutable holder, static so it can be created without a CountlyUtil instance. Its setters do
     * no validation: any String, null included, is stored exactly as given, and a caller may reuse
     * one bean across several calls.
     */
    public static class MarkPointBean {
        /**
         * Fields have package access, so classes in com.caldanor.icity.base.util can read and
         * write them directly, bypassing the accessors below.
         */
        String code;
        String id;
        /**
         * Primitive int: an unset index reads as 0 rather than null, so 0 cannot be told apart
         * from never set, while the String fields default to null.
         */
        int index;
        String name;
        String simType;
        String type;

        public String getSimType() {
            return simType;
        }

        public void setSimType(String simType) {
            this.simType = simType;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The four values equal EVENT_KEY.LIVE_CLOSE_CLICK, LIVE_COMMENT_CLICK, LIVE_SHARE_CLICK and
     * LIVE_PLAY_VISIT, so either constant names the same event; EVENT_KEY.LIVE_HISTORY_CLICK has
     * no counterpart here. Interface fields are implicitly public static final.
     */
    public interface LIVE_EVENT {
        String JINAN_ZB_HOME_CLOSE = "jinan_ZB_home_close";
        String JINAN_ZB_HOME_INPUT = "jinan_ZB_home_input";
        String JINAN_ZB_HOME_SHARE = "jinan_ZB_home_share";
        String JINAN_ZB_HOME_VIEW = "jinan_ZB_home_view";
    }

    /**
     * All twelve values are identical up to and including the second underscore and differ only
     * after it; the Unicode escapes are part of each id, so editing one character produces a
     * different event id.
     */
    public interface BUS_EVENT {
        String BUS_ADD_CARDS = "JN_WCSSGJ\uff08WGZFB\uff09_\u672a\u6dfb\u52a0\u94f6\u884c\u5361\u9875\u9762\u6dfb\u52a0\u6309\u94ae\u70b9\u51fb\u91cf";
        String BUS_ADD_CARDS_VIEW = "JN_WCSSGJ\uff08WGZFB\uff09_\u94f6\u884c\u5361\u7ba1\u7406\u9875\u9762\u6dfb\u52a0\u6309\u94ae\u70b9\u51fb\u91cf";
        String BUS_CARDS = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u5361\u7ba1\u7406\u70b9\u51fb\u91cf";
        String BUS_CODE_VIEW = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762UV/PV";
        String BUS_DELETE_CARDS_VIEW = "JN_WCSSGJ\uff08WGZFB\uff09_\u94f6\u884c\u5361\u9875\u9762\u5220\u9664\u6309\u94ae\u70b9\u51fb\u91cf";
        String BUS_DES = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u4f7f\u7528\u8bf4\u660e\u70b9\u51fb\u91cf";
        String BUS_ENTER_MENU = "JN_WCSSGJ\uff08WGZFB\uff09_\u9996\u9875\u53f3\u4e0a\u89d2\u4e58\u8f66\u7801PV";
        String BUS_MORE = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u66f4\u591a\u6309\u94ae\u70b9\u51fb\u91cf";
        String BUS_OPEN = "JN_WCSSGJ\uff08WGZFB\uff09_\u672a\u5f00\u901a\u9875\u9762\u7acb\u5373\u5f00\u901a\u6309\u94ae\u70b9\u51fb\u91cf";
        String BUS_PAY_SETTING = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u652f\u4ed8\u7ba1\u7406\u70b9\u51fb\u91cf";
        String BUS_RECORD = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u4e58\u8f66\u8bb0\u5f55\u70b9\u51fb\u91cf";
        String BUS_REFRESH = "JN_WCSSGJ\uff08WGZFB\uff09_\u4e58\u8f66\u7801\u9875\u9762\u5237\u65b0\u6309\u94ae\u70b9\u51fb\u91cf";
    }

    /**
     * Values meant for the POINT_KEY.ACTION_TYPE key, whose own comment lists click and delete;
     * matching is by exact, case-sensitive string, so "Click" would not equal MSG_CLICK.
     */
    public interface MSG_ACTION_TYPE {
        /**
         * 推送-点击
         */
        String MSG_CLICK = "click";

        /**
         * 推送-删除
         */
        String MSG_DELETE = "delete";
    }

    /**
     * Parameter keys for segmentation maps such as the ArrayMap arguments above. ID and APP_ID
     * both hold "id", so putting both into one ArrayMap leaves one entry, holding whichever value
     * was put last.
     */
    public interface POINT_KEY {
        /**
         * 用户安装版本
         */
        String APP_VERSION = "version";
        /**
         * 启动APP 事件 名
         */
        String ENTER_APP = "Countly_AppStart";

        /**
         * 网络连接方式 网络类型
         */
        String NET_TYPY = "reachability";

        /**
         * 手机信运商 类型
         */
        String SIM_TYPY = "sim_operator";

        /**
         * 平台编号
         */
        String PLATFORM = "platform_code";

        /**
         * 系统类型
         */
        String SYSTEM = "system_version";

        /**
         * 机型
         */
        String DEVICE = "device_name";

        /**
         * 推送动作类型，值为 click delete
         */
        String ACTION_TYPE = "action_type";

        /**
         * 推送消息Id
         */
        String MSG_ID = "msgId";

        /**
         * 内容编码
         */
        String ID = "id";

        /**
         * 模块点击序号
         */
        String INDEX = "index";

        /**
         * 标记信息类型 ，值为 资讯、视频、广告等
         */
        String TYPE = "type";

        /**
         * 不同城市 的平台 编号
         */
        String APP_ID = "id";

        /**
         * 资讯ID
         */
        String CONTENT_ID = "content_id";

        /**
         * 资讯类型
         */
        String CONTENT_TYPE = "content_type";

        /**
         * 资讯 code
         */
        String CODE = "content_code";

        /**
         * 资讯 名称
         */
        String NAME = "content_name";

        /**
         * 模块 名称
         */
        String MODULE_NAME = "module_code";

        /**
         * 城市 code
         */
        String CITY_CODE = "city_code";

        /**
         * 广场 城市编码
         */
        String CITY_CODE_FOR_SWITCH = "cityCode";

        /**
         * 用户 登录ID
         */
        String USER_ID = "userId";

        /**
         * 来源
         */
        String FROM = "from";

        /**
         * 城市 -名称
         */
        String CITY_NAME = "cityName";

        /**
         * 搜索 关键词
         */
        String KEY_WORD = "keyword";

        /**
         * 系统 上报时间戳 进入APP
         */
        String TIME_STAMP = "timestampicity";

        /**
         * 几秒等类型名称
         */
        String TIME_LENGTH = "timeInSeconds";

        /**
         * Keys mix camelCase (custId, userId, cityCode) with snake_case (city_code, content_id);
         * map keys match by exact string, so cityCode and city_code are two separate entries.
         */
        String CUST_ID = "custId";

        /*
       广场 停留时长
     */
        String STAY_TIME = "stayTime";

        /*
       到达页数
     */
        String PAGE_ENTER = "到达页数";

        /*
        下载地址
       */
        String APP_STORE = "downLoad";

        /**
         * A bare word, unlike WALLET_NUM and the other _NUM constants below, whose values are full
         * prefixed names.
         */
        String NUM = "num";


        /*
      钱包
    */
        String WALLET_NUM = "quanguo_mine_wallet_num";

        /*
         红包
       */
        String HONGBAO_NUM = "quanguo_wallet_hongbao_num";

        /*
         优惠券
       */
        String YOUHUIQUAN_NUM = "quanguo_wallet_youhuiquan_num";

        /*
         五彩石
       */
        String WUCAISHI_NUM = "quanguo_wallet_wucaishi_num";

        /*
      钱包 停留时长
    */
        String WALLET_STAY_TIME = "quanguo_mine_wallet_staytime";

        /*
     红包 停留时长
   */
        String HONGBAO_STAY_TIME = "quanguo_mine_hongbao_staytime";

        /*
      钱包APP
    */
        String WALLET_APP = "quanguo_wallet_APP";
    }

    /**
     * Event ids used verbatim, ranging from plain ASCII to text with Chinese characters.
     * TOUCH_3D_HEADER, SHORT_CUT_HEADER, TOP_RIBBON_CLICK and DROP_DOWN_MENU_HEADER end in a
     * hyphen or underscore, so appending a suffix yields a separated id: TOUCH_3D_HEADER + "x"
     * gives "3DTouch-x".
     */
    public interface EVENT_KEY {


        /*
      im聊天 num
    */
        String SEND_MSG_NO = "QG_SJGX_聊天使用量";


        /*
      消息中心点击 num
    */
        String MSG_CLICK_NO = "QG_SJGX_消息中心点击量";

        /*
      手机号邀请 num
    */
        String SMS_INVITE_FRIENDS = "QG_SJGX_手机号邀请使用量";


        /*
      手机号添加朋友 num
    */
        String PHONE_NO_ADD_FRIENDS = "QG_SJGX_手机号添加使用量";


        /*
      通讯录添加朋友 num
    */
        String PHONE_BOOK_ADD_FRIENDS = "QG_SJGX_通讯录添加使用量";


        /*
     二维码添加朋友 num
   */
        String QRCODE_ADD_FRIENDS = "QG_SJGX_扫码添加使用量";


        /*
      通讯录邀请朋友 num
    */
        String PHONE_BOOK_INVITE_FRIENDS = "QG_SJGX_通讯录邀请使用量";


        /*
         消息中心 pv
       */
        String MSG_CENTER_EVENT = "pingtai_xiaoxi";

        /*
       消息 pv
     */
        String NOTIFICATION_NOTICE = "notification_xiaoxi";

        /**
         * 使用时长
         */
        String LENGTH_OF_USE = "lengthOfUse";

        /**
         * 登陆
         */
        String LOGIN_IN_CLICK = "logInClicked";

        /**
         * 登出
         */
        String LOGIN_OUT_CLICK = "logOutClicked";

        /**
         * 城市
         */
        String SWITCH_CITY="用户城市切换";



        /**
         * 钱包
         */
        String WALLET_KEY = "MyWallet";


        /**
         * 3D Touch 点击事件头
         */
        String TOUCH_3D_HEADER = "3DTouch-";

        /**
         * 快捷方式点击事件头
         */
        String SHORT_CUT_HEADER = "快捷方式-";

        /**
         * 全局按钮点击事件头
         */
        String TOP_RIBBON_CLICK = "QG_XBSY_";

        /**
         * 首页运营推荐点击
         */
        String OPERATION_CLICK = "home_operation";

        /**
         * 首页核心运营位点击
         */
        String CORE_OPERATION_CLICK = "home_core_operation";

        /**
         * 首页快捷方式点击
         */
        String SHORT_CUT_CLICK = "home_coreApp";

        /**
         * 首页重点应用
         */
        String HOME_KEY_APP = "home_key_apps";

        /**
         * 首页新样式应用
         */
        String HOME_NEW_CORE_APP = "home_new_style_apps";

        /**
         * 首页Banner点击
         */
        String BANNER_CLICK = "home_bannerClicked";

        /**
         * 首页新版Banner
         */
        String NEW_BANNER_CLICK = "home_banner_new";

        /**
         * 首页热门应用
         */
        String ICON_BOX_CLICK = "home_icon_box";

        /**
         * 首页快捷方式-新类型
         */
        String ICON_BOX_NEWTYPE_CLICK = "home_icon_box_newtype";

        /**
         * 首页资讯轮播
         */
        String INFORMATION_ROTATION_CLICK = "home_information_rotation";

        /**
         * 首页新版资讯轮播
         */
        String NEW_INFORMATION_ROTATION_CLICK = "home_new_information_rotation";

        /**
         * 首页弹窗广告
         */
        String POP_UP_AD_CLICK = "popUpClicked";

        /**
         * 悬浮按钮点击
         */
        String FLOAT_BUTTON_CLICK = "floatButtonClicked";

        /**
         * 首页精选热销点击
         */
        String LIST_PLUS_CLICK = "home_listplus";

        /**
         * 首页用户常用榜单
         */
        String USER_COLLECTIONS_CLICK = "home_collections";

        /**
         *  首页新闻内容
         */
        String INFORMATION_CLICK = "home_information";

        /**
         * 首页单个活动
         */
        String SINGLE_ACTIVITY_CLICK = "home_single_activety";

        /**
         * 首页垂直资讯大卡片
         */
        String VERTICAL_CARD_NEW_CLICK = "home_vertical_card_large";

        /**
         * 首页垂直运营位
         */
        String OPERATION_VERTICAL_CLICK = "home_operation_vertical";

        /**
         * 首页分页标题点击者
         */
        String HOME_CORE_SLIDE = "分页核心模块";

        /**
         * 首页运营推荐点击
         */
        String HOME_QUALITY_CODE = "home_quality_code";

        /**
         * 首页运营推荐点击左边
         */
        String HOME_QUALITY_LEFTSUB = "home_quality_leftSub";

        /**
         * 首页运营推荐点击右边
         */
        String HOME_QUALITY_RIGHTSUB = "home_quality_rightSub";

        /**
         * 首页红包广场点击
         */
        String HOME_BONUS_INTERACTION = "home_bonus_interaction";

        /**
         * 首页服务推荐
         */
        String HOME_SERVICE_RECOMMENDATION = "home_service_recommendation";

        /**
         * 首页全国每日资讯
         */
        String NEWS_DAILY = "information_dailyNewsSelected";

        /**
         * 首页全国漫漫看世界
         */
        String NEWS_TRAVEL_WORLD = "information_travelWorldSelected";

        /**
         * 首页啄木鸟说
         */
        String NEWS_WOOD_PECKER = "information_woodpeckerSaySelected";

        /**
         * 首页炫彩城市区域卡片点击
         */
        String COLORFUL_CITY_CARDS_CLICK = "home_colorful_city_cards";


        /**
         * 首页炫彩城市区域核心模块点击
         */
        String COLORFUL_CITY_CORE_CLICK = "home_colorful_city_core";

        /**
         * 首页五彩石
         */
        String COLORFUL_STONE = "五彩石";

        /**
         * 继续实名认证
         */
        String CONTINUE_VERIFY = "jn_continue_idCertification";

        /**
         * 首页炫彩城市区域点击
         */
        String COLORFUL_CITY_AD_CLICK = "home_colorful_city_ad";

        /**
         * 带分享模块的H5单位
         */
        String THIRD_APP_SHARE_CLICK = "JN_DSFYYZJFXGN_分享按钮点击量";

        /**
         * 启动页
         */
        String LAUNCH_CLICK = "launchClicked";

        /**
         * 进入首页时间戳
         */
        String HOME_COME_TIMESTAMP = "home_comeTimestamp";

        /**
         * 离开首页时间戳
         */
        String HOME_LEAVE_TIMESTAMP = "home_leaveTimestamp";

        /**
         * 首页城市视频
         */
        String HOME_CITY_VIDEO = "home_city_video";


        /**
         * These five share the prefix quanguo_signin_dxlogin_ and differ only in the final
         * segment, such as pv versus successnum.
         */
        String VISIT = "quanguo_signin_dxlogin_pv";
        String LOGIN_PWD_LOGIN = "quanguo_signin_dxlogin_codeloginclick";
        String LOGIN_GET_CODE = "quanguo_signin_dxlogin_messageclick";
        String LOGIN_WX_CLICK = "quanguo_signin_dxlogin_wxclick";
        String LOGIN_SUCCESS = "quanguo_signin_dxlogin_successnum";

        /**
         * WX_BIND_SKIP_CLICK does not follow the quanguo_signin_wxbond_ prefix of the two lines
         * above, so a search by that prefix will not find it.
         */
        String WX_BOND_PV = "quanguo_signin_wxbond_pv";
        String WX_BOND_SUCCESS = "quanguo_signin_wxbond_successnum";
        String WX_BIND_SKIP_CLICK = "quanguo_wxbind_ignore_num";

        /**
         * The UV and PV ids differ only in their last segment; REGISTER_CLICK further down is a
         * separate id with no prefix.
         */
        String REGISTER_VISIT_UV = "quanguo_signup_register_uv";
        String REGISTER_VISIT_PV = "quanguo_signup_register_pv";
        String REGISTER_WX = "quanguo_signup_register_wxclick";
        String REGISTER_SUCCESS = "quanguo_signup_register_successnum";

        /**
         * Each id for this group has the mine_ prefix and ends in Clicked.
         */
        String MINE_USER_INFORMATION = "mine_personalInformationClicked";
        String MINE_HEALTH_CODE_CLICK = "mine_electronicHealthCardClicked";
        String MINE_RED_BAG_CLICK = "mine_signRedBagClicked";
        String MINE_WALLET_CLICK = "mine_walletClicked";
        String MINE_SCORE_CLICK = "mine_scoreClicked";
        String MINE_TRUE_NAME_CLICK = "mine_trueNameClicked";
        String MINE_SETTING_CLICK = "mine_settingClicked";

        /**
         * Each UNICOM_ value differs from its MOBILE_ partner only in the numeric segment after
         * quanguo_, and each QUICK_LOGIN id differs from its QUICK_BIND counterpart only in login
         * versus bind.
         */
        String UNICOM_QUICK_LOGIN_CLICK = "quanguo_10000login_oneclick_num";
        String MOBILE_QUICK_LOGIN_CLICK = "quanguo_10086login_oneclick_num";
        String UNICOM_QUICK_BIND_CLICK = "quanguo_10000bind_oneclick_num";
        String MOBILE_QUICK_BIND_CLICK = "quanguo_10086bind_oneclick_num";
        String UNICOM_OTHER_LOGIN_CLICK = "quanguo_10000_commonlogin_num";
        String MOBILE_OTHER_LOGIN_CLICK = "quanguo_10086_commonlogin_num";



        String MINE_USER_MEDAL ="创世勋章";




        String FACE_AUTHENTICATION = "FaceAuthentication";
        /**
         * Holds the same string as COUNTLY_WEBVIEWDURATION below, so a report under either
         * constant uses one event id, webview_duration.
         */
        String WEBVIEW_USEAGE_LENGTH = "webview_duration";


        /**
         * These ids form two sets, JTCX and WXYJ, each ending in ICON, YES, NO, SKIP or VIEW, then
         * END_OK and END_VIEW; both VIEW constants are spelled GUIDElAYER with a lowercase l, and
         * references must use that exact spelling.
         */
        String GUIDELAYER_JTCX_LOGO_CLICK = "JN_APPYD-JTCX_ICON";
        String GUIDELAYER_JTCX_EXPERIENCE_NOW = "JN_APPYD-JTCX_YES";
        String GUIDELAYER_JTCX_DONTNEED_NOW = "JN_APPYD-JTCX_NO";
        String GUIDELAYER_JTCX_SKIP = "JN_APPYD-JTCX_SKIP";
        String GUIDElAYER_JTCX_VIEW = "JN_APPYD-JTCX_VIEW";
        String GUIDELAYER_WXYJ_LOGO_CLICK = "JN_APPYD-WXYJ_ICON";
        String GUIDELAYER_WXYJ_EXPERIENCE_NOW = "JN_APPYD-WXYJ_YES";
        String GUIDELAYER_WXYJ_DONTNEED_NOW = "JN_APPYD-WXYJ_NO";
        String GUIDELAYER_WXYJ_SKIP = "JN_APPYD-WXYJ_SKIP";
        String GUIDElAYER_WXYJ_VIEW = "JN_APPYD-WXYJ_VIEW";
        String GUIDELAYER_ENDPAGE_OK = "JN_APPYD-END_OK";
        String GUIDELAYER_ENDPAGE_VIEW = "JN_APPYD-END_VIEW";



        String GOV_SERVICE_HOME = "QG_ZFBSJHY_tab";

        String COUNTLY_WEBVIEWDURATION = "webview_duration";


        /**
         * 我的tab
         */
        String COUNTLY_MINEDURATION = "Countly_MineDuration";

        /**
         * 消息tab
         */
        String COUNTLY_NOTIFICATIONDURATION = "Countly_NotificationDuration";

          /**
         * 首页tab
         */
        String COUNTLY_HOMEDURATION = "Countly_HomeDuration";

          /**
         * 广场tab
         */
        String COUNTLY_SQUAREDURATION = "Countly_SquareDuration";

        /**
         * 周边tab
         */
        String COUNTLY_AROUNDDURATION = "Countly_AroundDuration";

        /**
         * 新资讯tab
         */
        String COUNTLY_NEWINFODURATION = "Countly_NewInfoDuration";

        /**
         * 旧资讯tab
         */
        String COUNTLY_OLDINFODURATION = "Countly_OldInfoDuration";

        /**
         * 广场点击
         */
        String SQUARE_CLICK = "squareClicked";

        /**
         * 广场new 点击
         */
        String SQUARE_NEW_CLICK = "new_square";

        /**
         * 周边点击
         */
        String AROUND_CLICK = "Countly_AroundClick";

        /**
         * 截图分享
         */
        String SHOT_SCREEN_SHARE = "_JTFX_截图次数";

        /**
         * 新用户注册
         */
        String REGISTER_CLICK = "registerClicked";

        /**
         * 直播页访问
         */
        String LIVE_PLAY_VISIT = "jinan_ZB_home_view";

        /**
         * 直播评论
         */
        String LIVE_COMMENT_CLICK = "jinan_ZB_home_input";

        /**
         * 直播分享
         */
        String LIVE_SHARE_CLICK = "jinan_ZB_home_share";

        /**
         * 直播关闭
         */
        String LIVE_CLOSE_CLICK = "jinan_ZB_home_close";

        /**
         * 直播往期
         */
        String LIVE_HISTORY_CLICK = "jinan_ZB_home_past";

        /**
         * 下拉菜单头部事件key
         */
        String DROP_DOWN_MENU_HEADER = "下拉菜单_";

        /**
         * 滚动资讯 点击
         */
        String NEWS_DETAIL = "information_detail";

        /**
         * 搜索结果 更多点击
         */
        String SEARCH_MORE_CLICK = "quanguo_inspurquery_moreputput_click";

        /**
         * 智能助手 pv
         */
        String FEEDBACK_AI_ASSISTANT = "quanguo_inspurrobot_pv";

        /**
         * 智能助手 停留时长
         */
        String FEEDBACK_AI_DURATION = "caldanor_robot_duration";

        /**
         * 意见反馈编辑 pv
         */
        String FEEDBACK_EDIT = "quanguo_inspurfeedback_edit_pv";

        /**
         * 意见反馈提交点击
         */
        String FEEDBACK_SUBMIT = "quanguo_inspurfeedback_submit_click";

        /**
         * 扫一扫
         */
        String SCAN = "quanguo_inspurscan_pv";

        /**
         * 扫码报告页面
         */
        String SCAN_REPORT = "quanguo_inspurscan_report_pv";

        /**
         * 扫码报告 人脸查询 点击
         */
        String SCAN_REPORT_CLICK = "quanguo_inspurscan_report_click";

        /**
         * 首页搜索点击
         */
        String SEARCH_KEY_CLICK = "quanguo_inspursearch";

        /**
         * 搜索结果输出
         */
        String SEARCH_OUTPUT = "quanguo_inspurquery_output";

        /**
         * 搜索页面输入
         */
        String SEARCH_INPUT = "quanguo_inspurquery_input";

        /**
         * 搜索结果较少时点击
         */
        String SEARCH_OUTPUT_FEW_CLICK = "quanguo_inspurquery_output_few_click";

        /**
         * 搜索无结果
         */
        String SEARCH_OUTPUT_NULL = "quanguo_inspurquery_output_null";

        /**
         * 搜索页停留时长
         */
        String SEARCH_DURATION = "caldanor_search_duration";

        /**
         * 搜索推荐
         */
        String SEARCH_RECOMMEND = "quanguo_inspurquery_input_tuijian";

        /**
         * 网页崩溃
         */
        String WEB_CRASH = "web_crash";

        /**
         * 网页加载错误
         */
        String WEB_ERROR_ERROR = "web_received_error";

        /**
         * 资讯网页加载错误
         */
        String WEB_ERROR_NEWS = "web_received_error_news";

        /**
         * 网页 SSL 错误
         */
        String WEB_ERROR_SSL_ERROR = "web_received_sslerror";
    }
}
