/*
 * PopupWindow subclass whose constructors pass straight to the platform; it adds setDark, which
 * renders a given view in grayscale or normal colour through a hardware layer paint.
 */
package com.caldanor.icity.base.popuwindow;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类，提供暗黑(灰色)模式的切换
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 设置弹窗内容是否显示为灰色，dark 为 true 时饱和度为0，否则恢复正常颜色
     */
    public void setDark(View view, boolean dark) {
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to grey; 1 is the identity matrix, so colours return to
        // normal while the view keeps its hardware layer.
        matrix.setSaturation(dark ? 0 : 1);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The filter applies to the view passed in, which need not be this window's content view;
        // each call replaces the previous layer paint.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
