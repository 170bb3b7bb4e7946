/*
 * Dialog fragment whose whole appearance comes from a builder it holds by reference. build()
 * stores the builder, and onCreateDialog inflates the layout, applies each option, and sizes and
 * dims the window. Numeric options use 0 to mean "not set", so colour, text size, padding, width
 * and background keep the layout defaults unless given a non-zero value. Both buttons route to
 * onClick, which picks the matching builder listener by view id.
 */
package com.caldanor.icity.ib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * 带标题的提示框：标题（可无）、内容、一到两个按钮。由 HintTitleDialogBuilder 配置后 build()，再 show。
 * 按钮没有设置监听时点击直接关闭；设置了监听时由监听决定是否 dismiss。
 */
public class HintTitleDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by build(). onClick reads it without a null check, so clicks depend on
     * onCreateDialog having found it.
     */
    private HintTitleDialogBuilder mBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mBuilder == null) {
            // 系统重建（转屏、进程恢复）时没有 builder，监听也无法保存，直接关闭
            dismiss();
            // A dialog must still be returned even though dismiss was requested, so the default
            // DialogFragment dialog is handed back.
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.bicity_hint_title_dialog);
        // Inflated with a null parent; the dialog window becomes the parent through setContentView
        // below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bicity_layout_hint_title_dialog, null);
        TextView tvTitle = view.findViewById(R.id.hint_title_dialog_title);
        TextView tvContent = view.findViewById(R.id.hint_title_dialog_content);
        TextView btn1 = view.findViewById(R.id.hint_title_dialog_btn1);
        TextView btn2 = view.findViewById(R.id.hint_title_dialog_btn2);
        View divider = view.findViewById(R.id.hint_title_dialog_btn_divider);
        // Both buttons share this fragment as their listener, and onClick tells them apart by id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        // A null or empty title hides the title view instead of leaving a blank line. Bold applies
        // only when a title is shown.
        if (TextUtils.isEmpty(mBuilder.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mBuilder.title);
            if (mBuilder.titleBold) {
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        tvContent.setText(mBuilder.content);
        if (mBuilder.contentColor != 0) {
            // contentColor holds a colour resource id, which is resolved here against the
            // activity.
            tvContent.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.contentColor));
        }
        if (mBuilder.textSize != 0) {
            // Applied in sp, so 15 gives 15sp, scaled by the user's font setting.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.textSize);
        }
        if (mBuilder.contentPaddingTop != 0) {
            // Only the top padding changes. The dimension resource is converted to whole pixels,
            // and the other three sides keep their layout values.
            tvContent.setPadding(tvContent.getPaddingLeft(),
                    getResources().getDimensionPixelOffset(mBuilder.contentPaddingTop),
                    tvContent.getPaddingRight(), tvContent.getPaddingBottom());
        }

        // Both texts are set every time; a button whose text was never given shows empty text.
        btn1.setText(mBuilder.btn1Text);
        btn2.setText(mBuilder.btn2Text);
        if (mBuilder.btn1Color != 0) {
            btn1.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.btn1Color));
        }
        if (mBuilder.btn2Color != 0) {
            btn2.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.btn2Color));
        }
        if (mBuilder.btnPadding != 0) {
            // One dimension is applied to the top and bottom of both buttons; left and right stay
            // unchanged.
            int padding = getResources().getDimensionPixelOffset(mBuilder.btnPadding);
            btn1.setPadding(btn1.getPaddingLeft(), padding, btn1.getPaddingRight(), padding);
            btn2.setPadding(btn2.getPaddingLeft(), padding, btn2.getPaddingRight(), padding);
        }
        if (mBuilder.showOneButton) {
            // Only the second button and its divider are hidden, so button2's text and listener
            // have no visible effect.
            btn2.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (mBuilder.background != 0) {
            view.setBackgroundResource(mBuilder.background);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 未指定宽度时取屏幕宽度的 80%
        params.width = mBuilder.dialogWidth != 0 ? mBuilder.dialogWidth
                : getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.gravity = Gravity.CENTER;
        // isBlack 为 true 时对话框后面压暗
        params.dimAmount = mBuilder.isBlack ? 0.5f : 0f;
        window.setAttributes(params);
        // The dim flag is always added; when isBlack is false the amount is 0, so nothing is
        // darkened.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Any view other than button 1 is treated as button 2.
        OnBtnClickListener listener = v.getId() == R.id.hint_title_dialog_btn1
                ? mBuilder.btn1Listener : mBuilder.btn2Listener;
        // A listener owns closing: it receives this dialog and must call dismiss itself if the
        // dialog should close.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface OnBtnClickListener {
        void onClick(HintTitleDialog dialog);
    }

    /**
     * Collects the options for one dialog, and every setter returns the builder for chaining. The
     * built dialog keeps the builder itself and reads it when the dialog is created, so changes
     * made after build() but before showing still take effect.
     */
    public static class HintTitleDialogBuilder {
        /**
         * Used only to resolve string resource ids when an int overload is called.
         */
        private final Context context;
        private CharSequence title;
        private boolean titleBold;
        private CharSequence content;
        private int contentColor;
        private int textSize;
        private CharSequence btn1Text;
        private CharSequence btn2Text;
        private OnBtnClickListener btn1Listener;
        private OnBtnClickListener btn2Listener;
        private int btn1Color;
        private int btn2Color;
        private boolean showOneButton;
        private int dialogWidth;
        private int contentPaddingTop;
        private int btnPadding;
        /**
         * Defaults to true, unlike the other flags, so the background is dimmed unless dimming is
         * turned off.
         */
        private boolean isBlack = true;
        private int background;

        public HintTitleDialogBuilder(Context context) {
            this.context = context;
        }

        public HintTitleDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public HintTitleDialogBuilder title(int titleRes) {
            // Resolved to text immediately, so the string is read in the builder's context and not
            // at show time.
            return title(context.getString(titleRes));
        }

        public HintTitleDialogBuilder titleBold() {
            this.titleBold = true;
            return this;
        }

        public HintTitleDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        public HintTitleDialogBuilder content(int contentRes) {
            return content(context.getString(contentRes));
        }

        /**
         * @param colorRes 内容文字颜色的资源 id
         */
        public HintTitleDialogBuilder contentColor(int colorRes) {
            this.contentColor = colorRes;
            return this;
        }

        /**
         * 同 contentColor。
         */
        public HintTitleDialogBuilder textContentColor(int colorRes) {
            return contentColor(colorRes);
        }

        /**
         * @param sp 内容文字大小
         */
        public HintTitleDialogBuilder textSize(int sp) {
            this.textSize = sp;
            return this;
        }

        /**
         * @param btn1ColorRes 左（或唯一）按钮文字颜色资源 id
         * @param btn2ColorRes 右按钮文字颜色资源 id
         */
        public HintTitleDialogBuilder textColor(int btn1ColorRes, int btn2ColorRes) {
            // Both colours are set together; passing 0 for one keeps that button's layout colour.
            this.btn1Color = btn1ColorRes;
            this.btn2Color = btn2ColorRes;
            return this;
        }

        public HintTitleDialogBuilder button1(String text, OnBtnClickListener listener) {
            this.btn1Text = text;
            this.btn1Listener = listener;
            return this;
        }

        public HintTitleDialogBuilder button1(int textRes, OnBtnClickListener listener) {
            return button1(context.getString(textRes), listener);
        }

        public HintTitleDialogBuilder button2(String text, OnBtnClickListener listener) {
            this.btn2Text = text;
            this.btn2Listener = listener;
            return this;
        }

        public HintTitleDialogBuilder button2(int textRes, OnBtnClickListener listener) {
            return button2(context.getString(textRes), listener);
        }

        /**
         * 只显示 button1。
         */
        public HintTitleDialogBuilder showOneButton(boolean showOneButton) {
            this.showOneButton = showOneButton;
            return this;
        }

        /**
         * @param widthPx 对话框宽度（像素）
         */
        public HintTitleDialogBuilder dialogWidth(int widthPx) {
            // 0 cannot request a zero width; it selects the screen-based default instead.
            this.dialogWidth = widthPx;
            return this;
        }

        /**
         * @param dimenRes 内容上边距的尺寸资源 id
         */
        public HintTitleDialogBuilder contentPaddingTop(int dimenRes) {
            this.contentPaddingTop = dimenRes;
            return this;
        }

        /**
         * @param dimenRes 按钮上下内边距的尺寸资源 id
         */
        public HintTitleDialogBuilder btnPadding(int dimenRes) {
            this.btnPadding = dimenRes;
            return this;
        }

        /**
         * 对话框背后是否压暗，默认压暗。
         */
        public HintTitleDialogBuilder isBlack(boolean isBlack) {
            this.isBlack = isBlack;
            return this;
        }

        /**
         * @param drawableRes 对话框背景
         */
        public HintTitleDialogBuilder background(int drawableRes) {
            this.background = drawableRes;
            return this;
        }

        public HintTitleDialog build() {
            // Each call creates a new dialog that shares this same builder, so dialogs built from
            // one builder show the same options.
            HintTitleDialog dialog = new HintTitleDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
