/*
 * Base for fragments that keeps a reference to the host activity between onAttach and onDetach and
 * records getViewName with CountlyUtil when created. It offers keyboard hiding and a loading
 * dialog built like BaseActivity's but owned per fragment. The dialog methods return silently
 * while the fragment is detached or the host is being torn down.
 */
package com.caldanor.icity.base;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;

public abstract class BaseFragment extends Fragment {

    private IcityBaseDialog dialog;

    public abstract String getTitle();

    public abstract String getViewName();

    /**
     * Assigned by casting the context in onAttach and nulled in onDetach. The helpers here check
     * it for null before use.
     */
    public Activity activity;

    public Activity getFrgmActivity() {
        return activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one view per fragment creation, using the subclass's getViewName.
        CountlyUtil.getInstance().recordView(getViewName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {

        if (activity != null) {
            final View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示网络请求dialog
     */
    public void showProgressDialog() {
        // Showing needs an attached host that is neither destroyed nor finishing. The dialog is
        // created once and reused.
        if (getFrgmActivity() == null || getFrgmActivity().isDestroyed() || getFrgmActivity().isFinishing()) {
            return;
        }
        if (dialog==null) {
            dialog=getDialog();
        }
        dialog.show();
    }

    /**
     * 隐藏网络请求dialog
     */
    public void hideProgressDialog() {

        // Hiding still runs while the host is finishing and stops only once it is destroyed or
        // detached.
        if (getFrgmActivity() == null || getFrgmActivity().isDestroyed()) {
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public IcityBaseDialog getDialog() {
        // Needs an attached fragment. getFrgmActivity is null after onDetach, and
        // showProgressDialog checks for that before calling here.
        final IcityBaseDialog dialog = new IcityBaseDialog(getFrgmActivity(), R.style.common_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnim();
            }
        });
        View view = LayoutInflater.from(getFrgmActivity()).inflate(R.layout.layout_common_dialog, null);
        progressView = view.findViewById(R.id.img_progress);

        // This drawable is separate from BaseActivity's and belongs to this fragment. Its 50
        // frames at 83 ms are loaded once.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 51; i++) {
                // Fragment.getResources requires the fragment to be attached and throws
                // IllegalStateException otherwise.
                int id = getResources().getIdentifier("loading_" + i, "drawable", getFrgmActivity().getPackageName());
                Drawable d = getResources().getDrawable(id);
                anim.addFrame(d, 1000 / 12);
            }
            anim.setOneShot(false);
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startAnim();
            }
        });
        // The same geometry as BaseActivity: 48 dp from the top, full width, and height equal to
        // the screen minus the status bar and 48 dp.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = DeviceUtil.dpTopx(getFrgmActivity(), 48);
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(getFrgmActivity());
        layoutParams.height = DeviceUtil.getDeviceScreenHeight(getFrgmActivity()) - DeviceUtil.getStatusBarHeight(getFrgmActivity()) - DeviceUtil.dpTopx(getFrgmActivity(), 48);
        window.setAttributes(layoutParams);
        // Touches outside the dialog's window reach the windows behind it, and the background
        // stays undimmed.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    private ImageView progressView;

    /**
     * Binds this fragment's drawable to the progressView from the latest getDialog. It runs only
     * from the show listener.
     */
    private void startAnim() {
        if (anim != null) {
            anim.start();
            progressView.setImageDrawable(anim);
        }
    }

    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            progressView.setImageDrawable(null);
        }
    }


    private final AnimationDrawable anim = new AnimationDrawable();


}
