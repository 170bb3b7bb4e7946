package com.elvotix.yhb.core

import android.app.Activity

/***
 * @desc  SDK 入口：YHB.with(activity) 得到 YhbReady，设置参数后 goWithXxx 打开页面
 */
object YHB {
    @JvmStatic
    fun with(activity: Activity): YhbReady {
        return YhbReady(activity)
    }
}
