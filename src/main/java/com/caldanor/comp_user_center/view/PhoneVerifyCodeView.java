/*
 * Builds a four-box code entry widget: a row of TextViews shows one digit each, while a
 * transparent, cursorless EditText stretched over the whole view takes the real input. A
 * TextWatcher mirrors every text change into the boxes and then notifies the listener, reporting
 * the full code once the length reaches four. Callers set the listener, call showSoftInput to
 * focus the input and raise the keyboard, and read the current text with getPhoneCode.
 */
package com.caldanor.comp_user_center.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.util.DeviceUtil;

/**
 * 短信验证码输入框：一排格子逐位显示输入的数字，上面盖一个透明的输入框接收输入，
 * 输入满最后一位时回调onSuccess
 */
public class PhoneVerifyCodeView extends FrameLayout {
    /** 验证码位数 */
    private static final int CODE_LENGTH = 4;

    private EditText mEtCode;
    /**
     * One box per digit, filled in index order by initView; afterTextChanged relies on all four
     * being non-null.
     */
    private TextView[] mTvCodes = new TextView[CODE_LENGTH];
    /**
     * May stay null; then the boxes still update but no callbacks fire.
     */
    private OnInputListener onInputListener;

    public PhoneVerifyCodeView(Context context) {
        this(context, null);
    }

    public PhoneVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Adds the box row first and the EditText second, so the EditText sits on top in the
     * FrameLayout and receives the taps and focus over the boxes.
     */
    private void initView(Context context) {
        LinearLayout llCodes = new LinearLayout(context);
        llCodes.setOrientation(LinearLayout.HORIZONTAL);
        // Each box is 48dp square with 8dp on both sides, so the row is 4 × (48 + 16) = 256dp
        // wide; dpTopx rounds to whole pixels.
        int boxSize = DeviceUtil.dpTopx(context, 48);
        int margin = DeviceUtil.dpTopx(context, 8);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView tvCode = new TextView(context);
            tvCode.setGravity(Gravity.CENTER);
            tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tvCode.setTextColor(getResources().getColor(R.color.color_333333));
            tvCode.setBackgroundResource(R.drawable.user_center_bg_verify_code_box);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.setMargins(margin, 0, margin, 0);
            llCodes.addView(tvCode, params);
            mTvCodes[i] = tvCode;
        }
        // The row is centred and wraps its content, while the EditText added below fills the whole
        // view, so a touch anywhere lands on the input.
        addView(llCodes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEtCode = new EditText(context);
        mEtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at CODE_LENGTH, so afterTextChanged never sees more
        // characters than there are boxes.
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEtCode.setCursorVisible(false);
        // Text and background are transparent so only the boxes show the digits; the EditText
        // still takes focus and key input.
        mEtCode.setTextColor(Color.TRANSPARENT);
        mEtCode.setBackgroundColor(Color.TRANSPARENT);
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Box i gets character i or is cleared; e.g. deleting from "1234" to "12"
                    // leaves boxes 0 and 1 filled and empties boxes 2 and 3.
                    mTvCodes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    // onInput fires on every change, deletions included; onSuccess follows only
                    // when the text is exactly four characters, and it fires again if the text
                    // returns to four after a deletion.
                    onInputListener.onInput();
                    if (code.length() == CODE_LENGTH) {
                        onInputListener.onSuccess(code);
                    }
                }
            }
        });
        addView(mEtCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 输入框获得焦点并弹出软键盘
     */
    public void showSoftInput() {
        mEtCode.requestFocus();
        // The keyboard request waits 200ms after requestFocus, giving the focus change time to
        // take effect; the null check skips the request if the input service is unavailable.
        mEtCode.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEtCode, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public String getPhoneCode() {
        // Returns whatever is typed, which may be empty or shorter than four digits, so callers
        // needing a full code must check the length.
        return mEtCode.getText().toString();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        /** 每输入或删除一位 */
        void onInput();

        /** 输入满最后一位 */
        void onSuccess(String code);
    }
}
