/*
 * Checks and requests runtime permissions and evaluates the grant results. getPermission uses
 * checkPermission to filter out granted permissions, shows a hint popup at the top of the activity
 * and then issues the system request. The popup is kept in the static mPopUpWindow so that the
 * result handler can close it. The string arrays group permissions that callers request together.
 */
package com.caldanor.icity.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldanor.icity.base.view.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

    /**
     * Permission groups that callers pass as varargs to getPermission or checkPermission.
     */
    public static final String[] GET_READ_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] GET_PHONE_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The same permissions as GET_PHONE_LOCATION, plus the extra location commands permission.
     */
    public static final String[] GET_PHONE_LOCATION_GJ = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    public static final String[] WEB_INPUT = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 申请权限时顶部显示的说明弹窗，在 onRequestPermissionsResult 中关闭
     */
    public static CustomPopWindow mPopUpWindow;

    /**
     * 返回尚未授予的权限，全部已授予时返回空数组
     */
    public static String[] checkPermission(Context context, String... permissions) {
        // Input order is kept, and a permission that is listed twice and not granted appears twice
        // in the result.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static boolean justCheckPermission(Activity activity, String permission) {
        // The single permission is wrapped in a one-element check, and an empty missing list means
        // the permission is granted.
        return checkPermission(activity, permission).length == 0;
    }

    /**
     * 权限已全部授予时返回 true；否则申请缺少的权限并返回 false，结果在 onRequestPermissionsResult 中回调
     */
    public static boolean getPermission(Activity activity, int requestCode, String... permissions) {
        String[] denied = checkPermission(activity, permissions);
        if (denied.length == 0) {
            return true;
        }
        // The popup itself is built in a posted runnable, so it is shown only after this method,
        // including the request below, has returned.
        showHintPop(activity);
        ActivityCompat.requestPermissions(activity, denied, requestCode);
        return false;
    }

    public static boolean getPermission(Activity activity, String permission, int requestCode) {
        // The argument order differs from the varargs overload; both overloads run the same check
        // and request.
        return getPermission(activity, requestCode, permission);
    }

    public static boolean checkPermissionResultPass(int[] grantResults) {
        // A null or empty result array counts as not granted, so an interrupted request is never
        // taken as a pass.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限被拒绝时提示用户去设置中开启，name 为权限名称，如"相机"
     */
    public static boolean checkPermissionResultPass(Context context, int[] grantResults, String name) {
        boolean pass = checkPermissionResultPass(grantResults);
        if (!pass) {
            // Only a denial shows the toast; name is inserted into the fixed message.
            UIToolKit.getInstance().showToastShort(context, "未获得" + name + "权限，请在系统设置中开启");
        }
        return pass;
    }

    private static void showHintPop(final Activity activity) {
        final TextView hint = new TextView(activity);
        hint.setText("为保证功能正常使用，需要您授予相应权限");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xCC333333);
        int padding = DeviceUtil.dpTopx(activity, 15);
        hint.setPadding(padding, padding, padding, padding);
        // The work is posted to the decor view, so the popup is created from the UI thread queue
        // after the current call returns.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no popup, so no window is shown on a screen that is
                // closing.
                if (activity.isFinishing()) {
                    return;
                }
                // Each call overwrites the static reference, so only the most recent popup can
                // still be reached to close it.
                mPopUpWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                        .setView(hint)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create()
                        .showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            }
        });
    }
}
