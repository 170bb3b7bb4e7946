/*
 * Pairs a Bluetooth status string with a list of Bluetooth entries.
 */
package com.elvotix.yhb.model

data class BluetoothInfo(
    val blueToothStatus: String, // 是否开启蓝牙
    val blueToothList: java.util.ArrayList<Bluetooth>

)
