/*
 * Reads connection, carrier and Wi-Fi details from platform services. isNetworkAvailable and
 * isWifiEnabled both query the active network, and the SSID and BSSID helpers share getWifiInfo.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetStateUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case is
        // reported as not available.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前是否通过 wifi 联网
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns true only when the active network is connected and is of Wi-Fi type; IpUtils
        // uses this result to choose how it looks up the address.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 运营商：1 移动，2 联通，3 电信，0 未知
     */
    public static int getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code is matched as a whole string. Any unlisted value, including an
        // empty one, returns 0.
        String operator = manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static String getSSID(Context context) {
        // The platform wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes Home.
        return getWifiInfo(context).getSSID().replace("\"", "");
    }

    public static String getBSSID(Context context) {
        return getWifiInfo(context).getBSSID();
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The Wi-Fi service is taken from the application context, as in IpUtils.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo();
    }
}
