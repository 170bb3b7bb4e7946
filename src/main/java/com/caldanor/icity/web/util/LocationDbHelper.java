/*
 * Keeps location authorization records in one database table through the shared ICityDbOperate
 * instance. Construction fixes the static table name, asks the database layer to create the table
 * and registers this helper for login changes. Each public method hands the table name and its own
 * arguments to the matching database call.
 */
package com.caldanor.icity.web.util;

import android.text.TextUtils;

import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @des 存储定位授权数据的数据库helper类
 */
public class LocationDbHelper implements LoginUtil.LoginStateWatcher {

    /**
     * Static, so all instances share it; this class only ever assigns location_oauth to it.
     */
    private static String tabName;

    private ICityDbOperate mICityDbOperateInstance;

    private static final String TAG = "LocationDbHelper";

    public static LocationDbHelper getInstance() {
        return LocationDbHelper.LAZY_INSTANCE.LocationDbHelper;
    }

    /**
     * Holder class, so the singleton is built on the first getInstance call, when the JVM
     * initializes this class.
     */
    private static class LAZY_INSTANCE {
        public static LocationDbHelper LocationDbHelper = new LocationDbHelper();
    }

    /**
     * Each instance created here registers itself as one more login watcher.
     */
    public LocationDbHelper() {
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }

        tabName = "location_oauth";
        mICityDbOperateInstance.createOauthTable(tabName);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    public void cache2sqlite(IcityBean bean, String isLogin, String mobile) {
        // Reading gotoUrl happens outside the try, so a null bean throws to the caller instead of
        // being swallowed.
        String url = bean.gotoUrl;
        // The same URL always hashes to the same id, so saves for one page share one record key.
        String id = IcityStringUtil.getHash(url);
        // 将 bean 转换为 String 存储
        JSONObject locationBeanSaveJSON = new JSONObject();
        // Any JSON or database failure in here is dropped silently and nothing is reported to the
        // caller.
        try {
            locationBeanSaveJSON.put("id", bean.id);
            locationBeanSaveJSON.put("name", bean.name);
            mICityDbOperateInstance.coreInsertOrUpdateOauthData(tabName, id, locationBeanSaveJSON.toString(), isLogin, mobile);
        } catch (Exception e) {
            // do nothing
        }
    }

    public void updateOauth(String id, String isLogin) {
        mICityDbOperateInstance.updateOauthData(tabName, id, isLogin);
    }

    public String getIsOauth(String id) {
        return mICityDbOperateInstance.isOauth(tabName, id);
    }

    public void delByCacheKey(String cacheKey) {
        mICityDbOperateInstance.delByCacheKey(tabName, cacheKey);
    }

    public Observable<JSONArray> quareAllOauth() {
        return mICityDbOperateInstance.quareAllOauth(tabName);
    }

    @Override
    public void onLoginStateChanged(boolean isUserLogin) {
        if (isUserLogin) {
            // The table is recreated only when the name differs from location_oauth; a logout is
            // ignored.
            if (!TextUtils.equals(tabName, "location_oauth")) {
                tabName = "location_oauth";
                if (mICityDbOperateInstance != null) {
                    mICityDbOperateInstance.createOauthTable(tabName);
                }
            }
        }
    }
}
