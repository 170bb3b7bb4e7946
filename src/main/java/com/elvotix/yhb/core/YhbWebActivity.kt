/*
 * Hosts a shop web page in a full-screen WebView and exposes native features to it through a
 * JavaScript object named YHB. Bridge methods are not called on the UI thread, so each one that
 * touches views or starts activities hops there with runOnUiThread. Results go back to the page by
 * evaluating "callback(result)". Album, camera and contact picks go through pick, which waits for
 * the permission check, stores one pending handler in picked and starts the picker, and
 * onActivityResult then runs that handler. Picked images are loaded through YhbReady.imageEngine,
 * compressed to JPEG and sent as base64 strings.
 */
package com.elvotix.yhb.core

import a.b.a.a.d.b

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.ViewGroup
import android.widget.ImageView
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.elvotix.yhb.model.AlbumOption
import com.elvotix.yhb.model.CameraOption
import com.elvotix.yhb.model.ClipOption
import com.elvotix.yhb.model.ClipboardData
import com.elvotix.yhb.model.Contact
import com.elvotix.yhb.model.JsCallBackErr
import com.elvotix.yhb.model.toError
import com.elvotix.yhb.utils.BluetoothUtils
import com.elvotix.yhb.utils.DeviceUtils
import com.elvotix.yhb.utils.DisplayUtils
import com.elvotix.yhb.utils.checkContactsPermission
import com.elvotix.yhb.utils.checkFacePermission
import com.elvotix.yhb.utils.checkLocationPermission
import com.elvotix.yhb.utils.checkStoragePermission

import io.reactivex.Observable

import java.io.ByteArrayOutputStream

/***
 * @desc  承载商城 H5 页面
 */
class YhbWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    /**
     * Handler for the outstanding picker launch; each pick replaces it, so when two picks overlap
     * only the last one's callback hears from onActivityResult.
     */
    private var picked: ((Boolean, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // The page reaches these methods as window.YHB.<name>, and only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(YhbJsBridge(), "YHB")
        // Paired with DeviceUtils.unregister in onDestroy.
        DeviceUtils.registerListener(this)
        setContentView(webView)
        // A missing url extra loads an empty string rather than throwing.
        webView.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    override fun onDestroy() {
        DeviceUtils.unregister()
        // Called whether or not scanBluetooth was ever used.
        BluetoothUtils.unRegister(this)
        super.onDestroy()
    }

    /**
     * 商城页调用的原生能力，按工具类的名字；结果是工具类给出的字符串，出错时为 JsCallBackErr
     */
    inner class YhbJsBridge {
        @JavascriptInterface
        fun getDeviceInfo(): String = try {
            // Only SettingNotFoundException is caught; it becomes {"error":{"errMsg":...}}, with
            // an empty errMsg when the exception has no message.
            DeviceUtils.getDeviceInfo(this@YhbWebActivity)
        } catch (e: Settings.SettingNotFoundException) {
            JsCallBackErr(e.message ?: "").toError()
        }

        /** 扫描结果交给页面的回调函数 callback */
        @JavascriptInterface
        fun scanBluetooth(callback: String) {
            // BluetoothUtils is driven from the UI thread, and whatever it passes to the lambda is
            // handed to the page's callback as is.
            runOnUiThread {
                BluetoothUtils.scanBluetooth(this@YhbWebActivity) { answer(callback, it) }
            }
        }

        /** 权限检查，true/false 交给 callback */
        @JavascriptInterface
        fun checkLocationPermission(callback: String) = permission(callback) { checkLocationPermission(it) }

        @JavascriptInterface
        fun checkStoragePermission(callback: String) = permission(callback) { checkStoragePermission(it) }

        @JavascriptInterface
        fun checkFacePermission(callback: String) = permission(callback) { checkFacePermission(it) }

        @JavascriptInterface
        fun checkContactsPermission(callback: String) = permission(callback) { checkContactsPermission(it) }

        /** 从相册选 count 张图，按 quality 压缩后的 base64 列表交给 callback */
        @JavascriptInterface
        fun album(option: String, callback: String) {
            // Gson leaves absent fields null, which count and quality treat as their defaults.
            val album = Gson().fromJson(option, AlbumOption::class.java)
            // Multiple selection is requested only when count is above 1, so an absent count means
            // a single pick.
            val intent = Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (album.count ?: 1) > 1)
            // Storage permission gates the picker, and the lambda runs only after RESULT_OK.
            pick(callback, { checkStoragePermission(it) }, intent) { data, done ->
                val uris = (data?.clipData?.let { c -> (0 until c.itemCount).map { c.getItemAt(it).uri } } ?: listOfNotNull(data?.data)).take(album.count ?: 1)
                // Several picked images arrive in clipData and a single one in data, capped at
                // count: picking 5 with count 3 keeps the first 3.
                val bitmaps = arrayOfNulls<Bitmap>(uris.size)
                // Loads finish in any order, so each bitmap is stored by its index and the answer
                // is sent once every slot is filled, keeping the page's order.
                uris.forEachIndexed { i, uri ->
                    load(uri) { bitmaps[i] = it; if (bitmaps.all { bitmap -> bitmap != null }) done(images(bitmaps.filterNotNull(), album.quality)) }
                }
            }
        }

        /** 拍照，按 quality 压缩后的 base64 列表交给 callback */
        @JavascriptInterface
        fun camera(option: String, callback: String) {
            val camera = Gson().fromJson(option, CameraOption::class.java)
            // With no EXTRA_OUTPUT the capture app returns only a small thumbnail Bitmap in the
            // "data" extra; if it is absent the page gets an empty list.
            pick(callback, { checkFacePermission(it) }, Intent(MediaStore.ACTION_IMAGE_CAPTURE)) { data, done ->
                done(images(listOfNotNull(data?.extras?.get("data") as? Bitmap), camera.quality))
            }
        }

        /** 选一个联系人，Contact 交给 callback */
        @JavascriptInterface
        fun contact(callback: String) = pick(callback, { checkContactsPermission(it) }, Intent(Intent.ACTION_PICK, Phone.CONTENT_URI)) { data, done ->
            contentResolver.query(data!!.data!!, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)!!.use {
                // Columns follow the projection order, 0 being DISPLAY_NAME and 1 NUMBER, and use
                // closes the cursor when this block ends.
                it.moveToFirst()
                done(b.a(Contact(it.getString(0), it.getString(1))))
            }
        }

        /** 剪贴板：有 text 时先复制，返回剪贴板内容 ClipboardData */
        @JavascriptInterface
        fun clip(option: String): String {
            // Returns its result directly, unlike the callback-based methods.
            val clip = Gson().fromJson(option, ClipOption::class.java)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Setting text first makes the returned ClipboardData show the new text; without text
            // the current first item is read, and an empty clipboard gives null.
            clip.text?.let { clipboard.setPrimaryClip(ClipData.newPlainText(null, it)) }
            return b.a(ClipboardData(clipboard.primaryClip?.getItemAt(0)?.text?.toString()))
        }
    }

    /**
     * Builds a JS call from the callback name and a literal result: callback "onPick" with result
     * true runs onPick(true), so result must already be valid JS such as JSON or true/false.
     */
    private fun answer(callback: String, result: String) = runOnUiThread { webView.evaluateJavascript("$callback($result)", null) }

    /**
     * Each Boolean the permission Observable emits is answered separately as "true" or "false".
     */
    private fun permission(callback: String, check: (FragmentActivity) -> Observable<Boolean>) =
        runOnUiThread { check(this).subscribe { answer(callback, it.toString()) } }

    /** 权限通过后打开 intent，其结果经 result 交给 callback；无权限或取消时为 JsCallBackErr */
    private fun pick(callback: String, check: (FragmentActivity) -> Observable<Boolean>, intent: Intent, result: (Intent?, (String) -> Unit) -> Unit) =
        runOnUiThread {
            // On refusal, or when the picker is cancelled or fails, the page gets
            // {"error":{"errMsg":""}}.
            check(this).subscribe { granted ->
                if (granted) {
                    picked = { ok, data -> if (ok) result(data) { answer(callback, it) } else answer(callback, JsCallBackErr("").toError()) }
                    // picked must be set before launch because onActivityResult reads it for
                    // request code PICK.
                    startActivityForResult(intent, PICK)
                } else answer(callback, JsCallBackErr("").toError())
            }
        }

    /** 图由 YhbReady.imageEngine 按屏幕大小载入，得到的图交给 loaded */
    private fun load(uri: Uri, loaded: (Bitmap) -> Unit) = YhbReady.imageEngine.loadImage(this, object : ImageView(this) {
        // The engine reports the image by setting a drawable on this view; only BitmapDrawables
        // reach loaded, so null or other drawable types are ignored.
        override fun setImageDrawable(drawable: Drawable?) {
            super.setImageDrawable(drawable)
            (drawable as? BitmapDrawable)?.let { loaded(it.bitmap) }
        }
    }.apply { layoutParams = ViewGroup.LayoutParams(DisplayUtils.getWidth(context), DisplayUtils.getHeight(context)) }, uri)

    /** 各图按 quality（压缩比，0–1）压成 JPEG，base64 列表 */
    private fun images(bitmaps: List<Bitmap>, quality: String?): String = b.a(bitmaps.map {
        val out = ByteArrayOutputStream()
        // quality is a fraction: "0.6" gives 60, while absent or unparsable text gives 100.
        it.compress(Bitmap.CompressFormat.JPEG, ((quality?.toFloatOrNull() ?: 1f) * 100).toInt(), out)
        // NO_WRAP keeps each base64 string free of line breaks.
        Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code other than RESULT_OK, a cancel included, counts as failure, and other
        // request codes are ignored.
        if (requestCode == PICK) picked?.invoke(resultCode == RESULT_OK, data)
    }

    override fun onBackPressed() {
        // Back walks the page's own history first and closes the activity only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val URL = "url"
        private const val PICK = 1

        /**
         * Starts the activity with url as the page onCreate will load.
         */
        fun withUrl(context: Context, url: String) {
            val intent = Intent(context, YhbWebActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }
    }
}
