/*
 * Static entry point for app-wide toasts. init stores the application and builds the one
 * ToastHandler, and show queues text on it, so show requires init first. Each toast gets a
 * TextView built from ToastBlackStyle.
 */
package com.caldanor.icity.base.view.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.icity.base.view.toast.style.ToastBlackStyle;

/**
 * 吐司工具：在 Application 中 init 后即可在任意线程调用 show
 */
public final class ToastUtils {
    private static Application sApplication;
    private static ToastHandler sToastHandler;
    private static final ToastBlackStyle sStyle = new ToastBlackStyle();

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
        // A single Toast is built here and reused for every queued text.
        sToastHandler = new ToastHandler(obtainToast());
    }

    /**
     * 新建一个按当前样式显示文字的吐司
     */
    public static Toast obtainToast() {
        Toast toast = new Toast(sApplication);
        // The view is a plain TextView, which is what ToastHandler checks before replacing the
        // text.
        toast.setView(createTextView(sApplication));
        toast.setGravity(sStyle.getGravity(), 0, sStyle.getYOffset());
        return toast;
    }

    public static void show(CharSequence text) {
        sToastHandler.add(text);
        sToastHandler.show();
    }

    private static TextView createTextView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        // Style sizes are in dp and converted with density. At density 3, the 6 dp radius becomes
        // 18 px and the 24/12 dp padding becomes 72/36 px.
        background.setCornerRadius(sStyle.getCornerRadius() * density);

        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(sStyle.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getTextSize());
        int horizontal = (int) (sStyle.getPaddingHorizontal() * density);
        int vertical = (int) (sStyle.getPaddingVertical() * density);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        textView.setBackground(background);
        return textView;
    }
}
