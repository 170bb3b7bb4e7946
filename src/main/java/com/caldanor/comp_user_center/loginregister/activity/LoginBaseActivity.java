/*
 * Base for the login screens. It blocks screenshots, sets the status bar colour, and keeps itself
 * registered on the application as the current activity from each resume until it pauses or is
 * destroyed. It builds a loading dialog on first use and then reuses it. The dialog covers the
 * screen below a 48dp top band, and its looping frame animation runs from show until dismiss.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;

public class LoginBaseActivity extends AppCompatActivity {
    private static final String TAG = "LoginBaseActivity";
    private IcityBaseDialog dialog;
    private ImageView img_progress;
    private AnimationDrawable anim = new AnimationDrawable();
    /**
     * True from onCreate until the first onResume, so a subclass can tell a fresh creation apart
     * from a later return to the foreground.
     */
    protected boolean isCreate = false;
    protected BaseApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        isCreate = true;
        // The application object must be a BaseApplication, or this cast throws
        // ClassCastException.
        myApp = (BaseApplication) this.getApplicationContext();
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F6F6F6));
    }

    @Override
    protected void onResume() {
        isCreate = false;
        // Registers again on every resume, because onPause may have cleared the registration.
        myApp.setCurrentAppCompatActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        myApp = null;
        super.onDestroy();
    }

    /**
     * Clears the registration only while this activity is still the top one, so a newer activity
     * that already registered itself keeps its registration.
     */
    private void clearReferences() {
        if (this.equals(BaseApplication.getTopActivity())) {
            myApp.setCurrentAppCompatActivity(null);
        }
    }

    /**
     * The dialog is built on the first call and reused after that, so repeated calls do not stack
     * dialogs.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = getDialog();
        }
        dialog.show();
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public IcityBaseDialog getDialog() {
        LogProxy.i(TAG, "onCreateDialog: ");
        IcityBaseDialog dialog = new IcityBaseDialog(this, R.style.common_dialog);
        dialog.setOnDismissListener(dialog1 -> {
            stopAnim();
        });
        View view = LayoutInflater.from(this).inflate(R.layout.layout_common_dialog, null);
        img_progress = (ImageView) view.findViewById(R.id.img_progress);

        // The frames go into a field, so they are loaded once per activity even if getDialog runs
        // again. Drawables loading_1 through loading_50 must exist: 50 frames at 83 ms each make
        // one loop of about 4.15 s.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 51; i++) {
                int resId = getResources().getIdentifier("loading_" + i,
                        "drawable", getPackageName());
                anim.addFrame(this.getResources().getDrawable(resId), 83);
            }
            anim.setOneShot(false);
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialog1 -> {
            startAnim();
        });
        Window window = dialog.getWindow();

        //设置对话框屏幕基本填充，不然有点小

        //set before show
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchors the dialog at the top-left, 48dp down, sized to the full width and the remaining
        // height. For example, a 1920 px screen with a 72 px status bar at density 3 (144 px)
        // gives a height of 1920 - 72 - 144 = 1704.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = DeviceUtil.dpTopx(this, 48);
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(this);
        layoutParams.height = DeviceUtil.getDeviceScreenHeight(this) - DeviceUtil.getStatusBarHeight(this) - DeviceUtil.dpTopx(this, 48);

        LogProxy.i(TAG, "onCreateDialog: " + layoutParams.x + "============" + layoutParams.y);
        window.setAttributes(layoutParams);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows behind
        // it. Clearing the dim flag leaves the screen behind it undarkened.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Uses the image view from the most recent getDialog call, so it runs only after a dialog has
     * been built.
     */
    private void startAnim() {
        if (anim != null) {
            anim.start();
            img_progress.setImageDrawable(anim);
        }

    }

    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            img_progress.setImageDrawable(anim);
        }

    }

    public void hideInputMethod() {
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // window token and nothing to hide.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            try {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
