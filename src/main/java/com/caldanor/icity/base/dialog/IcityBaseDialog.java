/*
 * Dialog that renders its window in gray while SpHelper reports dark mode, and in normal colors
 * otherwise. show() applies the setting each time by drawing the decor view through a hardware
 * layer whose paint carries a saturation filter. mChangedDark records whether the gray filter is
 * in place.
 */
package com.caldanor.icity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.caldanor.icity.base.mmkv.SpHelper;

public class IcityBaseDialog extends Dialog {

    private boolean mChangedDark = false;

    public IcityBaseDialog(Context context) {
        super(context);
    }

    public IcityBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDark() {
        if (SpHelper.getInstance().isDarkMode()) {
            try {
                setDarkMode(0);
                mChangedDark = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Colors are restored only if the filter was set earlier, so a dialog that was never
            // grayed keeps its default layer.
            if (mChangedDark) {
                try {
                    setDarkMode(1);
                    mChangedDark = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void show() {
        setDark();
        super.show();
    }

    /**
     * s is the saturation: 0 gives grayscale and 1 leaves the colors unchanged.
     */
    private void setDarkMode(int s) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(s);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
