package com.caldanor.icity.ib.ref;

/**
 * 全部需要路由的类定义都往这里放
 */
public class RouteContract {
    /**
     * 电子银行
     */
    public static final String EL_RESULT = "com.caldanor.icity.eloan.ElWebResuleDelegate";
    /**
     * 微信服务包
     */
    public static final String WECHAT_PAY = "com.talvotro.comp_pay.PayB2NManager";
    /**
     * 主入口
     */
    public static final String MAIN_ACTIVITY = "com.caldanor.icity.shihezi.modules.main.view.MainActivity";
    /**
     * 个人二维码
     */
    public static final String ACCOUNT_NUMBER = "com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity";

    /**
     * cgsp注入服务
     */
    public static final String CGSP_B2N = "com.caldanor.icity.gov.GovB2nManager";


    /**
     * 悬浮按钮
     */
    public static final String FLOAT_PRESENTER = "com.caldanor.icity.hover.presenter.FloatingBtnPresenter";

    /**
     * 社区e通my
     */
    public static final String ESSC_APP = "com.caldanor.icity.essc.EsscApplication";


    /**
     * 友盟分享
     */
    public static final String UMENG_SHARE = "com.caldanor.icity.share.IcityShareApplication";

    /**
     * 大飞引
     */
    public static final String IFLUTEK = "com.caldanor.icity.feedback.core.FeedBaclApplogic";
    /**
     * 社区e通之间通讯服务
     */
    public static final String ESSC_B2N = "com.caldanor.icity.essc.EsscB2nManager";

    /**
     * 视频直播服务
     */
    public static final String LIVE_VIDEO = "com.caldanor.icity.comp_livevideo.view.SDKInitApplogic";

    //ai全流程
    public static final String FRIEND_CHAT = "com.caldanor.icity.friends.FriendB2nManager";

    //消息跳转分享类
    public static final String SHARE_POPUP = "com.caldanor.icity.share.ShareFullPopUtil";

    //消息跳转分享初始化
    public static final String SHARE_APP = "com.caldanor.icity.share.IcithShareApplication";
    //更换图标
    public static final String CHANGE_ICON = "com.caldanor.busi_city.utils.ChangeDespIconHelper";
    //cgsp工具类
    public static final String CGSP_HELPER = "com.caldanor.icity.gov.CGSPHelperUtil";

   //质量链
    public static final String QYALITY_CHAIN_QH = "com.caldanor.icity.chain.QualityRefHelper";


    //易贷服务
    public static final String  EASY_LOAN_B2N= "com.caldanor.icity.eloan.ELoanB2nManager";

}
