/*
 * Builds an on-screen keyboard from a fixed table of rows and writes keystrokes straight into the
 * registered EditText that last received focus. The constructor inflates the container, adds
 * TextView keys row by row and hides the parent. putEditText then wires focus and touch listeners
 * that call showKeyboard. showKeyboard switches the target field, closes the system input method
 * and, after layout, scrolls the content if the field is covered. hideKeyboard reverses that
 * scroll using the accumulated mScrolledY. Key taps go through onKey, which edits the field's
 * Editable at its selection. release detaches the listeners and drops every view reference, so the
 * object cannot be reused afterwards.
 */
package com.caldanor.icity.safekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldanor.icity.ib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内安全键盘：代替系统输入法输入密码等内容，按键由应用自己处理，不经过第三方输入法。
 * 键盘布局 keyboardLayoutResId 填进 keyboardParentView，按键排在布局中 keyboardViewResId 这个 LinearLayout 里。
 * 用 putEditText 登记的输入框获得焦点时弹出键盘，键盘挡住输入框时把 scrollLayout 向上滚动。
 */
public class SafeKeyboard {
    private static final String KEY_SHIFT = "⇧";
    private static final String KEY_DELETE = "⌫";
    private static final String KEY_SPACE = "空格";
    private static final String KEY_DONE = "完成";

    /**
     * The table holds lowercase letters, and these lowercase values are what each key captures for
     * typing, whatever its label shows.
     */
    private static final String[][] KEY_ROWS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
            {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
            {KEY_SHIFT, "z", "x", "c", "v", "b", "n", "m", KEY_DELETE},
            {KEY_SPACE, KEY_DONE}
    };

    /**
     * Converted through dp2px. At density 3.0 a key is 138 px tall with a 9 px margin on each
     * side.
     */
    private static final int KEY_HEIGHT_DP = 46;
    private static final int KEY_MARGIN_DP = 3;

    private Context mContext;
    private LinearLayout mKeyboardParentView;
    private View mKeyboardContainer;
    private View mRootView;
    private View mScrollLayout;
    private final List<EditText> mEditTexts = new ArrayList<>();
    /**
     * Holds only the 26 single-letter keys, collected in buildKeys so that shift can relabel them.
     */
    private final List<TextView> mLetterKeys = new ArrayList<>();
    /**
     * Set by showKeyboard and cleared only by release.
     */
    private EditText mCurrentEditText;
    /**
     * Toggled by shift and never reset by hideKeyboard, so the case persists across show and hide.
     */
    private boolean isCapital;
    /**
     * Defaults to false, so the press preview is on unless it is turned off.
     */
    private boolean forbidPreview;
    // 为露出输入框而滚动的距离，收起键盘时滚回
    private int mScrolledY;

    /**
     * @param rootView     页面根布局，点击空白处收起键盘
     * @param scrollLayout 键盘挡住输入框时要滚动的布局，可为 null
     */
    public SafeKeyboard(Context context, LinearLayout keyboardParentView, int keyboardLayoutResId,
                        int keyboardViewResId, View rootView, View scrollLayout) {
        mContext = context;
        mKeyboardParentView = keyboardParentView;
        mRootView = rootView;
        mScrollLayout = scrollLayout;
        // Inflated with attachToRoot false and then added explicitly, so mKeyboardContainer is the
        // inflated view itself and not the parent.
        mKeyboardContainer = LayoutInflater.from(context).inflate(keyboardLayoutResId, keyboardParentView, false);
        keyboardParentView.addView(mKeyboardContainer);
        // keyboardViewResId must name a LinearLayout inside the inflated layout, or this cast
        // fails.
        buildKeys((LinearLayout) mKeyboardContainer.findViewById(keyboardViewResId));
        // Starts hidden until showKeyboard runs.
        keyboardParentView.setVisibility(View.GONE);
        if (mRootView != null) {
            // This replaces any click listener already set on rootView.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });
        }
    }

    /**
     * 为 false 时按下按键会放大显示，便于看清按的是哪个键。
     */
    public void setForbidPreview(boolean forbidPreview) {
        this.forbidPreview = forbidPreview;
    }

    /**
     * Each call overwrites the field's existing focus-change and touch listeners. Registering the
     * same field twice adds it to mEditTexts twice.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void putEditText(final EditText editText) {
        mEditTexts.add(editText);
        // 不弹系统输入法
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When a field loses focus, the keyboard hides only if no registered field still
                // has focus.
                if (hasFocus) {
                    showKeyboard(editText);
                } else if (!hasFocusedEditText()) {
                    hideKeyboard();
                }
            }
        });
        // 已有焦点时再次点击，焦点不变，在这里重新弹出
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editText.hasFocus()) {
                    showKeyboard(editText);
                }
                // Returning false lets the EditText handle the touch as usual, so cursor placement
                // and focus still work.
                return false;
            }
        });
    }

    /**
     * 键盘是否正显示着，需要先收起（例如返回键先收键盘而不是退出页面）。
     *
     * @param hideIfShown 为 true 时顺便收起键盘
     */
    public boolean stillNeedOptManually(boolean hideIfShown) {
        // Visibility is read before any hiding, so the result reflects the state at the time of
        // the call. After release the parent is null and this returns false.
        boolean isShown = mKeyboardParentView != null && mKeyboardParentView.getVisibility() == View.VISIBLE;
        if (isShown && hideIfShown) {
            hideKeyboard();
        }
        return isShown;
    }

    public void hideKeyboard() {
        // Does nothing when the keyboard is already hidden or has been released, which keeps the
        // scroll-back below from running twice.
        if (mKeyboardParentView == null || mKeyboardParentView.getVisibility() != View.VISIBLE) {
            return;
        }
        mKeyboardParentView.setVisibility(View.GONE);
        if (mScrollLayout != null && mScrolledY != 0) {
            // Undoes every scroll applied by keepEditTextVisible. For example, overlaps of 220 and
            // 40 leave mScrolledY at 260, which is scrolled back in one step.
            mScrollLayout.scrollBy(0, -mScrolledY);
        }
        mScrolledY = 0;
    }

    /**
     * 页面销毁时调用，解除对输入框和页面的引用。
     */
    public void release() {
        for (EditText editText : mEditTexts) {
            editText.setOnFocusChangeListener(null);
            editText.setOnTouchListener(null);
        }
        mEditTexts.clear();
        mLetterKeys.clear();
        if (mRootView != null) {
            mRootView.setOnClickListener(null);
        }
        if (mKeyboardParentView != null) {
            // Removes only the inflated container; the parent layout stays in the page.
            mKeyboardParentView.removeView(mKeyboardContainer);
        }
        mCurrentEditText = null;
        mKeyboardParentView = null;
        mKeyboardContainer = null;
        mRootView = null;
        mScrollLayout = null;
        mContext = null;
    }

    private boolean hasFocusedEditText() {
        for (EditText editText : mEditTexts) {
            if (editText.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    private void showKeyboard(final EditText editText) {
        mCurrentEditText = editText;
        // Closes any system input method already open for this window.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // When the keyboard is already visible, only the target field changes, and no overlap
        // check or scroll runs for the new field.
        if (mKeyboardParentView.getVisibility() == View.VISIBLE) {
            return;
        }
        mKeyboardParentView.setVisibility(View.VISIBLE);
        // 键盘布局完成后再计算是否挡住了输入框
        mKeyboardParentView.post(new Runnable() {
            @Override
            public void run() {
                keepEditTextVisible(editText);
            }
        });
    }

    private void keepEditTextVisible(EditText editText) {
        if (mScrollLayout == null || mKeyboardParentView == null) {
            return;
        }
        int[] editLocation = new int[2];
        int[] keyboardLocation = new int[2];
        editText.getLocationOnScreen(editLocation);
        mKeyboardParentView.getLocationOnScreen(keyboardLocation);
        // Field bottom minus keyboard top, in screen pixels. For example, a field at top 1500 with
        // height 120 over a keyboard at 1400 gives 220, so the content scrolls up by 220. Zero or
        // less means the field is already clear.
        int overlap = editLocation[1] + editText.getHeight() - keyboardLocation[1];
        if (overlap > 0) {
            mScrollLayout.scrollBy(0, overlap);
            mScrolledY += overlap;
        }
    }

    private void buildKeys(LinearLayout keyArea) {
        int keyHeight = dp2px(KEY_HEIGHT_DP);
        int margin = dp2px(KEY_MARGIN_DP);
        // Keys get width 0 plus a weight, so they split the row by weight. In the 10-key rows each
        // key gets about a tenth of the width; in the 9-key rows each gets about a ninth.
        for (String[] row : KEY_ROWS) {
            LinearLayout rowLayout = new LinearLayout(mContext);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            for (String key : row) {
                TextView keyView = createKey(key);
                // 空格键占三格宽
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, keyHeight,
                        KEY_SPACE.equals(key) ? 3 : 1);
                params.setMargins(margin, margin, margin, margin);
                rowLayout.addView(keyView, params);
                // Counts only single-character letters. Digits, the shift and delete symbols, and
                // the two-character space and done labels are left out.
                if (key.length() == 1 && Character.isLetter(key.charAt(0))) {
                    mLetterKeys.add(keyView);
                }
            }
            keyArea.addView(rowLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The captured key is the table value, not the current label, so relabelling by shift never
     * changes what onKey receives.
     */
    @SuppressLint("ClickableViewAccessibility")
    private TextView createKey(final String key) {
        final TextView keyView = new TextView(mContext);
        keyView.setText(key);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        keyView.setTextColor(ContextCompat.getColor(mContext, R.color.safe_keyboard_key_text));
        keyView.setBackgroundResource(R.drawable.safe_keyboard_key_bg);
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        keyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!forbidPreview) {
                    // Only ACTION_DOWN enlarges the key; every other action, including MOVE, UP
                    // and CANCEL, restores it. Returning false lets the click listener still fire.
                    boolean pressed = event.getAction() == MotionEvent.ACTION_DOWN;
                    keyView.setScaleX(pressed ? 1.3f : 1f);
                    keyView.setScaleY(pressed ? 1.3f : 1f);
                }
                return false;
            }
        });
        return keyView;
    }

    private void onKey(String key) {
        // Done and shift are handled before the null-target check, so they work even before any
        // field has been focused.
        if (KEY_DONE.equals(key)) {
            hideKeyboard();
            return;
        }
        if (KEY_SHIFT.equals(key)) {
            isCapital = !isCapital;
            for (TextView letterKey : mLetterKeys) {
                String text = letterKey.getText().toString();
                // Relabels from the current text, so repeated toggles switch between upper and
                // lower case.
                letterKey.setText(isCapital ? text.toUpperCase() : text.toLowerCase());
            }
            return;
        }
        if (mCurrentEditText == null) {
            return;
        }
        Editable editable = mCurrentEditText.getText();
        // The selection getters return -1 when there is no cursor, hence the clamp to 0. A
        // backward selection can have start greater than end, hence the min and max below.
        int start = Math.max(0, mCurrentEditText.getSelectionStart());
        int end = Math.max(0, mCurrentEditText.getSelectionEnd());
        if (KEY_DELETE.equals(key)) {
            // With a selection, delete removes the selected text; otherwise it removes one
            // character before the cursor, and at position 0 it does nothing. For example, "abc"
            // with the cursor at 3 becomes "ab".
            if (start != end) {
                editable.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
            return;
        }
        // Space inserts one blank, and letters are uppercased while shift is on. Digits are
        // unaffected by toUpperCase.
        String text = KEY_SPACE.equals(key) ? " " : (isCapital ? key.toUpperCase() : key);
        // Replaces the selection, or inserts at the cursor when start equals end. For example,
        // "abc" with 1..2 selected and key x gives "axc".
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private int dp2px(int dp) {
        // The float result is truncated toward zero; 46 dp at density 1.5 gives 69 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
