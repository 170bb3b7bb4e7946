/*
 * Runs one Bluetooth discovery pass and hands the result to a string callback. scanBluetooth waits
 * for the Observable<Boolean> from d(context).a for two Bluetooth permissions and fine location.
 * It then stores the caller's callback, registers the shared receiver once, resets the device list
 * and start time, and starts discovery. The receiver adds each found device to bluetoothInfo. It
 * calls the stored callback when discovery finishes, or when a device is found more than 10
 * seconds after the start. The callback is then swapped for a no-op, so later broadcasts in that
 * scan report nothing.
 */
package com.elvotix.yhb.utils

import a.b.a.a.d.b
import a.b.a.e.d

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity

import com.elvotix.yhb.model.Bluetooth
import com.elvotix.yhb.model.BluetoothInfo
import com.elvotix.yhb.model.JsCallBackErr
import com.elvotix.yhb.model.toError

object BluetoothUtils {
    /**
     * Holds the state label and the devices collected in the current scan; each scanBluetooth call
     * replaces it with a fresh empty list.
     */
    private var bluetoothInfo: BluetoothInfo? = null
    /**
     * Scan start in epoch milliseconds, compared on every ACTION_FOUND broadcast.
     */
    private var time: Long = 0
    /**
     * Pending result consumer; after it runs once from the receiver it becomes an empty lambda, so
     * a scan delivers at most one result through it.
     */
    private var callback: (params: String) -> Unit = { }
    @SuppressLint("MissingPermission")
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_FOUND == action) {
                val device =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                device?.let {
                    // Before any scan bluetoothInfo is null, so found devices are silently
                    // skipped.
                    bluetoothInfo?.blueToothList?.add(
                        Bluetooth(
                            it.name, getStatus(it.bondState), it.address
                        )
                    )
                }
                // Example: a device found 12000 ms after the start sends the list gathered so far,
                // including that device.
                if (System.currentTimeMillis() - time > 10000) {//超过10s回调结果
                    callback(bluetoothInfo?.let { b.a(it) }.toString())
                    callback = { }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
                callback(bluetoothInfo?.let { b.a(it) }.toString())
                callback = { }
            }
        }
    }

    fun scanBluetooth(context: FragmentActivity, callBack: (params: String) -> Unit) {
        d(context).a(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe {
            // A false value reports an error straight to callBack and leaves the stored callback
            // unchanged.
            if (it) {
                callback = callBack
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

                if (bluetoothAdapter?.isEnabled == true) {
                    // The flag keeps repeated scans from registering the receiver again;
                    // unRegister clears it.
                    if (!registered) {
                        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
                        //启动广播接收器
                        context.registerReceiver(receiver, filter)
                        val filter2 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                        //启动广播接收器
                        context.registerReceiver(receiver, filter2)
                        registered = true
                    }
                    bluetoothInfo = BluetoothInfo("poweredOn", ArrayList())
                    time = System.currentTimeMillis()
                    //寻找蓝牙设备，android会将查找到的设备以广播形式发出去

                    bluetoothAdapter.startDiscovery()
                } else {

                    //蓝牙未开启
                    bluetoothInfo = BluetoothInfo("poweredOff ", ArrayList())
                    // With Bluetooth off, discovery is not started and the empty result is sent at
                    // once.
                    callback(bluetoothInfo?.let { b.a(it) }.toString())


                }
            } else {
                callBack(JsCallBackErr("").toError())
            }

        }
    }

    private var registered = false

    /**
     * Unregisters only when registered, so repeated calls do nothing; unregisterReceiver throws
     * for a context that did not register, so pass the one used in scanBluetooth.
     */
    fun unRegister(context: Context) {
        if (registered) {
            registered = false
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * Maps a bond state to the label used in the result; unknown values fall back to "none".
     */
    fun getStatus(state: Int): String {
        return when (state) {
            BluetoothDevice.BOND_NONE -> "none"
            BluetoothDevice.BOND_BONDING -> "bounding"
            BluetoothDevice.BOND_BONDED -> "bounded"
            else -> "none"
        }

    }
}
