/*
 * Carries a nullable operation type and a nullable text string.
 */
package com.elvotix.yhb.model

data class ClipOption(
    val type: String?, //操作类型
    val text: String?  //文案

)
