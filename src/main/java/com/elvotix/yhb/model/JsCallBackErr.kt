package com.elvotix.yhb.model

import com.google.gson.Gson

/***
 * @desc  回调给 H5 的错误
 */
data class JsCallBackErr(
    val errMsg: String //错误信息
)

fun JsCallBackErr.toError(): String {
    return Gson().toJson(mapOf("error" to this))
}
