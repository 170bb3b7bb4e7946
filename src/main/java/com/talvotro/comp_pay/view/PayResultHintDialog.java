/*
 * Shows a full-screen hint dialog with an optional title, content text and up to two buttons.
 * Callers configure it through the nested DialogBuilder, whose build copies every setting into the
 * fragment's fields. onCreateDialog then inflates the layout and applies each setting only when it
 * is non-zero or non-empty, otherwise keeping the layout defaults. Button taps go through onClick
 * to the listener registered for that button, which receives the dialog so it can dismiss it,
 * while cancelling finishes the hosting activity.
 */
package com.talvotro.comp_pay.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.comp_pay.R;
import com.caldanor.icity.base.dialog.IcityBaseDialog;

public class PayResultHintDialog extends DialogFragment implements View.OnClickListener {

    private String content;
    private String title;
    private String btn1;
    private String btn2;
    private int textSize;
    private int textContentColor;
    private int textColor1;
    private int textColor2;
    private int dialogWidth;
    private OnBtnClickListener btn1Listener;
    private OnBtnClickListener btn2Listener;
    /**
     * Background drawable id; when non-zero it takes precedence over isBlack.
     */
    private int backGroundId = 0;
    private boolean isBlack;
    private boolean titleBold;
    /**
     * Applied after textContentColor, so it wins when both are set.
     */
    private int contentColor;

    private int btnPadding;
    private int contentPaddingTop;
    /**
     * When true, the right button and its divider are hidden.
     */
    private boolean isShowOneButton;

    /**
     * Used when the framework recreates the fragment; settings are kept only in fields, not in
     * arguments, so a recreated dialog has default values and no listeners.
     */
    public PayResultHintDialog() {
    }

    /**
     * Copies each builder field; the listeners are the same objects the builder holds.
     */
    public PayResultHintDialog(DialogBuilder builder) {
        title = builder.title;
        content = builder.content;
        btn1 = builder.btn1;
        btn2 = builder.btn2;
        textSize = builder.textSize;
        textContentColor = builder.textContentColor;
        textColor1 = builder.textColor1;
        textColor2 = builder.textColor2;
        dialogWidth = builder.dialogWidth;
        btn1Listener = builder.btn1Listener;
        btn2Listener = builder.btn2Listener;
        backGroundId = builder.backgroundId;
        isBlack = builder.isBlack;
        titleBold = builder.titleBold;
        isShowOneButton = builder.isShowOneButton;
        contentColor = builder.contentColor;
        btnPadding = builder.btnPadding;
        contentPaddingTop = builder.contentPaddingTop;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        IcityBaseDialog dialog = new IcityBaseDialog(getActivity(), R.style.pay_wallet_set_password);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_pay_status_dialog, null);
        if (backGroundId != 0) {
            contentView.findViewById(R.id.rl_hint_background).setBackgroundResource(backGroundId);
        } else if (isBlack) {
            contentView.findViewById(R.id.rl_hint_background).setBackgroundResource(R.drawable.check_login_dialog_bg);
        }
        final LinearLayout dialog_ll = (LinearLayout) contentView.findViewById(R.id.dialog_ll);
        TextView dialog_title = (TextView) contentView.findViewById(R.id.hint_dialog_title);
        TextView dialog_content = (TextView) contentView.findViewById(R.id.hint_dialog_content);
        // This formatted text is replaced further down by the builder's content, which is applied
        // whether or not it was set.
        dialog_content.setText(String.format(getString(com.caldanor.icity.ib.R.string.bicity_logout_note), getString(com.caldanor.icity.ib.R.string.bicity_tel)));
        TextView button_left = (TextView) contentView.findViewById(R.id.hint_dialog_btn1);
        TextView button_right = (TextView) contentView.findViewById(R.id.hint_dialog_btn2);
        // Hides the right button and its divider; an empty btn2 on its own hides the button but
        // leaves the divider.
        if (isShowOneButton){
            button_right.setVisibility(View.GONE); //只保留一个按钮
            View btn_line = contentView.findViewById(R.id.btn_line);
            btn_line.setVisibility(View.GONE);
        }
        button_left.setOnClickListener(this);
        button_right.setOnClickListener(this);
        // A non-zero width is in pixels, and the panel is re-centered in its RelativeLayout
        // parent.
        if (dialogWidth != 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dialog_ll.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        } else {
            dialog_title.setVisibility(View.GONE);
        }
        if (titleBold) {
            dialog_title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        dialog_content.setText(content);
        if (TextUtils.isEmpty(btn1)) {
            button_left.setVisibility(View.GONE);
        } else {
            button_left.setText(btn1);
        }

        if (TextUtils.isEmpty(btn2)) {
            button_right.setVisibility(View.GONE);
        } else {
            button_right.setText(btn2);
        }

        // Size in sp, applied to both buttons.
        if (textSize != 0) {
            button_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            button_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        if (textContentColor != 0) {
            dialog_content.setTextColor(getResources().getColor(textContentColor));
        }

        // Both colors must be non-zero; for example textColor(someColor, 0) leaves both buttons
        // unchanged.
        if (textColor1 != 0 && textColor2 != 0) {
            button_left.setTextColor(getResources().getColor(textColor1));
            button_right.setTextColor(getResources().getColor(textColor2));
        }

        if (contentColor != 0) {
            dialog_content.setTextColor(getResources().getColor(contentColor));
        }

        if (btnPadding != 0) {
            // Only the left button gets this vertical padding, read as a dimension resource.
            button_left.setPadding(0, getResources().getDimensionPixelOffset(btnPadding), 0, getResources().getDimensionPixelOffset(btnPadding));
        }

        if (contentPaddingTop != 0) {
            // The top padding comes from the given dimension and the bottom always from dp_40px;
            // horizontal padding becomes 0.
            dialog_content.setPadding(0, getResources().getDimensionPixelOffset(contentPaddingTop), 0, getResources().getDimensionPixelOffset(R.dimen.dp_40px));
        }
        dialog.setContentView(contentView);
        // Touches outside do not cancel, but the back key still does, which reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window fills the screen, so the visible frame is the panel inside the layout.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch by view id; a button without a listener does nothing, so the dialog stays open.
        if (id == R.id.hint_dialog_btn1) {
            if (btn1Listener != null) {
                btn1Listener.onClick(this);
            }

        } else if (id == R.id.hint_dialog_btn2) {
            if (btn2Listener != null) {
                btn2Listener.onClick(this);
            }

        }
    }

    public interface OnBtnClickListener {
        void onClick(PayResultHintDialog dialog);
    }


    /**
     * Cancelling, for example with the back key, finishes the whole hosting activity, not just the
     * dialog; a listener calling dismiss does not reach here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }

    /**
     * Collects settings through chained setters; zero or null means unset and keeps the layout's
     * default.
     */
    public static class DialogBuilder {
        private String title;
        private String content;
        private String btn1;
        private String btn2;
        private int textSize = 0;
        private int textContentColor = 0;
        private int textColor1 = 0;
        private int textColor2 = 0;
        private int dialogWidth = 0;
        private OnBtnClickListener btn1Listener;
        private OnBtnClickListener btn2Listener;
        /**
         * Used only by the resource-id overloads, which read the string immediately.
         */
        private Context mContext;
        private int backgroundId = 0;
        private boolean isBlack = false;
        private boolean titleBold = false;
        private boolean isShowOneButton = false;
        private int contentColor = 0;
        private int btnPadding = 0;
        private int contentPaddingTop = 0;

        public DialogBuilder(Context context) {
            this.mContext = context;
        }

        public DialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder title(int resId) {
            this.title = mContext.getString(resId);
            return this;
        }

        public DialogBuilder titleBold() {
            this.titleBold = true;
            return this;
        }

        public DialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder content(int resId) {
            this.content = mContext.getString(resId);
            return this;
        }

        public DialogBuilder button1(String btn1, OnBtnClickListener listener1) {
            this.btn1 = btn1;
            this.btn1Listener = listener1;
            return this;
        }

        public DialogBuilder button1(int resId, OnBtnClickListener listener1) {
            this.btn1 = mContext.getString(resId);
            this.btn1Listener = listener1;
            return this;
        }

        public DialogBuilder button2(String btn2, OnBtnClickListener listener2) {
            this.btn2 = btn2;
            this.btn2Listener = listener2;
            return this;
        }

        public DialogBuilder button2(int resId, OnBtnClickListener listener2) {
            this.btn2 = mContext.getString(resId);
            this.btn2Listener = listener2;
            return this;
        }

        public DialogBuilder isBlack(boolean isBlack) {
            this.isBlack = isBlack;
            return this;
        }

        public DialogBuilder background(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public DialogBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public DialogBuilder textContentColor(int textContentColor) {
            this.textContentColor = textContentColor;
            return this;
        }

        /**
         * Left and right button color resource ids; both must be non-zero to take effect.
         */
        public DialogBuilder textColor(int textColor1, int textColor2) {
            this.textColor1 = textColor1;
            this.textColor2 = textColor2;
            return this;
        }

        public DialogBuilder contentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public DialogBuilder dialogWidth(int dialogWidth) {
            this.dialogWidth = dialogWidth;
            return this;
        }

        public DialogBuilder btnPadding(int btnPadding) {
            this.btnPadding = btnPadding;
            return this;
        }

        public DialogBuilder contentPaddingTop(int contentPaddingTop) {
            this.contentPaddingTop = contentPaddingTop;
            return this;
        }

        public DialogBuilder showOneButton(boolean isOneButton) {
            this.isShowOneButton = isOneButton;
            return this;
        }

        /**
         * Each call creates a new fragment from the current settings, so one builder can produce
         * several dialogs sharing the same listeners.
         */
        public PayResultHintDialog build() {
            PayResultHintDialog dialogFragment = new PayResultHintDialog(this);
            return dialogFragment;
        }
    }
}
