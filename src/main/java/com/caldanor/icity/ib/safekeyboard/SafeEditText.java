/*
 * Stops the system soft keyboard from appearing on focus and drives an attached SafeKeyBoardView
 * instead. Gaining focus or a touch-down shows the keypad, and losing focus hides it. When
 * safeEnable is false, the same field hides the keypad and opens the system keyboard, delaying its
 * own focus change by 280 ms. Nothing reaches the keypad until attach is called, because every use
 * of it is null-checked. Password input types get a masking transformation at construction.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.caldanor.icity.base.util.KeyboardUtil;
import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SafeEditText extends AppCompatEditText {
    private final static String TAG = "SafeEditText";

    private SafeKeyBoardView safeKeyBoardView;
    /**
     * Field initializers run before each constructor's init call, so the check in init always sees
     * true here. A later setSafeEnable changes only the listener and focus behaviour, not the
     * transformation.
     */
    private boolean safeEnable = true;

    public SafeEditText(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SafeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setSoftKeyBoardUnable();
        if (safeEnable && isPasswordInputType(getInputType())) {
            setTransformationMethod(new SafePsdTransformationMethod());
        }
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With the custom keyboard off, losing focus closes the system keyboard. With it
                // on, focus maps straight to a delayed show or hide request on the attached
                // keypad.
                if (!hasFocus && !safeEnable) {
                    KeyboardUtil.closeKeybord(SafeEditText.this, v.getContext());
                }
                if (safeEnable && safeKeyBoardView != null) {
                    safeKeyBoardView.changeVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping a field that already has focus brings no focus change, so touch-down
                // re-shows the keypad, or asks for the system keyboard when the custom one is off.
                // Returning false lets normal touch handling, such as focus and cursor placement,
                // go ahead.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (safeEnable) {
                        if (safeKeyBoardView != null && safeKeyBoardView.getVisibility() != VISIBLE) {
                            safeKeyBoardView.changeVisibility(VISIBLE);
                        }
                    } else if (safeKeyBoardView != null) {
                        safeKeyBoardView.showSystemInputMethod(v);
                    }
                }
                return false;
            }
        });

    }


    public void setSafeEnable(boolean safeEnable) {
        this.safeEnable = safeEnable;
    }

    /**
     * Every constructor calls this. Below API 21 the setter is looked up by reflection, and a
     * failure in the lookup or the invoke is only logged.
     */
    private void setSoftKeyBoardUnable() {
        // 在5.0以上使用该方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        } else {
            // 在5.0以下使用反射
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(this, false);
            } catch (Exception e) {
                LogProxy.e(TAG, "error EditText get method exception..");
                e.printStackTrace();
            }
        }
    }

    private void unableSystemKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (NoSuchMethodException e) {
                setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The field keeps this reference, and the keypad cannot show from this field until it is set.
     */
    public void attach(SafeKeyBoardView safeKeyBoardView) {
        this.safeKeyBoardView = safeKeyBoardView;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // On the system-keyboard path, the keypad is hidden at once on focus loss. The real focus
        // change and the system keyboard wait 280 ms, which is longer than the 200 ms hide
        // animation. The system keyboard opens only if focus was gained and safeEnable is still
        // false when the delay ends.
        if (safeEnable) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } else {
            if (!focused && safeKeyBoardView != null && safeKeyBoardView.getVisibility() == View.VISIBLE) {
                safeKeyBoardView.hide();
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    SafeEditText.super.onFocusChanged(focused, direction, previouslyFocusedRect);
                    if (focused && !safeEnable) {
                        KeyboardUtil.openKeybord(SafeEditText.this, SafeEditText.this.getContext());
                    }
                }
            }, 280);
        }
    }


    /**
     * Keeps only the class and variation bits and compares them with the three password
     * combinations. For example, TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD returns true,
     * while TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD returns false.
     */
    static boolean isPasswordInputType(int inputType) {
        final int variation =
                inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

}
