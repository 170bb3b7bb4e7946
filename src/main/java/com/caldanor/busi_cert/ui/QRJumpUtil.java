/*
 * Opens the QR-code screen through ARouter's path /cert/QRCodeActivity, passing the avatar path
 * and nickname as extras that QRCodeActivity reads under the same keys.
 */
package com.caldanor.busi_cert.ui;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 跳转到“我的二维码”
 */
public class QRJumpUtil {

    public static void jumpToQr(Activity activity, String imgpath, String nickname, boolean isNeed) {
        ARouter.getInstance()
                .build("/cert/QRCodeActivity")
                .withBoolean("isNeed", isNeed)
                .withString("imgpath", imgpath)
                .withString("nickname", nickname)
                .navigation(activity);
    }
}
