/*
 * Shows toasts, either plain or with a coloured second line. Instances come from the lazily
 * created getInstance. The main-thread toast and the styled toasts use the BaseApplication
 * instance as their context, so callers do not pass a context to them.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.caldanor.icity.base.app.BaseApplication;

/**
 * Toast 工具，子类（如 IcityToast）可替换自定义样式
 */
public class UIToolKit {
    private static UIToolKit uiToolKit;

    public static UIToolKit getInstance() {
        // The instance is created on the first call and reused on every later call.
        if (null == uiToolKit) {
            uiToolKit = new UIToolKit();
        }
        return uiToolKit;
    }

    public void showToast(Context context, String hint) {
        Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(Context context, String hint) {
        Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按时长显示，超过 2 秒时使用长时 Toast
     */
    public static void showToast(Context context, String hint, long duration) {
        // This method is static, unlike the other toast methods. A duration of 2000 ms gives a
        // short toast and 2001 ms gives a long one.
        Toast.makeText(context, hint, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 可在任意线程调用，切到主线程显示
     */
    public void showOnUiThread(final String hint) {
        // A new Handler on the main looper is made for each call, so the calling thread does not
        // need a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(BaseApplication.getInstance(), hint);
            }
        });
    }

    /**
     * 提示语加一行带样式的说明文字
     */
    public void makeOneShotToast(String hint, SpannableString spannableString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        // The styled text follows a line break and keeps its spans in the toast.
        builder.append("\n").append(spannableString);
        Toast.makeText(BaseApplication.getInstance(), builder, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获得五彩石奖励时（isPop 为 "1"）提示"五彩石+mark"
     */
    public void isShowIntegralToast(String mark, String isPop, Context context) {
        if (!"1".equals(isPop)) {
            return;
        }
        SpannableString spanString = new SpannableString("五彩石" + "+" + mark);
        // The colour starts at index 3, after the three-character prefix, so for mark 10 it covers
        // +10.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        makeOneShotToast("修改成功", spanString);
    }
}
