/*
 * Thin wrappers that read strings, colours, dimensions and drawables from resources, using
 * ContextCompat where the platform call differs by API level.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 资源读取工具
 */
public class ResourcesUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 颜色字符串转颜色值，如 "#333333"
     */
    public static int getColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise.
        return Color.parseColor(color);
    }

    public static int getDimen(Context context, int resId) {
        // The dimension is converted to whole pixels and rounded, and a nonzero value gives at
        // least 1.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
