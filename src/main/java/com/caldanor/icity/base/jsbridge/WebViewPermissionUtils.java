/*
 * Checks and requests runtime permissions for a web view container, branching on whether the
 * container is an Activity, a platform Fragment or an AndroidX Fragment. The request method
 * returns true only when every listed permission is already granted. Otherwise it asks the system
 * for the missing ones under the given request code and returns false, so the outcome arrives
 * later through the host's permission result callback. Containers of any other kind get false from
 * both public methods.
 */
package com.caldanor.icity.base.jsbridge;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.caldanor.icity.base.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewPermissionUtils {

    /**
     * Activities go through PermissionUtils; fragments request through the fragment itself so the
     * system delivers the result to that fragment.
     */
    public static boolean getPermission(IBridgeWebViewContainer container, int requestCode, String... permissions) {
        if (container instanceof Activity) {
            return PermissionUtils.getPermission((Activity) container, requestCode, permissions);
        } else if (container instanceof android.app.Fragment) {
            return getPermissionsFromFragment((android.app.Fragment) container, requestCode, permissions);
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return getPermissionsFromFragmentV4((androidx.fragment.app.Fragment) container, requestCode, permissions);
        }
        return false;
    }

    public static boolean checkPermission(IBridgeWebViewContainer container, String... permissions) {
        if (container instanceof Activity) {
            // PermissionUtils.checkPermission returns the permissions not yet granted, so an empty
            // array means all are granted. A platform Fragment supplies its activity, which is
            // null when it is detached, and requireContext throws if an AndroidX Fragment is not
            // attached.
            return (PermissionUtils.checkPermission((Activity) container, permissions).length == 0);
        } else if (container instanceof android.app.Fragment) {
            return (PermissionUtils.checkPermission(((android.app.Fragment) container).getActivity(), permissions).length == 0);
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return (PermissionUtils.checkPermission(((androidx.fragment.app.Fragment) container).requireContext(), permissions).length == 0);
        }
        return false;
    }

    /**
     * 在Fragment中请求运行时权限
     */
    private static boolean getPermissionsFromFragmentV4(androidx.fragment.app.Fragment fragment, int requestCode,
                                                  String... permissions) {
        // Only permissions not yet granted are collected: with CAMERA granted and RECORD_AUDIO
        // not, just RECORD_AUDIO is requested and the method returns false. An empty permission
        // list returns true.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager
                    .PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            fragment.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 在Fragment中请求运行时权限
     */
    private static boolean getPermissionsFromFragment(Fragment fragment, int requestCode, String... permissions) {
        // Same steps as the AndroidX variant, but the context comes from getActivity and the
        // request uses the platform Fragment.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            fragment.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            return false;
        } else {
            return true;
        }
    }
}
