/*
 * Static registry mapping a module API interface to the object that implements it, so one module
 * can fetch another's API by class. A lookup returns null for a null or unregistered class.
 */
package com.caldanor.icity.base.el;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块间通讯接口存储
 *
 */
public class ELPublicApiHelper {

    private static Map<Class<? extends ElModuleApi>, ElModuleApi> moduleApi = new HashMap<>();

    public static <T extends ElModuleApi> T getModuleApi(Class<T> clazz) {
        if (clazz == null) {
            return null;
        } else {
            if (moduleApi.containsKey(clazz)) {
                // The cast is unchecked: register never checks that api is an instance of clazz,
                // so a mismatch shows up as a ClassCastException where the caller uses the result.
                return (T) moduleApi.get(clazz);
            } else {
                return null;
            }
        }
    }

    public static void register(Class<? extends ElModuleApi> clazz, ElModuleApi api) {
        // The first registration wins here, whereas registerAll overwrites existing entries.
        if (moduleApi.containsKey(clazz)) {
            return;
        }
        moduleApi.put(clazz, api);
    }

    public static void registerAll(Map<Class<? extends ElModuleApi>, ElModuleApi> maps) {
        if (maps != null) {
            moduleApi.putAll(maps);
        }
    }

    public static void unRegister(Class<? extends ElModuleApi> clazz) {
        if (moduleApi.containsKey(clazz)) {
            moduleApi.remove(clazz);
        }
    }
}
