/*
 * Click listener that forwards a click to onNoDoubleClick only when more than 1000 ms have passed
 * since the last forwarded click, dropping quicker repeats.
 */
package com.caldanor.icity.base;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes. With clicks at t, t+600 and
        // t+1200, the second is dropped and the third passes.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
