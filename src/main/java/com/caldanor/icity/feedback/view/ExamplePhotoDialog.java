/*
 * Shows a full-screen dialog with a title and an example photo, set up through a fluent builder
 * whose values the dialog constructor copies into its own fields. Taps on the close frame go to
 * the builder's listener, and cancelling the dialog finishes the hosting activity.
 */
package com.caldanor.icity.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.feedback.R;

public class ExamplePhotoDialog extends DialogFragment implements View.OnClickListener {

    private String mTitle;
    private int textColor;
    private int textSize;
    private int photoDrawable;

    /**
     * Set only through the builder's buttonClose and may be null, in which case a tap on the close
     * frame does nothing.
     */
    private OnBtnClickListener btnListener;

    /**
     * The framework uses this constructor when it re-creates the fragment; no builder values are
     * set on that path, so onCreateDialog dismisses the re-created dialog.
     */
    public ExamplePhotoDialog() {

    }

    /**
     * Copies the builder's current values, so changes made to the builder afterwards do not reach
     * this dialog.
     */
    public ExamplePhotoDialog(ExamplePhotoDialogBuilder builder) {
        mTitle = builder.mTitle;
        textColor = builder.textColor;
        textSize = builder.textSize;
        photoDrawable = builder.photoDrawable;

        btnListener = builder.btnListener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dismiss() is called, but a dialog is still built and returned below, because
        // onCreateDialog must return one.
        if (savedInstanceState != null) {
            dismiss();
        }
        final IcityBaseDialog dialog = new IcityBaseDialog(getActivity(), R.style.wallet_set_password);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fb_example_photo_dialog, null);
        TextView tv_title = view.findViewById(R.id.hint_dialog_title);
        ImageView ivPhoto = view.findViewById(R.id.iv_example_demo_photo);
        FrameLayout flClose = view.findViewById(R.id.fl_example_demo_photo_close);

        tv_title.setText(mTitle);
        // Glide.with(this) ties the image load to this fragment's lifecycle, and photoDrawable is
        // passed to it as a resource id.
        Glide.with(this).load(photoDrawable).into(ivPhoto);

        flClose.setOnClickListener(this);

        dialog.setContentView(view);

        // Touches outside the window do not cancel the dialog, so they never reach onCancel, which
        // would finish the activity.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置位置
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;
        // The gravity set last is the one sent to the window, so with MATCH_PARENT width and
        // height the dialog is centred and fills the screen.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Any cancel of the dialog also closes the host activity, so getActivity() must still be
        // attached when this runs.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; closing is left to the listener, which receives
        // this fragment.
        if (v.getId() == R.id.fl_example_demo_photo_close) {
            if (btnListener != null)
                btnListener.onClick(ExamplePhotoDialog.this);
        }
    }

    public interface OnBtnClickListener {
        void onClick(ExamplePhotoDialog dialog);
    }


    public static class ExamplePhotoDialogBuilder {
        private Context context;
        private String mTitle;
        private int textColor;
        private int textSize;
        private int photoDrawable;
        private OnBtnClickListener btnListener;


        public ExamplePhotoDialogBuilder(Context context) {
        }

        public ExamplePhotoDialogBuilder title(String text) {
            mTitle = text;
            return this;
        }

        public ExamplePhotoDialogBuilder textColor(int color) {
            textColor = color;
            return this;
        }

        public ExamplePhotoDialogBuilder textSize(int size) {
            textSize = size;
            return this;
        }

        public ExamplePhotoDialogBuilder buttonClose(OnBtnClickListener listener) {
            btnListener = listener;
            return this;
        }

        public ExamplePhotoDialogBuilder photoDrawable(int id) {
            photoDrawable = id;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so the same builder
         * can be reused.
         */
        public ExamplePhotoDialog builder() {
            return new ExamplePhotoDialog(this);
        }
    }
}
