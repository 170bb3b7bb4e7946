/*
 * Receives WeChat SDK responses through the inherited callback activity and, for mini-program
 * launch responses, logs the extra message sent back.
 */
package com.caldanor.icity.shihezi.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onResp(BaseResp resp) {
        // The parent handles every response first; the logging below only adds to that.
        super.onResp(resp);
        // 19: 拉起小程序的回调
        if (resp.getType() == 19) {
            // The cast relies on type 19 responses being WXLaunchMiniProgram.Resp instances.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            Log.d(TAG, "onResp: " + extraData);
        }
    }
}
