/*
 * Wraps fastjson parsing so callers get null instead of an exception; any parse failure is logged
 * together with the input.
 */
package com.caldanor.icity.base.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 解析工具，解析失败时返回 null
 */
public class FastJsonUtils {
    private static final String TAG = "FastJsonUtils";

    public static <T> T getObject(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            LogProxy.w(TAG, "getObject: " + jsonString, e);
        }
        return t;
    }

    public static <T> ArrayList<T> getArray(String jsonString, Class<T> cls) {
        ArrayList<T> list = null;
        try {
            List<T> result = JSON.parseArray(jsonString, cls);
            if (result != null) {
                // A null result stays null; otherwise the parsed list is copied into an ArrayList
                // to match the return type.
                list = new ArrayList<>(result);
            }
        } catch (Exception e) {
            LogProxy.w(TAG, "getArray: " + jsonString, e);
        }
        return list;
    }
}
