/*
 * Starts the Umeng SDK when the app's worker thread initializes. initWorkThread calls initUMENG,
 * which always pre-initializes the SDK with the key from resources. It fully initializes the SDK
 * and registers the share platforms only once a stored privacy-consent flag is true.
 */
package com.caldanor.icity.share;

import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * 工程启动时的一些初始化操作
 */
public class IcityShareApplication extends BaseAppLogic {

    @Override
    public void initWorkThread() {
        LogProxy.d("BaseAppLogic", "IcityShareApplication_initWorkThread()");
        initUMENG();

    }

    public void initUMENG(){
        UMConfigure.preInit(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(),R.string.bicity_key_umeng),"");
        // The flag defaults to false, so on a fresh install only preInit runs until consent is
        // stored under this key.
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7",false)){
            UMConfigure.init(BaseApplication.getInstance(),UMConfigure.DEVICE_TYPE_PHONE,"");
            // Share platforms are registered only inside the consent branch, after the full init
            // call.
            initUmengShare();
        }
    }

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
    }

    public void initUmengShare(){
        LogProxy.d("BaseAppLogic","initUmengShare");
        UMShareAPI.get(BaseApplication.getInstance());

        // The WeChat app id and secret come from string resources, and both file provider calls
        // below use the same authority.
        PlatformConfig.setWeixin(ResourcesUtil.getString(BaseApplication.getInstance(),R.string.bicity_key_weixin_appid), ResourcesUtil.getString(BaseApplication.getInstance(),R.string.bicity_key_weixin_secret));
        PlatformConfig.setWXFileProvider("com.caldanor.icity.shihezi.fileprovider");
        PlatformConfig.setQQZone("xxQQ_APP_ID", ResourcesUtil.getString(BaseApplication.getInstance(),R.string.bicity_key_tencent_appkey));
        PlatformConfig.setQQFileProvider("com.caldanor.icity.shihezi.fileprovider");
    }
}
