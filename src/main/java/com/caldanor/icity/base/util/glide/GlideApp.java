/*
 * Gives callers a GlideApp.with entry point that returns Glide's own RequestManager.
 */
package com.caldanor.icity.base.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 入口。工程未定义 AppGlideModule，注解处理器不会生成 GlideApp，这里直接返回 Glide 的 RequestManager
 */
public final class GlideApp {

    /**
     * The constructor is private, so the class is never instantiated.
     */
    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
