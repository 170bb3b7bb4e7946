package com.elvotix.yhb.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.elvotix.yhb.model.JsCallBackErr
import com.elvotix.yhb.model.toError
import com.elvotix.yhb.utils.BluetoothUtils
import com.elvotix.yhb.utils.DeviceUtils

/***
 * @desc  承载商城 H5 页面
 */
class YhbWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(YhbJsBridge(), "YHB")
        DeviceUtils.registerListener(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    override fun onDestroy() {
        DeviceUtils.unregister()
        BluetoothUtils.unRegister(this)
        super.onDestroy()
    }

    /**
     * 商城页调用的原生能力，按工具类的名字；结果是工具类给出的字符串，出错时为 JsCallBackErr
     */
    inner class YhbJsBridge {
        @JavascriptInterface
        fun getDeviceInfo(): String = try {
            DeviceUtils.getDeviceInfo(this@YhbWebActivity)
        } catch (e: Settings.SettingNotFoundException) {
            JsCallBackErr(e.message ?: "").toError()
        }

        /** 扫描结果交给页面的回调函数 callback */
        @JavascriptInterface
        fun scanBluetooth(callback: String) {
            runOnUiThread {
                BluetoothUtils.scanBluetooth(this@YhbWebActivity) { webView.evaluateJavascript("$callback($it)", null) }
            }
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val URL = "url"

        fun withUrl(context: Context, url: String) {
            val intent = Intent(context, YhbWebActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }
    }
}
