/*
 * DialogFragment that grays its view while SpHelper reports dark mode and restores the colors
 * afterward. It uses the same saturation filter as IcityBaseDialog, but applies it to the
 * fragment's view instead of the window. The setting is applied in both show overloads and again
 * in onStart.
 */
package com.caldanor.icity.base.dialog;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldanor.icity.base.mmkv.SpHelper;

public class IcityDialogFragment extends DialogFragment {

    private boolean mChangedDark = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        setDark();
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setDark();
        return super.show(transaction, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // show() can run before the view exists. In that case getView() returns null, setDarkMode
        // throws, and the catch leaves mChangedDark unchanged, so this call applies the filter if
        // a view exists by then.
        setDark();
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

    private void setDarkMode(int s) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(s);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        getView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
