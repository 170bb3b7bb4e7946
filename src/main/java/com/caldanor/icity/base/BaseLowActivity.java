/*
 * Abstract base for plain Activity screens, which registers itself with BaseApplication on create
 * and forwards onStart and onStop to CountlyUtil. On pause and destroy it clears the application's
 * current-activity reference, but only while it is the top activity. getResources is overridden to
 * pin resources to a default Configuration. The progress dialog is an IcityBaseDialog built once
 * per activity by getDialog and placed below a 48 dp band without blocking touches. Its show and
 * dismiss listeners start and stop a 50-frame animation held in one static AnimationDrawable
 * shared by every instance.
 */
package com.caldanor.icity.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;

public abstract class BaseLowActivity extends Activity {
    private static final String TAG = "BaseActivity";
    protected boolean isCreate = false;

    public abstract String getTitleName();

    protected BaseApplication myApp;
    /**
     * Read in onCreate after super.onCreate, so a subclass must change it before calling
     * super.onCreate for it to take effect.
     */
    protected boolean isSetStatusBar = true;
    protected boolean isDataReady = false;
    protected boolean isShowDialog;
    private ImageView progressView;
    private ObjectAnimator mObjectAnimator;
    /**
     * Static, so the frames are loaded once per process; each dialog attaches it to its own
     * progressView when shown.
     */
    private static final AnimationDrawable anim = new AnimationDrawable();
    private DialogFragment loadingDialog;
    private IcityBaseDialog dialog;
    /**
     * Cached configuration-context resources, used on API 17 and above so the context is built
     * only once.
     */
    private Resources defaultResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // The cast needs the application class to be BaseApplication; any other class throws
        // ClassCastException here.
        myApp = (BaseApplication) getApplicationContext();
        myApp.setActivity(this);
        if (isSetStatusBar) {
            //初始化StatusBar状态
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));
        }

    }

    @Override
    protected void onResume() {
        isCreate = false;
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
        CountlyUtil.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        CountlyUtil.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences() {
        Activity currActivity = BaseApplication.getTopActivity();
        // Only the top activity clears the reference, so a pausing activity cannot wipe the entry
        // of one that is now in front.
        if (this.equals(currActivity)) {
            myApp.setCurrentAppCompatActivity(null);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets the configuration, including font scale to 1, so the user's system
        // font size does not change text sizes in these screens.
        Configuration config = new Configuration();
        config.setToDefaults();
        if (DeviceUtil.checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (defaultResources == null) {
                defaultResources = createConfigurationContext(config).getResources();
            }
            res = defaultResources;
        } else {
            // Below API 17 the shared Resources are updated in place on every call instead of
            // being cached.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showProgressDialog() {
        // Skipped once the activity is finishing or destroyed, since showing a window then has no
        // valid host.
        if (!isDestroyed() && !isFinishing()) {
            if (dialog == null) {
                dialog = getDialog();
            }

            dialog.show();
        }


    }

    public void hideProgressDialog() {
        LogProxy.i(TAG, "hideProgressDialog: " + isShowDialog + "        " + (loadingDialog == null));
        // After destroy this is skipped; onDestroy has already dismissed any showing dialog.
        if (!isDestroyed()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Each call builds a new dialog and rebinds progressView, so the shared animation follows the
     * most recently built dialog's image view.
     */
    public IcityBaseDialog getDialog() {
        LogProxy.i(TAG, "onCreateDialog: ");

        IcityBaseDialog dialog = new IcityBaseDialog(this, R.style.common_dialog);
        dialog.setOnDismissListener(dialogInterface -> stopAnim());

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_common_dialog, null);
        progressView = contentView.findViewById(R.id.img_progress);
        // Frames are added only while the drawable is empty: loading_1 to loading_50, at 83 ms
        // each, give a loop of 50 × 83 = 4150 ms.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 51; i++) {
                // getIdentifier returns 0 for a missing name, and getDrawable(0) then throws
                // Resources.NotFoundException.
                int progress = getResources().getIdentifier("loading_" + i, "drawable", getPackageName());

                Drawable drawable = getResources().getDrawable(progress);
                anim.addFrame(drawable, 83);

            }
            anim.setOneShot(false);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> startAnim());

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The window is pinned top-left and starts 48 dp down. For example, with a 1920 px screen,
        // a 72 px status bar and density 3 (48 dp = 144 px), the height is 1920 − 72 − 144 = 1704
        // px.
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.x = 0;
        lp.y = DeviceUtil.dpTopx(this, 48);
        lp.width = DeviceUtil.getDeviceScreenWidth(this);
        lp.height = DeviceUtil.getDeviceScreenHeight(this) - DeviceUtil.getStatusBarHeight(this) - DeviceUtil.dpTopx(this, 48);
        LogProxy.i(TAG, "onCreateDialog: " + lp.x + "============" + lp.y);
        window.setAttributes(lp);
        // Not-touch-modal lets touches outside the dialog, such as on the top band, reach the
        // activity, and clearing the dim keeps that band undarkened.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }


    private void setupAnim() {
        mObjectAnimator = ObjectAnimator.ofFloat(progressView,
                "rotation", 0F, 360.0F);

        mObjectAnimator.setDuration(400);
        mObjectAnimator.setRepeatCount(Animation.INFINITE);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Called from the show listener; the image is bound only when the animation starts.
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
            // Unbinding on dismiss keeps the shared static drawable from staying attached to this
            // dialog's view.
            progressView.setImageDrawable(null);
        }
    }
}
