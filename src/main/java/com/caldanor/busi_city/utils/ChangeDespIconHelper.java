/*
 * Keeps exactly one of three launcher components enabled, choosing it from the selected city name.
 * Each call re-resolves the package manager and all three component names. It then enables the
 * chosen one and disables the other two, without killing the running app.
 */
package com.caldanor.busi_city.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;

public class ChangeDespIconHelper {

    private PackageManager mPackageManger;

    private ComponentName mComponentNameZK;
    private ComponentName mComponentNameDZ;
    private ComponentName mComponentNameIcity;

    /**
     * 2 for "周口", 1 for "德州", 0 for any other name, including null, since TextUtils.equals returns
     * false against null.
     */
    private int cityType;

    public void changeIccon(String cityName) {
        if (TextUtils.equals(cityName, "周口")) {
            cityType = 2;
        } else if (TextUtils.equals(cityName, "德州")) {
            cityType = 1;
        } else {
            cityType = 0;
        }
        LogProxy.d("CityIcon", cityName);
        LogProxy.d("CityIcon", "执行了————ChangeDespIconHelper.changeIccon");

        // These fields are reassigned on every call. enableComponent and disableComponent read
        // mPackageManger, so they only work after this line has run.
        mPackageManger = BaseApplication.getInstance().getPackageManager();

        mComponentNameZK = new ComponentName(BaseApplication.getInstance(), "com.caldanor.icity.shihezi.CityChoseNewActivityZK");
        mComponentNameDZ = new ComponentName(BaseApplication.getInstance(), "com.caldanor.icity.shihezi.CityChoseNewActivityDZ");
        mComponentNameIcity = new ComponentName(BaseApplication.getInstance(), "com.caldanor.icity.shihezi.CityChoseNewActivity1");

        // 只启用所选城市对应的图标入口，其余入口禁用
        switch (cityType) {
            // The chosen component is enabled before the others are disabled, so at no moment
            // between the calls are all three disabled.
            case 0:
                enableComponent(mComponentNameIcity);
                disableComponent(mComponentNameDZ);
                disableComponent(mComponentNameZK);
                break;
            case 1:
                enableComponent(mComponentNameDZ);
                disableComponent(mComponentNameIcity);
                disableComponent(mComponentNameZK);
                break;
            case 2:
                enableComponent(mComponentNameZK);
                disableComponent(mComponentNameIcity);
                disableComponent(mComponentNameDZ);
                break;

        }
    }

    private void enableComponent(ComponentName componentName) {
        // DONT_KILL_APP applies the change without stopping the app's running process;
        // disableComponent uses the same flag.
        mPackageManger.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    private void disableComponent(ComponentName componentName) {
        mPackageManger.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
