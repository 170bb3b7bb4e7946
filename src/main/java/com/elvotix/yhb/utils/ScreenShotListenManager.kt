package com.elvotix.yhb.utils

/***
 * @desc  截屏监听：即 ib 的 ScreenShotListenManager（相册新增截图时回调）
 */
typealias ScreenShotListenManager = com.caldanor.icity.ib.util.ScreenShotListenManager
