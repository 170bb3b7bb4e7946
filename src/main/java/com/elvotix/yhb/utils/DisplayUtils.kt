package com.elvotix.yhb.utils

import android.content.Context
import com.caldanor.icity.base.util.DeviceUtil

/**
 * 屏幕尺寸：由 base 的 DeviceUtil 给出
 */
object DisplayUtils {

    /**
     * 屏幕宽度
     */
    fun getWidth(context: Context): Int = DeviceUtil.getDeviceScreenWidth(context)

    /**
     * 屏幕高度
     */
    fun getHeight(context: Context): Int = DeviceUtil.getDeviceScreenHeight(context)

    /**
     * 状态栏高度
     */
    fun getStatusHeight(context: Context): Int = DeviceUtil.getStatusBarHeight(context)
}
