/*
 * Turns strings into cache keys and completes image addresses: getHash returns the decimal
 * hashCode of the text, getImgUrl puts the server base address in front of relative paths, and
 * getUrl joins up to four parts with single slashes.
 */
package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import com.caldanor.icity.ib.IcityServerUrl;

/**
 * 字符串工具：缓存/数据库用的键，以及图片地址的拼接。
 */
public class IcityStringUtil {

    /**
     * 把任意长度的字符串（多为 url）转成一个固定的键，同一输入总得到同一结果。
     */
    public static String getHash(String str) {
        // String.valueOf maps null to "null", so null and the text "null" get the same key, and
        // the result can begin with a minus sign.
        return String.valueOf(String.valueOf(str).hashCode());
    }

    /**
     * 服务端的图片地址可能是相对路径，相对路径补上服务器地址，完整地址原样返回。
     */
    public static String getImgUrl(String imgUrl) {
        // The "http" prefix check also passes https addresses through unchanged.
        if (TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http")) {
            return imgUrl;
        }
        return IcityServerUrl.BASE_URL + (imgUrl.startsWith("/") ? "" : "/") + imgUrl;
    }

    /**
     * 图集图片地址：host + dir + filepath + filename，各段之间只留一个 "/"。
     */
    public static String getUrl(String host, String dir, String filepath, String filename) {
        StringBuilder url = new StringBuilder();
        // Empty parts are skipped and the first non-empty part is used as is; for example, ("h/",
        // "/d", "f", "n.jpg") gives "h/d/f/n.jpg".
        for (String part : new String[]{host, dir, filepath, filename}) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (url.length() == 0) {
                url.append(part);
                continue;
            }
            boolean endSlash = url.charAt(url.length() - 1) == '/';
            boolean startSlash = part.startsWith("/");
            if (endSlash && startSlash) {
                url.append(part.substring(1));
            } else if (!endSlash && !startSlash) {
                url.append('/').append(part);
            } else {
                url.append(part);
            }
        }
        return url.toString();
    }
}
