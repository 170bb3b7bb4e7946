/*
 * Network state helpers that pass straight through to the base utility classes.
 */
package com.elvotix.yhb.utils

import android.content.Context
import com.caldanor.icity.base.util.DeviceUtil
import com.caldanor.icity.base.util.NetStateUtil

/**
 * 网络状态：由 base 的 NetStateUtil / DeviceUtil 给出
 */
object NetUtils {

    /**
     * 网络类型：wifi / mobile / none
     */
    fun getNetType(context: Context): String {
        // Only 0 and 1 are named, so every other value, including unexpected ones, is reported as
        // mobile.
        return when (DeviceUtil.getAPNType(context)) {
            0 -> "none"
            1 -> "wifi"
            else -> "mobile"
        }
    }

    /**
     * 是否联网
     */
    fun isNetConnected(context: Context): Boolean = NetStateUtil.isNetworkAvailable(context)

    /**
     * 是否连接 wifi
     */
    fun isWifiConnected(context: Context): Boolean = NetStateUtil.isWifiEnabled(context)
}
