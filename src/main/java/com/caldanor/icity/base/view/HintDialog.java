/*
 * A dialog fragment showing a message with up to two buttons. It is made by getInstance or the
 * nested builder. The texts travel in the fragment arguments and are read back in onCreate before
 * onCreateDialog builds the view, while the click callbacks live in fields. A click goes to one
 * position listener if set, and otherwise to a per-button listener. Cancelling the dialog also
 * finishes the host activity.
 */
package com.caldanor.icity.base.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.dialog.IcityBaseDialog;

public class HintDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Used for button 1 only when no OnClickDialogListener is set; cancelListener plays the same
     * role for button 2.
     */
    protected HintButtonClickListener okListener;

    protected HintButtonClickListener cancelListener;

    private String mContent;
    private String mBtn1;
    private String mBtn2;
    private HintDialog.OnClickDialogListener mOnClickDialogListener;

    /**
     * The keys "content", "btn1" and "btn2" must match the ones read in onCreate; a null or empty
     * button text later hides that button.
     */
    public static HintDialog getInstance(String content, String btn1, String btn2) {
        Bundle bundle = new Bundle();
        HintDialog hintDialog = new HintDialog();
        bundle.putString("content", content);
        bundle.putString("btn1", btn1);
        bundle.putString("btn2", btn2);
        hintDialog.setArguments(bundle);
        return hintDialog;
    }

    public void setOnClickListener(HintDialog.OnClickDialogListener listener) {
        mOnClickDialogListener = listener;
    }

    /**
     * Private, so these per-button listeners can be set only through HintDialogBuilder.build.
     */
    private void setOkListener(HintButtonClickListener listener) {
        okListener = listener;
    }

    private void setCancelListener(HintButtonClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Runs after onCreate, so mContent and the button texts are already taken from the
        // arguments.
        IcityBaseDialog loadingDialog = new IcityBaseDialog(getActivity(),
                R.style.HintDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hint_dialog, null);
        TextView content = view.findViewById(R.id.hint_dialog_content);
        TextView btn1 = view.findViewById(R.id.hint_dialog_btn1);
        TextView btn2 = view.findViewById(R.id.hint_dialog_btn2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        content.setText(mContent);
        // An empty or null label removes the button with GONE, e.g. getInstance("msg", "OK", "")
        // shows only button 1.
        if (TextUtils.isEmpty(mBtn1)) {
            btn1.setVisibility(View.GONE);
        } else {
            btn1.setText(mBtn1);
        }
        if (TextUtils.isEmpty(mBtn2)) {
            btn2.setVisibility(View.GONE);
        } else {
            btn2.setText(mBtn2);
        }

        loadingDialog.setContentView(view);
        // Touches outside do not close the dialog; a cancel by the back key still reaches
        // onCancel.
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params =
                window.getAttributes();
        // The width comes from a dimension resource and the window is centred.
        params.width = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_550px);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return loadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
            mBtn1 = getArguments().getString("btn1");
            mBtn2 = getArguments().getString("btn2");
        }
    }

    @Override
    public void onClick(View v) {
        // The position listener wins over the per-button listeners, and nothing here dismisses the
        // dialog, so a handler must do that itself if needed.
        if (v.getId() == R.id.hint_dialog_btn1) {
            if (mOnClickDialogListener != null) {
                mOnClickDialogListener.click(1);
            } else if (okListener != null) {
                okListener.onClick(this);
            }
        } else {
            if (v.getId() == R.id.hint_dialog_btn2) {
                if (mOnClickDialogListener != null) {
                    mOnClickDialogListener.click(2);
                } else if (cancelListener != null) {
                    cancelListener.onClick(this);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also ends the hosting activity.
        getActivity().finish();
    }

    public interface HintButtonClickListener {
        void onClick(HintDialog dialog);
    }

    /**
     * Fields default to empty strings, so a button not set through the builder is hidden.
     */
    public static class HintDialogBuilder {
        public HintDialogBuilder() {
        }

        private String content = "";
        private String btnOk = "";
        private String btnCancel = "";
        private HintButtonClickListener okListener;
        private HintButtonClickListener cancelListener;

        public HintDialogBuilder content(String str) {
            content = str;
            return this;

        }

        public HintDialogBuilder buttonOK(String txt, HintButtonClickListener listener) {
            btnOk = txt;
            okListener = listener;
            return this;

        }

        public HintDialogBuilder buttonCancel(String txt, HintButtonClickListener listener) {
            btnCancel = txt;
            cancelListener = listener;
            return this;

        }

        /**
         * Texts reach the dialog through getInstance and its arguments, while the two listeners
         * are set straight on the instance.
         */
        public HintDialog build() {
            HintDialog dialog = HintDialog.getInstance(content, btnOk, btnCancel);
            dialog.setOkListener(okListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }
    }

    public interface OnClickDialogListener {
        /**
         * Receives 1 for the first button and 2 for the second.
         */
        void click(int positon);
    }
}
