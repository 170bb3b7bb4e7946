/*
 * An edit text that shows a delete icon at its right edge while it has focus and holds text, plus
 * an optional search icon at its left once set to the search type. A text watcher and a focus
 * listener both recompute the compound drawables. While the delete icon is present, a tap released
 * in the rightmost 100 pixels clears the text.
 */
package com.caldanor.icity.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.caldanor.icity.base.R;

public class EditTextwithClear extends AppCompatEditText {

    private static final String TAG = "EditTextwithClear";

    //搜索状态下的EditText
    public static final String SEARCH = "searchEditText";

    /*==========EditText两侧图片资源============*/
    private Drawable delImg;
    /**
     * Left icon; it stays null, so no left icon is drawn, unless setType receives SEARCH.
     */
    private Drawable drawable_2 = null;
    private Drawable searchImg;
    /*==========The End of 两侧图片资源============*/

    private String type;

    public EditTextwithClear(Context context) {
        super(context);
        init();
    }

    public EditTextwithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextwithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置搜索框的显示方式
     *
     * @param type 显示方式
     */
    public void setType(String type) {
        // Only loads the icon; it is drawn the next time a focus or text change refreshes the
        // drawables.
        this.type = type;
        if (TextUtils.equals(type, SEARCH)) {
            drawable_2 = getContext().getResources().getDrawable(R.drawable.search_bt);
        }
    }

    private void init() {
        //-----------------------设置padding-----------------
        int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources()
                .getDisplayMetrics());
        setPadding(dp16, 8, dp16, 8);
        //-----------------图片资源------------------
        delImg = getContext().getResources().getDrawable(R.drawable.delete_content);

        //-----------------事件处理-----------------
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach onTouchEvent, where the clear tap is
                // handled.
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the delete icon appears with the first character and
                // goes away when the text becomes empty.
                setDrawables();
            }

        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setDrawables(hasFocus);
            }
        });
    }

    /**
     * 根据右边图片的显示情况和当前
     * 是否有焦点设置图片显示
     *
     * @param hasFocus 当前EditText是否有焦点
     */
    private void setDrawables(boolean hasFocus) {
        // Focus-change path: the delete icon shows only when focus is gained with non-empty text,
        // and the cursor then moves to the end; losing focus leaves only the left icon.
        if (hasFocus && length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(drawable_2, null, delImg, null);
            getCompoundDrawables();
            Selection.setSelection(getText(), length());
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawable_2, null, null, null);
        }
    }

    /**
     * 根据右边图片的显示情况和当前
     * 是否有焦点设置图片显示
     */
    private void setDrawables() {
        // Text-change path: edits made while unfocused, such as a setText from code, never show
        // the delete icon.
        if (!hasFocus()) {
            return;
        }

        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(drawable_2, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawable_2, null, delImg, null);
            getCompoundDrawables();
        }
        // Keeps the cursor at the end after each edit, including after the text has been cleared.
        Selection.setSelection(getText(), length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; without it the touch is handled as plain text input.
        if (getCompoundDrawables()[2] == null) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            // 右侧100px区域视为清除按钮
            rect.left = rect.right - 100;
            if (rect.contains(x, y)) {
                setText("");
            }

        }
        // The event still reaches the superclass after clearing, so normal focus and cursor
        // handling goes on.
        return super.onTouchEvent(event);
    }

}
