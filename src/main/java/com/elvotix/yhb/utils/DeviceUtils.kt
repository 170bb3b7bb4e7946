/*
 * Collects device, display, network, permission and state facts into a DeviceInfo and returns it
 * as Gson JSON. getDeviceInfo derives an identifier from Build fields and the serial, reads
 * battery level from the sticky battery broadcast, checks several permissions, and includes the
 * hasShot flag. That flag is set only by the screenshot listener that registerListener creates and
 * starts. unregister stops the listener and destroy drops the manager. hasShot stays false until
 * registerListener has run and a screenshot callback arrives, and nothing here resets it
 * afterwards.
 */
package com.elvotix.yhb.utils

import a.b.a.a.d.b

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.elvotix.yhb.model.DeviceInfo

import java.util.UUID

object DeviceUtils {

    private var screenShotListenManager: ScreenShotListenManager? = null

    /**
     * 检查权限
     */
    private fun checkPermission(context: Context, permission: String): Boolean {
        val result: Int
        result = ContextCompat.checkSelfPermission(context, permission)
        // Returns true only for PERMISSION_GRANTED; denial gives false.
        return result == PackageManager.PERMISSION_GRANTED
    }


    /**
     * 获取电池电量
     */
    private fun getBatteryPercentage(context: Context): Int {
        // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        val batteryBroadcast = context.registerReceiver(null, IntentFilter(
            Intent.ACTION_BATTERY_CHANGED))
        val level = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Example: level 45 with scale 100 gives 45; the float product is truncated by toInt.
        return (level.toFloat() / scale.toFloat() * 100.0f).toInt()
    }


    @SuppressLint("MissingPermission")
    private fun getUniqueId(context: Context): String {

        // Joins the last decimal digit of each of 13 Build string lengths, e.g. a 7-character
        // BOARD contributes "7"; the string's hashCode becomes the UUID's high 64 bits.
        val m_szDevIDShort = "" + (Build.BOARD.length % 10) + (Build.BRAND.length % 10) +

                (Build.CPU_ABI.length % 10) + (Build.DEVICE.length % 10) +

                (Build.DISPLAY.length % 10) + (Build.HOST.length % 10) +

                (Build.ID.length % 10) + (Build.MANUFACTURER.length % 10) +

                (Build.MODEL.length % 10) + (Build.PRODUCT.length % 10) +

                (Build.TAGS.length % 10) + (Build.TYPE.length % 10) +

                (Build.USER.length % 10) //13 位

        try {
            // Build.getSerial is called only on API 26 to 28 with READ_PHONE_STATE granted;
            // otherwise the Build.SERIAL field is read.
            val serial: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
            ) Build.getSerial()
            else Build.SERIAL


            // A null serial makes !! throw; the exception is caught and the fallback id below is
            // returned.
            return UUID(m_szDevIDShort.hashCode().toLong(),
                serial!!.hashCode().toLong()).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        b.b("serial")
        // On the fallback path the low half is the hash of the literal "serial", so the id depends
        // only on the Build-length string.
        return UUID(m_szDevIDShort.hashCode().toLong(),
            "serial".hashCode().toLong()).toString()

    }


    /**
     * Guards start and stop so the listener is set and started at most once per start/stop cycle.
     */
    private var isHasScreenShotListener: Boolean = false


    /**
     * 开启监听
     */
    fun registerListener(context: Context) {
        // The manager is created lazily and reused until destroy clears it.
        if (screenShotListenManager == null) {
            screenShotListenManager = ScreenShotListenManager.newInstance(context)
        }
        startScreenShotListen()
    }


    /**
     * 开始监听，注册回调
     */
    private fun startScreenShotListen() {
        if (!isHasScreenShotListener) {
            screenShotListenManager?.setListener {
                hasShot = true
            }
            screenShotListenManager?.startListen()
            isHasScreenShotListener = true
        }
    }

    /**
     * 停止监听
     */

    private fun stopScreenShotListen() {
        if (isHasScreenShotListener) {
            screenShotListenManager?.stopListen()
            isHasScreenShotListener = false
        }
    }

    /**
     * 销毁
     */
    fun destroy() {
        // Does not stop listening. Call unregister first; otherwise isHasScreenShotListener stays
        // true and a later registerListener never starts the new manager.
        screenShotListenManager = null
    }

    /**
     * 退出监听
     */
    fun unregister() {
        stopScreenShotListen()
    }

    private var hasShot: Boolean = false

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when the brightness
     * setting is missing; it propagates to the caller.
     */
    @Throws(Settings.SettingNotFoundException::class)
    fun getDeviceInfo(context: Context): String {
        val s = getUniqueId(context)
        b.b(s)
        // Arguments are positional. The second width/height pair subtracts the status bar height,
        // and READ_EXTERNAL_STORAGE counts as granted below API 16.
        return Gson().toJson(
            DeviceInfo(
                s,
                Build.BRAND,
                Build.MODEL,
                "Android",
                Build.VERSION.SDK_INT,
                DisplayUtils.getWidth(context),
                DisplayUtils.getHeight(context),
                context.resources.displayMetrics.density,
                DisplayUtils.getWidth(context),
                DisplayUtils.getHeight(context) - DisplayUtils.getStatusHeight(context),
                1.toString(),
                NetUtils.getNetType(
                    context
                ),
                context.resources.configuration.locale.language,
                NetUtils.isNetConnected(context),
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
                ).toFloat(),
                hasShot,
                NetUtils.isWifiConnected(context),
                BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false,
                NotificationManagerCompat.from(context).areNotificationsEnabled(),
                DisplayUtils.getStatusHeight(context),
                getBatteryPercentage(context),
                checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION),
                checkPermission(context, Manifest.permission.RECORD_AUDIO),
                checkPermission(context, Manifest.permission.CAMERA),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) checkPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) else true

            )
        )

    }

}
