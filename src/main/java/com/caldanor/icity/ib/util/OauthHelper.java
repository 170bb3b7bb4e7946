/*
 * Decides, before a service is opened, whether the user must first log in, complete real-name
 * verification or grant authorization, and opens that screen if needed. The boolean result tells
 * the caller whether navigation was already handled.
 */
package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.model.IcityBean;

public class OauthHelper {

    private static final String TAG = "OauthHelper";

    /**
     * @param isNeedForResult 是否需要回调页面
     * @return 是否自行处理。 true表示调用方不需要自己处理。false 调用方自己处理跳转。
     */
    public static boolean dealOauth(IcityBean icityBean, String cityCode, boolean isNeedForResult) {

        // Checks run in order: a login level of "1" while logged out goes to login, and otherwise
        // a real level of "1" without authentication goes to verification. Only after both pass is
        // the cached grant consulted.
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
        if (TextUtils.equals("1", icityBean.getLoginLevel())
                && !LoginUtil.getInstance().isLogin()) {
            ARouter.getInstance().build("/oauth/LoginOauthActivity")
                    .withParcelable("icityBean", icityBean)
                    .withString("cityCode", cityCode)
                    .withBoolean("isNeedForResult", isNeedForResult)
                    .navigation();
            return true;
        } else if (TextUtils.equals("1", icityBean.getRealLevel())
                && !SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
            ARouter.getInstance().build("/oauth/AutonymActivity")
                    .withParcelable("icityBean", icityBean)
                    .navigation();

            return true;
        } else {
            // The key must be built exactly as in OauthDbHelper.cache2sqlite, or the stored grant
            // will not be found.
            String isOauth = OauthDbHelper.getInstance()
                    .getIsOauth(IcityStringUtil.getHash(
                            icityBean.gotoUrl + userInfo.getCityCode() + userInfo.getCustId() + "oauth"));

            // A stored grant of "1" returns false, so the caller opens the service itself.
            if (TextUtils.equals("1", isOauth)) { // 处理授权，直接跳转业务方

                return false;
            } else if (TextUtils.equals("1", icityBean.getRealLevel())) {
                ARouter.getInstance().build("/oauth/OauthActivity")
                        .withParcelable("icityBean", icityBean)
                        .navigation();

                return true;
            } else {
                return false;
            }
        }

    }
}
