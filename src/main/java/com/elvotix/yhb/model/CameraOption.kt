package com.elvotix.yhb.model

/***
 * @desc  相机
 */
data class CameraOption(
    val type: String?,  //选取指令类型
    val action: String?, //	选取的来源
    val path: String?, //本地路径
    val quality: String? //	压缩比
)
