package com.elvotix.yhb.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/***
 * @desc  截屏监听：相册新增图片且文件名含 screenshot 时回调
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    private var listener: (() -> Unit)? = null
    private var observer: ContentObserver? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun startListen() {
        val o = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                if (isLatestScreenShot()) {
                    listener?.invoke()
                }
            }
        }
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, o)
        observer = o
    }

    fun stopListen() {
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    /**
     * 最新一张图片是否为截屏
     */
    private fun isLatestScreenShot(): Boolean {
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DISPLAY_NAME),
            null, null,
            MediaStore.Images.Media.DATE_ADDED + " desc"
        ) ?: return false
        cursor.use {
            if (!it.moveToFirst()) {
                return false
            }
            val name = it.getString(0) ?: return false
            return name.lowercase().contains("screenshot")
        }
    }

    companion object {
        fun newInstance(context: Context): ScreenShotListenManager {
            return ScreenShotListenManager(context.applicationContext)
        }
    }
}
