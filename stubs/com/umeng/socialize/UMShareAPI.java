// Stand-in for the Umeng share SDK (not served by any registry): no WeChat/QQ/Weibo app is
// involved. Every platform counts as installed, and getPlatformInfo signs in at once with a fixed
// STAND-IN profile (not a real WeChat account) holding the keys the app reads: openid, unionid,
// name, iconurl.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** 授权回调里的 action：获取用户资料 */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // 替身把每个平台都当作已安装，分享和登录流程才能走下去
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "stub-openid-0001");
        profile.put("unionid", "stub-unionid-0001");
        profile.put("name", "替身用户");
        profile.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    public void setShareConfig(UMShareConfig config) {
        // 替身每次都直接授权，配置不影响结果
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 替身不拉起其他应用，没有要接收的结果
    }

    public void release() {
        // 替身不持有页面或连接
    }
}
