/*
 * Chained setters record baseUrl, phone and channel; each goWith* method then builds a URL
 * carrying signData, the result of a_2.d.a(phone, channel), and hands it to go, which passes it to
 * YhbWebActivity.withUrl.
 */
package com.elvotix.yhb.core

import a.b.a.a.d.b
import a.b.a.f.a_2
import android.content.Context
import com.elvotix.yhb.rximagepicker.rximagepicker_extension.engine.ImageEngine

class YhbReady(val context: Context) {

    private var phone: String? = null
    private var channel: String? =null
    private var baseUrl: String? =null




    fun baseUrl(url: String): YhbReady{
        baseUrl =url

        return this
    }
    fun channel(channel: String): YhbReady{
        this.channel =channel

        return this
    }
    fun phone(phone: String): YhbReady{
        this.phone =phone

        return this
    }
    fun imageEngine(imageEngine: ImageEngine): YhbReady{
        // Stored in the companion, so it is shared by every YhbReady; reading imageEngine before
        // this is called throws UninitializedPropertyAccessException.
        YhbReady.imageEngine =imageEngine

        return this
    }

    private fun go(url: String) {
        // Every goWith* path ends here, so a missing baseUrl stops the launch even for goWithUrl,
        // whose URL does not use baseUrl.
        if(baseUrl== null){
            b.a(context,"地址错误，请传入域名")
            return
        }
        YhbWebActivity.withUrl(context,url)
    }
    fun goWithTicket(ticket: String){
        // Example: baseUrl "base" and ticket "t" give
        // "base?appKey=h5_market&signData=S&ticket=t#/", where S is the a_2.d.a result.
        var url =StringBuilder("$baseUrl?appKey=h5_market")
            .append("&signData="+a_2.d.a(phone,channel)).toString()
        url += "&ticket=$ticket#/"
        go(url)
    }
    fun goWithToken(token: String){
        var url =StringBuilder("${baseUrl}")
            .append("?signData="+a_2.d.a(phone,channel)).toString()
        url += "#/?token=${token}"
        go(url)
    }
    fun goWithUrl(url: String){
        if(url.contains("#/")){
            // 在 "#/" 前插入签名参数，按前面是否已有查询串选择 & 或 ?
            val cc =url.substring(0,url.indexOf("#/"))
            if(cc.contains("?")){
                var s =url.replace("#/","&signData="+a_2.d.a(phone,channel)+"#/")
                go(s)
            }else{
                var s =url.replace("#/","?signData="+a_2.d.a(phone,channel)+"#/")
                go(s)
            }
        }else if(url.contains("test/index")){
            go(url)
        }else{
           b.a(context,"地址错误")
        }
    }
    companion object{
        const  val TAG= "XWFT_YHB"
        lateinit var imageEngine: ImageEngine
    }
}
