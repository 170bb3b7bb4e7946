/*
 * Shows a looping frame-by-frame loading animation in a full-width dialog at a given vertical
 * offset and height, without dimming or blocking the content around it. getInstance stores the
 * offset and height in the fragment's arguments, and onCreateDialog reads them back to size the
 * window. The frames live in one static AnimationDrawable that every instance shares and that is
 * loaded only once. The animation starts when the dialog shows and stops when it is dismissed.
 */
package com.caldanor.icity.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;

public class CommonDialog extends DialogFragment {
    private ObjectAnimator mObjectAnimator;
    private static final String KEY_HEIGHT = "HEIGHT";
    private static final String KEY_WIDTH = "WIDTH";
    private static final String KEY_Y = "X";
    private static final String KEY_X = "X";
    private static final String TIP_TEXT = "tip";
    private static final String TAG = "CommonDialog";
    private ImageView progressView;
    private static final AnimationDrawable anim = new AnimationDrawable();
    private static  final String IS_COMMON = "iscommon";
    /**
     * 自定义加载Dialog
     *
     * @param offsetY 窗口纵向偏移
     * @param height 窗口高度
     *           @return CommonDialog
     */
    public static DialogFragment getInstance(int offsetY,  int height) {
        Bundle bundle = new Bundle();
        CommonDialog loadingBar = new CommonDialog();
        bundle.putInt(KEY_X, offsetY);
        bundle.putInt(KEY_HEIGHT, height);
        loadingBar.setArguments(bundle);
        return loadingBar;
    }

    /**
     * Type 1 starts at the top and is the screen height minus the status bar and 49 dp; type 2
     * starts 48 dp down and is the screen height minus the status bar and 48 dp. For a 1920 px
     * screen, a 72 px status bar and density 3, type 1 gives y 0 and height 1701, and type 2 gives
     * y 144 and height 1704. Any other type returns null.
     */
    public static DialogFragment getInstance(Context context,int type){
            switch (type){
                case 1:
                    return getInstance(0, DeviceUtil.getDeviceScreenHeight(context)-DeviceUtil.getStatusBarHeight(context)-DeviceUtil.dpTopx(context,49));
                case 2:
                    return getInstance( DeviceUtil.dpTopx(context,48),
                            DeviceUtil.getDeviceScreenHeight(context)-DeviceUtil.getStatusBarHeight(context)-DeviceUtil.dpTopx(context,48));
                default:return null;
            }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogProxy.i(TAG, "onCreateDialog: ");
        IcityBaseDialog loadingBarDialog = new IcityBaseDialog(getActivity(),R.style.common_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_common_dialog, null);
        progressView = view.findViewById(R.id.img_progress);
        // Because the drawable is static, frames load only for the first dialog; later dialogs
        // reuse them.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 51; i++) {
                int resouceId = getResources().getIdentifier("loading_"+i,
                        "drawable", getActivity().getPackageName());
                Drawable drawable = getResources().getDrawable(resouceId);
                // Frames loading_1 to loading_50 run at 83 ms each, so one loop takes about 4.15
                // s.
                anim.addFrame(drawable, 83);
            }
            anim.setOneShot(false);
        }
        loadingBarDialog.setContentView(view);
        loadingBarDialog.setCanceledOnTouchOutside(false);
        loadingBarDialog.setOnShowListener(dialogInterface -> {
                startAnim();
        });

        // Expects arguments set by getInstance; the y offset is stored and read under KEY_X.
        Bundle args = getArguments();
        Window dialogWindow = loadingBarDialog.getWindow();
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.gravity = Gravity.TOP|Gravity.START;
        windowParams.x = 0;
        windowParams.y = args.getInt(KEY_X);
        windowParams.width= DeviceUtil.getDeviceScreenWidth(getActivity());
        windowParams.height = args.getInt(KEY_HEIGHT);
        LogProxy.i(TAG, "onCreateDialog: "+windowParams.x+"============"+windowParams.y);
        dialogWindow.setAttributes(windowParams);
        // Touches outside the window go to the windows behind, so the page stays usable while
        // loading, and no dimming is drawn.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return loadingBarDialog;

    }

    private void setupAnim() {
        mObjectAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
        mObjectAnimator.setDuration(400);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
    }


    private void startAnim() {
        if (anim != null) {
            progressView.setImageDrawable(anim);
            anim.start();
        }
    }

    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            // Clearing the image detaches the shared drawable from this dialog's view.
            progressView.setImageDrawable(null);
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopAnim();
    }
}
