/*
 * Application startup hook that initialises the MSA library through JLibrary.InitEntry on Android
 * 10 and above, logging any failure instead of rethrowing it.
 */
package com.caldanor.icity.msa;

import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.caldanor.api.BaseAppLogic;
import com.caldanor.icity.base.util.LogProxy;

public class IcityMsaApplication extends BaseAppLogic {

    @Override
    public void initWorkThread() {
        LogProxy.d("BaseAppLogic","IcityMsaApplication_onCreate: ");
        //加载msa
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                JLibrary.InitEntry(mApplication);
            } catch (Exception e) {
                LogProxy.e("BaseAppLogic","IcityMsaApplication_onCreate_error: "+e.getMessage());
            }
        }
    }

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
    }
}
