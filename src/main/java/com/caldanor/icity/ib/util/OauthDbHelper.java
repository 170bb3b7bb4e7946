/*
 * Caches per-customer authorization records in a table named "oauth_" plus the custId, through
 * ICityDbOperate. The singleton's constructor creates the current customer's table and registers
 * the object as a login watcher. After a login as a different customer, the shared tabName
 * switches and the new table is created. Every read and write uses whatever tabName holds at the
 * time of the call.
 */
package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class OauthDbHelper implements LoginUtil.LoginStateWatcher {

    private static final String TAG = "OauthDbHelper";
    private ICityDbOperate mICityDbOperateInstance;

    private static class LAZY_INSTANCE {
        public static OauthDbHelper oauthDbHelper = new OauthDbHelper();
    }

    public static OauthDbHelper getInstance() {
        return LAZY_INSTANCE.oauthDbHelper;
    }

    /**
     * Static, so every instance shares and overwrites the same table name.
     */
    private static String tabName;
    /**
     * The constructor is public, so each extra instance also resets tabName and registers one more
     * watcher.
     */
    public OauthDbHelper() {
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }
        tabName = "oauth_" + SpHelper.getInstance().getUserInfoBean().getCustId();
        mICityDbOperateInstance.createOauthTable(tabName);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    /**
     * 缓存页面数据到数据库中
     * icityBean
     */
    public void cache2sqlite(IcityBean icityBean, String extra, String gridId) {
        UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
        // The key hashes gotoUrl, city code, custId and the suffix "oauth". OauthHelper.dealOauth
        // builds the same string to look records up, so the two formulas must stay identical.
        String cacheKey =
                IcityStringUtil.getHash(icityBean.gotoUrl + userInfo.getCityCode() + userInfo.getCustId() + "oauth");
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("imgUrl", icityBean.imgUrl);
            dataJson.put("id", icityBean.id);
            dataJson.put("hintJson", icityBean.hintJson);
            dataJson.put("name", icityBean.name);

            // Exceptions are swallowed, so a failed build or write leaves no trace and no record.
            mICityDbOperateInstance.coreInsertOrUpdateOauthData(tabName, cacheKey, dataJson.toString(), extra, gridId);
        } catch (Exception e) {
        }
    }

    public void updateOauth(String cacheKey, String isOauth) {
        mICityDbOperateInstance.updateOauthData(tabName, cacheKey, isOauth);
    }

    public String getIsOauth(String cacheKey) {
        String isOauth = mICityDbOperateInstance.isOauth(tabName, cacheKey);
        return isOauth;
    }

    /**
     * 手风琴效果，当用户点击旧的授权，即需要删除之前点击的授权
     */
    public void delByCacheKey(String gridId) {
        mICityDbOperateInstance.delByCacheKey(tabName, gridId);
    }

    /**
     * 平台授权记录，查询所有已经授权的授权列表
     */
    public Observable<JSONArray> quareAllOauth() {
        return mICityDbOperateInstance.quareAllOauth(tabName);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        String tabNameTemp = "oauth_" + SpHelper.getInstance().getUserInfoBean().getCustId();
        // A logout, or a login as the same customer, leaves the table unchanged.
        if (isLogin && !TextUtils.equals(tabName, tabNameTemp)) {
            tabName = tabNameTemp;
            if (mICityDbOperateInstance != null) {
                mICityDbOperateInstance.createOauthTable(tabName);
            }
        }
    }
}
