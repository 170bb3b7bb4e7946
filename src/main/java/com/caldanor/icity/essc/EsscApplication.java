/*
 * Initialises the card SDK on the delayed work thread, but only when the stored privacy-agreement
 * flag is true. initEssc loads a native library, starts the SDK with the application context and a
 * service root, then sets the title-bar colours.
 */
package com.caldanor.icity.essc;

import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import hc.mhis.paic.com.essclibrary.EsscSDK;

public class EsscApplication extends BaseAppLogic {

    @Override
    public void initDelayWorkThread() {
        // 用户同意隐私协议后才初始化
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false)) {
            initEssc();
        }
    }

    public void initEssc() {
        LogProxy.d("BaseAppLogic", "EsscApplication_initEssc");
        // Loaded before EsscSDK.init.
        System.loadLibrary("nllvm1624117532");
        // Bound to the application context, so the SDK does not hold on to any single activity.
        EsscSDK.init(BaseApplication.getInstance(), "https://ssc.mohrss.gov.cn");
        EsscSDK.getInstance().setTitleColor("#3E91BB");//16进制设置标题栏背景颜色
        EsscSDK.getInstance().setTextColor("#FFFFFF");//16进制设置标题栏颜色
        EsscSDK.getInstance().setBackIconColor("#FFFFFF");//16进制设置标题栏返回箭头颜色
    }
}
