package com.elvotix.yhb.model

/***
 * @desc  从相册选择图片
 */
data class AlbumOption (
    val type: String?, //	选取指令类型
    val count: Int? =1, //选取图片数量
    val quality: String?, //压缩比
)
