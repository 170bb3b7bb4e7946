package com.elvotix.yhb.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetUtils {

    private fun getActiveNetwork(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    /**
     * 网络类型：wifi / mobile / none
     */
    fun getNetType(context: Context): String {
        val info = getActiveNetwork(context)
        if (info == null || !info.isConnected) {
            return "none"
        }
        return if (info.type == ConnectivityManager.TYPE_WIFI) "wifi" else "mobile"
    }

    /**
     * 是否联网
     */
    fun isNetConnected(context: Context): Boolean {
        return getActiveNetwork(context)?.isConnected ?: false
    }

    /**
     * 是否连接 wifi
     */
    fun isWifiConnected(context: Context): Boolean {
        val info = getActiveNetwork(context)
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
