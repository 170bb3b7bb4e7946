/*
 * Builds ARouter's route table by hand from a fixed list of path and class-name pairs. Each class
 * is resolved by name, so a class that cannot be loaded is skipped instead of failing the whole
 * load. load() then hands the resolved map to ARouter's LogisticsCenter as one dynamic group and
 * adds the library's own generated group. Last, it writes the login interceptor into Warehouse's
 * interceptor index by reflection. The class keeps no state of its own; everything it produces
 * lives in ARouter's static tables afterwards.
 */
package com.caldanor.icity.shihezi.core;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;

/**
 * The app's route table: every path the code navigates to whose class exists. ARouter finds its generated route
 * classes by scanning the app's dex files, and there are none here, so the table is loaded before ARouter.init,
 * together with ARouter's own service group and the login gate (LoginInterceptorImpl). A class that is not in the
 * build gets no route.
 */
public class AppRoutes {
    private static final String TAG = "AppRoutes";

    /**
     * Each row is {route path, fully qualified class name}. Row order does not matter, because
     * rows land in a HashMap keyed by path, where a repeated path keeps its last row. Every path
     * needs a second slash after the leading one, because load() cuts the group out between them.
     * A path such as "/solo" makes indexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException, which the per-row catch does not handle.
     */
    private static final String[][] ROUTES = {
            {"/app/MainActivity", "com.caldanor.icity.shihezi.modules.main.view.MainActivity"},
            {"/app/NoticeRemindActivity", "com.caldanor.icity.shihezi.modules.main.view.NoticeRemindActivity"},
            {"/auth/AccountVerifyHomeActivity", "com.talvotro.comp_auth.activity.AccountVerifyHomeActivity"},
            {"/auth/NormalAccountVerifyActivity", "com.talvotro.comp_auth.activity.NormalAccountVerifyActivity"},
            {"/bus/BusCodeActivity", "com.caldanor.icity.buscode.view.BusCodeActivity"},
            {"/cert/QRCodeActivity", "com.caldanor.busi_cert.ui.activity.QRCodeActivity"},
            {"/cert/QRCodeAndCertActivity", "com.caldanor.busi_cert.ui.activity.QRCodeAndCertActivity"},
            {"/check/IDCheckActivity", "com.caldanor.comp_user_center.forgetpassword.activity.IDCheckActivity"},
            {"/city/CityChoseNewActivity", "com.caldanor.busi_city.activity.CityChoseNewActivity"},
            {"/direct/DirectFaceRecognitionActivity", "com.talvotro.comp_auth.activity.DirectFaceRecognitionActivity"},
            {"/direct/FaceAccountVerifyActivity", "com.talvotro.comp_auth.activity.FaceAccountVerifyActivity"},
            {"/direct/HuangGangDirectFaceVerifyActivity", "com.talvotro.comp_auth.activity.HuangGangDirectFaceVerifyActivity"},
            {"/empty/EmptyFragment", "com.caldanor.icity.shihezi.modules.main.EmptyHomeFragment"},
            {"/feedback/FeedbackDetailActivity", "com.caldanor.icity.feedback.view.FeedbackDetailActivity"},
            {"/feedback/FeedbackInformationActivity", "com.caldanor.icity.feedback.view.FeedbackInformationActivity"},
            {"/feedback/FeedbackRecordListActivity", "com.caldanor.icity.feedback.view.FeedbackRecordListActivity"},
            {"/gov/CgspAuthActivity", "com.caldanor.icity.gov.view.CgspAuthActivity"},
            {"/gov/CommonAuthActivity", "com.caldanor.icity.gov.view.CommonAuthActivity"},
            {"/gov/MultiWebviewActivity", "com.caldanor.icity.gov.view.MultiWebviewActivity"},
            {"/h5/H5PermissionRemindActivity", "com.caldanor.icity.web.view.H5PermissionRemindActivity"},
            {"/hj/CommonNewsDetailActivity", "com.caldanor.icity.hjnews.view.CommonNewsDetailActivity"},
            {"/hj/NewsFragment", "com.caldanor.icity.hjnews.view.NewsFragment"},
            {"/hj/SubjectActivity", "com.caldanor.icity.hjnews.view.SubjectActivity"},
            {"/hj/TujiNewsDetailActivity", "com.caldanor.icity.hjnews.view.TujiNewsDetailActivity"},
            {"/home/HomeFragment", "com.caldanor.busi_home.HomePageFragment"},
            {"/isearch/IcitySearchActivity", "com.caldanor.icity.search.view.IcitySearchActivity"},
            {"/isearch/SearchMoreActivity", "com.caldanor.icity.search.view.SearchMoreActivity"},
            {"/login/LoginActivity", "com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity"},
            {"/major/MajorEventActivity", "com.caldanor.busi_home.MajorEventActivity"},
            {"/message/MessageFragment", "com.caldanor.icity.message.view.MessageFragment"},
            {"/mine/MineFragment", "com.caldanor.comp_user_center.mine.MineFragment"},
            {"/needhj/CommentDialogActivity", "com.caldanor.icity.hjnews.view.CommentDialogActivity"},
            {"/needhj/NewsChannelManagerActivity", "com.caldanor.icity.hjnews.view.NewsChannelManagerActivity"},
            {"/news/NewsDetailActivity", "com.caldanor.icity.news.view.NewsDetailActivity"},
            {"/news/NewsFragment", "com.caldanor.icity.news.view.NewsFragment"},
            {"/oauth/AutonymActivity", "com.caldanor.icity.oauth.AutonymActivity"},
            {"/oauth/LoginOauthActivity", "com.caldanor.icity.oauth.LoginOauthActivity"},
            {"/oauth/OauthActivity", "com.caldanor.icity.oauth.OauthActivity"},
            {"/pay/CashierActivity", "com.talvotro.comp_pay.view.CashierActivity"},
            {"/privacy/PrivacyLogoutActivity", "com.caldanor.busi_home.PrivacyLogoutActivity"},
            {"/privacy/PrivacyRemindActivity", "com.caldanor.busi_home.PrivacyRemindActivity"},
            {"/scan/ScanActivity", "com.caldanor.icity.scan.ScanActivity"},
            {"/setting/SettingNewActivity", "com.caldanor.comp_user_center.settings.activity.SettingNewActivity"},
            {"/square/SquareActivity", "com.caldanor.icity.square.view.SquareActivity"},
            {"/square/SquareFragment", "com.caldanor.icity.square.view.SquareFragment"},
            {"/unfeedback/FeedbackAIAssistantActivity", "com.caldanor.icity.feedback.view.FeedbackAIAssistantActivity"},
            {"/update/UpdateAppActivity", "com.caldanor.comp_update.UpdateAppActivity"},
            {"/upgrade/AboutActivity", "com.caldanor.comp_user_center.settings.activity.AboutActivity"},
            {"/user/AccountNumberShowActivity", "com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity"},
            {"/user/AddressActivity", "com.caldanor.comp_user_center.address.activity.AddressActivity"},
            {"/user/CheckPwdActivity", "com.caldanor.comp_user_center.checkpwd.CheckPwdActivity"},
            {"/user/FindPasswordActivity", "com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity"},
            {"/user/GetVerifyActivity", "com.caldanor.comp_user_center.settings.activity.GetVerifyActivity"},
            {"/user/SafeCenterActivity", "com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity"},
            {"/user/UserInfoEditActivity", "com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity"},
            {"/user/VerifyCodeActivity", "com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity"},
            {"/user2/LoginPwdActivity", "com.caldanor.comp_user_center.loginregister.activity.LoginPwdActivity"},
            {"/user2/VerifyCodeLogInActivity", "com.caldanor.comp_user_center.loginregister.activity.VerifyCodeLogInActivity"},
            {"/wallet/IdVerifyActivity", "com.caldanor.busi_wallet.activity.IdVerifyActivity"},
            {"/wallet/NewWalletActivity", "com.caldanor.busi_wallet.activity.NewWalletActivity"},
            {"/wallet/SetWalletPsdActivity", "com.caldanor.busi_wallet.activity.SetWalletPsdActivity"},
            {"/wallet/WalletPsdPhoneCheckActivity", "com.caldanor.busi_wallet.activity.WalletPsdPhoneCheckActivity"},
            {"/wallet/WalletPwdVerifyActivity", "com.caldanor.busi_wallet.activity.WalletPwdVerifyActivity"},
            {"/web/InviteWebView", "com.caldanor.icity.busiweb.view.InviteWebView"},
            {"/web/WarningWebViewActivity", "com.caldanor.icity.busiweb.view.WarningWebViewActivity"},
            {"/web/WebFragment", "com.caldanor.icity.busiweb.WebviewFragment"},
            {"/web/WebviewActivity", "com.caldanor.icity.busiweb.WebviewActivity"},
            {"/withdraw/WithDrawActivity", "com.caldanor.comp_user_center.withdraw.activity.WithDrawActivity"},
            {"/withdraw/WithDrawFaceActivity", "com.caldanor.comp_user_center.withdraw.activity.WithDrawFaceActivity"},
            {"/withdraw/WithDrawIDCardActivity", "com.caldanor.comp_user_center.withdraw.activity.WithDrawIDCardActivity"},
            {"/withdraw/WithDrawResultActivity", "com.caldanor.comp_user_center.withdraw.activity.WithDrawResultActivity"},
    };

    public static void load() {
        // Holds only the rows whose class loaded. The group registered below copies this whole map
        // into the atlas that ARouter passes to it.
        Map<String, RouteMeta> routes = new HashMap<>();
        for (String[] route : ROUTES) {
            try {
                // Class.forName initializes the class it loads, so the static initializers of
                // listed screens run here during load(), not at first navigation.
                Class<?> destination = Class.forName(route[1]);
                // A class assignable to the androidx Fragment gets FRAGMENT; every other resolved
                // class, whatever it extends, is registered as ACTIVITY.
                RouteType type = Fragment.class.isAssignableFrom(destination) ? RouteType.FRAGMENT : RouteType.ACTIVITY;
                // The group is the text between the leading slash and the next one. For
                // "/user2/LoginPwdActivity", indexOf('/', 1) is 6, so substring(1, 6) yields
                // "user2".
                String group = route[0].substring(1, route[0].indexOf('/', 1));
                // Each route carries its own group from its path, for example "wallet".
                // Registration below still puts all of them through the single call named "app".
                routes.put(route[0], RouteMeta.build(type, destination, route[0], group, -1, Integer.MIN_VALUE));
            } catch (ClassNotFoundException e) {
                // Only this row is dropped, so its path later resolves to no route; the loop goes
                // on with the next row.
                LogProxy.w(TAG, "no class for " + route[0]);
            }
        }
        // All three registration steps share one try, and the first step that throws skips the
        // rest. A missing interceptor class leaves the routes registered without the login gate. A
        // failure in the first call adds neither the library group nor the interceptor.
        try {
            // The lambda is an IRouteGroup whose loadInto receives ARouter's route atlas and
            // copies every resolved route into it.
            LogisticsCenter.addRouteGroupDynamic("app", atlas -> atlas.putAll(routes));
            // Registers the library's own generated group, which carries its built-in service
            // routes, through the same dynamic call as the app routes.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            // ARouter has no public call that adds an interceptor; its generated interceptor group fills this index.
            Field index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("interceptorsIndex");
            // The field is not public, so access must be opened before get(null) can read this
            // static map.
            index.setAccessible(true);
            ((Map<Integer, Class<?>>) index.get(null)).put(1, Class.forName("com.caldanor.comp_user_center.interceptor.LoginInterceptorImpl"));
        } catch (Exception e) {
            // The error is logged, not rethrown, so startup carries on with whatever steps
            // finished before the failure.
            LogProxy.e(TAG, "load: " + e);
        }
    }
}
