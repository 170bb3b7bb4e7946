/*
 * Holds two compile-time int settings: a local data version and a click interval.
 */
package com.caldanor.icity.base.config;

public class BaseConfig {
    public static final int DB_VERSION = 8;             // 本地数据版本号
    public static final int MIN_CLICK_DELAY_TIME = 1000;                 // 点击间隔时间
}
