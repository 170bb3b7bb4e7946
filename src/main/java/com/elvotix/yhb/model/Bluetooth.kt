package com.elvotix.yhb.model

/**
 * Every field is nullable, so readers must handle a missing name, status or identifier.
 */
data class Bluetooth(
    val name: String?, //设备名称
    val status: String?, //连接状态
    val identifer: String? //标识
)
