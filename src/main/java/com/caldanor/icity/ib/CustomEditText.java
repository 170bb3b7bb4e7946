/*
 * Edit text that notifies a registered listener when the back key is released, before the input
 * method handles it. A screen can use this to react when the keyboard is dismissed with back.
 */
package com.caldanor.icity.ib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 能感知软键盘被返回键收起的输入框：输入法收起前先把返回键交给 onKeyPreImeLinster。
 */
public class CustomEditText extends AppCompatEditText {

    private onKeyPreImeLinster mOnKeyPreImeLinster;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null removes the listener, and back presses then go only to the default handling.
     */
    public void setOnKeyPreImeLister(onKeyPreImeLinster linster) {
        mOnKeyPreImeLinster = linster;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is forwarded, so one press notifies once instead of twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnKeyPreImeLinster != null) {
            mOnKeyPreImeLinster.myonkeyPreIme(keyCode, event);
        }
        // The listener cannot consume the key: the default result is always returned, whatever the
        // listener does.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface onKeyPreImeLinster {
        void myonkeyPreIme(int keyCode, KeyEvent event);
    }
}
