package com.elvotix.yhb.model

/***
 * @desc  设备信息
 */
data class DeviceInfo(
    val deviceId: String, //设备标识
    val brand: String, //品牌
    val model: String, //型号
    val platform: String, //平台
    val system: Int, //系统版本
    val screenWidth: Int, //屏幕宽度
    val screenHeight: Int, //屏幕高度
    val pixelRatio: Float, //像素比
    val windowWidth: Int, //可用窗口宽度
    val windowHeight: Int, //可用窗口高度
    val version: String, //SDK版本
    val networkType: String, //网络类型
    val language: String, //语言
    val networkAvailable: Boolean, //网络是否可用
    val screenBrightness: Float, //屏幕亮度
    val screenShot: Boolean, //是否截过屏
    val wifiEnabled: Boolean, //是否连接wifi
    val bluetoothEnabled: Boolean, //是否开启蓝牙
    val notificationAuthorized: Boolean, //是否允许通知
    val statusBarHeight: Int, //状态栏高度
    val batteryLevel: Int, //电量
    val locationAuthorized: Boolean, //定位权限
    val microphoneAuthorized: Boolean, //麦克风权限
    val cameraAuthorized: Boolean, //相机权限
    val albumAuthorized: Boolean //相册权限
)
