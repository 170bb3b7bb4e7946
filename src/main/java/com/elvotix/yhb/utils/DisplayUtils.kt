package com.elvotix.yhb.utils

import android.content.Context

object DisplayUtils {

    /**
     * 屏幕宽度
     */
    fun getWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 屏幕高度
     */
    fun getHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 状态栏高度
     */
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
