/*
 * Dialog fragment asking the user to set a wallet password. onCreateDialog builds a custom dialog,
 * sizes it and wires its two buttons, and the set button hands control to a GoToSafeListener. The
 * mCanFinish flag, true unless changed through its setter, decides whether cancel, back or other
 * cancelling also finishes the host activity.
 */
package com.caldanor.icity.ib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;

public class SetPasswordDialog extends DialogFragment implements View.OnClickListener{

    private static final String TAG = "SetPasswordDialog";

    private boolean mCanFinish = true;

    public void setmCanFinish(boolean mCanFinish) {
        this.mCanFinish = mCanFinish;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        IcityBaseDialog dialog = new IcityBaseDialog(getActivity(),R.style.wallet_set_password);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_set_wallet_password,null);
        View view = contentView.findViewById(R.id.linear_wallet_main_view);

        ImageView imageView= (ImageView) contentView.findViewById(R.id.image_password);

        dialog.setContentView(contentView);

        // Waits for the image's first layout to learn its height. With a 200 px image, the card
        // gets a 100 px top margin and a top padding of 100 px plus 25 dp. Removing the listener
        // makes this run only once.
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int height = imageView.getHeight();
                LogProxy.i(TAG, "onCreateDialog: " + height);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();

                layoutParams.topMargin = height/2;
                view.setPadding(0,height/2 + DeviceUtil.dpTopx(getActivity(),25),0,0);

                view.setLayoutParams(layoutParams);
                imageView.removeOnLayoutChangeListener(this);
            }
        });

        // Back is handled here and returns true, so it never reaches onCancel. The dialog
        // dismisses itself and also finishes the host when mCanFinish allows it.
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event)-> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
                if (mCanFinish) {
                    getActivity().finish();
                }
                return true;
            }
            return false;
        });


        TextView tv_set = contentView.findViewById(R.id.tv_set);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(this);
        tv_set.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Width is the screen width minus 80 dp. For example, a 1080 px screen where 80 dp is 240
        // px gives 840 px.
        params.width = DeviceUtil.getDeviceScreenWidth(getActivity()) - DeviceUtil.dpTopx(getActivity(),80);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * A public no-argument constructor lets the system recreate the fragment, which it does
     * through this constructor.
     */
    public SetPasswordDialog(){

    }


    /*
        点击去设置
     */
    private GoToSafeListener listener;

    public void setListener(GoToSafeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener must be set before this button is tapped, because it is called without a
        // null check.
        if (id == R.id.tv_set) {
            dismiss();
            listener.onGoToSafeClick();
        } else if (id == R.id.tv_cancel) {
            dismiss();
            if (mCanFinish && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public interface GoToSafeListener {

        void onGoToSafeClick();
    }

    /**
     * Runs when the dialog is cancelled by something other than back, which the key listener
     * consumes. The dismiss calls in onClick do not reach this method.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCanFinish && getActivity() != null) {
            getActivity().finish();
        }
    }
}
