/*
 * Base for activities that tracks which activity is current in BaseApplication: it registers on
 * create and resume, and on pause and destroy it clears the registration only if it still points
 * here. It reports start and stop to CountlyUtil and pins the font scale to 1 whenever resources
 * are read. It lazily builds one loading dialog per activity, driven by a shared frame animation.
 * It also offers keyboard and fragment-transaction helpers, and turns camera or storage denials
 * marked "don't ask again" into a popup that links to this app's settings.
 */
package com.caldanor.icity.base;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Holds the delayed keyboard subscription from showInputMethod. Each call overwrites it, and
     * onDestroy disposes the last one.
     */
    private Disposable mdiposable;
    private ObjectAnimator mObjectAnimator;

    private DialogFragment loadingDialog;

    protected BaseApplication myApp;
    protected boolean isShowDialog;

    public abstract String getTitleName();

    /**
     * True from onCreate until the first onResume, so it marks the first start of this instance.
     */
    protected boolean isCreate = false;
    /**
     * Read in onCreate right after super.onCreate, so a subclass must set it in an initializer or
     * constructor to skip the white status bar.
     */
    protected boolean isSetStatusBar = true;
    protected boolean isDataReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // The application class must be BaseApplication, or this cast throws ClassCastException.
        myApp = (BaseApplication) getApplicationContext();
        myApp.setCurrentAppCompatActivity(this);
        if(isSetStatusBar){
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.color_FFFFFF));
        }
    }

    @Override
    protected void onResume() {
        isCreate = false;
        if (myApp != null) {
            myApp.setCurrentAppCompatActivity(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Deregistering here and registering again in onResume keeps the current activity null
        // between the two.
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
        // Dismissing a showing dialog before destruction keeps its window from outliving the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        clearReferences();
        super.onDestroy();
        // This cancels a keyboard show still waiting out its 200 ms delay.
        if (null != mdiposable) {
            mdiposable.dispose();
        }
    }

    private void clearReferences() {
        // The registration is cleared only when the top activity is this one, so an activity that
        // already took over stays registered.
        Activity currActivity = myApp.getTopActivity();

        if (this.equals(currActivity)) {
            myApp.setCurrentAppCompatActivity(null);
        }
    }

    /**
     * Each call builds a default Configuration with fontScale 1. When DeviceUtil.checkVersion
     * passes for JELLY_BEAN_MR1, the result comes from a new configuration context; otherwise the
     * activity's own resources are updated in place. Either way, text sizes ignore the system
     * font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        if(configuration.fontScale != 1 ){
            configuration.fontScale = 1;
        }
        if (DeviceUtil.checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            resources = createConfigurationContext(configuration).getResources();
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputMethod() {
        // peekDecorView returns null before the window's decor exists, and then there is nothing
        // to hide.
        final View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示网络请求dialog
     */
    public void showProgressDialog() {
        // The dialog is shown only while the activity is neither destroyed nor finishing.
        if (!isDestroyed() && !isFinishing()){
            if (dialog==null) {
                dialog=getDialog();
            }
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 隐藏网络请求dialog
     */
    public void hideProgressDialog() {
        LogProxy.i(TAG, "hideProgressDialog: " + isShowDialog + "        " + (loadingDialog == null));
        if(!isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showInputMethod(EditText searchEdit) {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        // After the focus request above, this waits 200 ms off the main thread and then shows the
        // keyboard back on the main thread.
        mdiposable = Observable.just(searchEdit)
                .subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editText -> {
                    showSoftKeyboard(editText);
                });
    }

    private void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(editText,0);
        }
    }

    /**
     * Created on the first showProgressDialog and reused for later calls in this activity.
     */
    private IcityBaseDialog dialog;
    private ImageView progressView;
    /**
     * Static, so one drawable and its frames are shared by every BaseActivity in the process.
     * progressView belongs to whichever activity built a dialog most recently.
     */
    private static final AnimationDrawable anim = new AnimationDrawable();

    /**
     *   waiting dialog
     */
    public IcityBaseDialog getDialog() {
        LogProxy.i(TAG, "onCreateDialog: ");
        // Each call builds a new dialog. Only showProgressDialog caches it in the field.
        final IcityBaseDialog dialog = new IcityBaseDialog(this, R.style.common_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnim();
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.layout_common_dialog, null);
        progressView = view.findViewById(R.id.img_progress);

        // Frames load only on the first call in the process: loading_1 to loading_50, each held
        // 1000/12 = 83 ms (integer division), so a loop lasts about 4.15 s and repeats. A missing
        // name gives id 0, and getDrawable then throws.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 51; i++) {
                int id = getResources().getIdentifier("loading_" + i, "drawable", getPackageName());
                Drawable d = getResources().getDrawable(id);
                anim.addFrame(d, 1000 / 12);
            }
            anim.setOneShot(false);
        }

        dialog.setContentView(view);
        // Touching the area around the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startAnim();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is pinned 48 dp below the top-left corner, full width, and fills the rest of
        // the screen minus the status bar. For example, a 1920 px screen with a 72 px status bar
        // and 48 dp at 144 px gives a height of 1920 - 72 - 144 = 1704.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = DeviceUtil.dpTopx(this, 48);
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(this);
        layoutParams.height = DeviceUtil.getDeviceScreenHeight(this) - DeviceUtil.getStatusBarHeight(this) - DeviceUtil.dpTopx(this, 48);
        LogProxy.i(TAG, "onCreateDialog: " + layoutParams.x + "============" + layoutParams.y);
        window.setAttributes(layoutParams);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog's window to the windows behind
        // it. Clearing DIM_BEHIND leaves the background undimmed.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Builds, without starting, a 400 ms linear rotation of progressView that repeats
     * indefinitely.
     */
    private void setupAnim() {
        mObjectAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0F, 360F);
        mObjectAnimator.setDuration(400);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Called from the show listener, so the shared drawable is attached to the view only while a
     * dialog is visible.
     */
    private void startAnim() {
        if (anim != null) {
            anim.start();
            progressView.setImageDrawable(anim);
        }
    }

    /**
     * Called on dismiss. It stops the shared animation and detaches it from this activity's
     * progressView.
     */
    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            progressView.setImageDrawable(null);
        }
    }
    /**
     * 向指定ID的item中加载fragment
     * @param id
     * @param fragment
     */
    protected void showFragment(int id,Fragment fragment){
        // add stacks the fragment onto the container without removing what is there. commit runs
        // the transaction asynchronously.
        getSupportFragmentManager().beginTransaction().add(id,fragment).commit();
    }

    /**
     * 向指定id的item中加载fragment，加入tag
     * @param id
     * @param fragment
     * @param tag
     */
    protected void showFragmentWithTag(int id,Fragment fragment,String tag){
        getSupportFragmentManager().beginTransaction().add(id,fragment,tag).commit();
    }

    /**
     * 代替原理指定fragment
     * @param id
     * @param fragment
     */
    protected void replaceFragment(int id,Fragment fragment){
        // replace removes any fragments already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(id,fragment).commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission explanation popup is dismissed first, whatever the outcome.
        if (PermissionUtils.mPopUpWindow!=null) {
            PermissionUtils.mPopUpWindow.dissmiss();
        }
        // 权限请求被中断时结果为空
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
            // Only the first requested permission and its first result are examined. For a camera
            // request that is denied, when PermissionUtils.checkPermission returns a non-empty
            // array and shouldShowRequestPermissionRationale is false, the settings notice is
            // shown.
            if (TextUtils.equals(permissions[0], Manifest.permission.CAMERA) ) {
                if (PermissionUtils.checkPermission(this,Manifest.permission.CAMERA).length>0
                        &&  grantResults[0] !=  PackageManager.PERMISSION_GRANTED) {
                    // 返回值为false 说明用户在权限弹框中选择了禁止不再询问 or 用户禁止了应用相机权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showNotice("相机");
                    }
                }
            } else if (TextUtils.equals(permissions[0], PermissionUtils.GET_READ_WRITE[0])) {
                if (PermissionUtils.checkPermission(this,PermissionUtils.GET_READ_WRITE[0]).length>0
                        &&  grantResults[0] !=  PackageManager.PERMISSION_GRANTED) {
                    // 返回值为false 说明用户在权限弹框中选择了禁止不再询问 or 用户禁止了应用存储权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showNotice("存储");
                    }
                }
            }
    }

    /**
     * Shows a full-screen popup whose title depends on type. "相机" and "存储" each have a title, and
     * any other value leaves it empty. The ok button dismisses the popup and opens app settings,
     * while cancel only dismisses it.
     */
    public void showNotice(String type) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_desc_withdraw,null, false);
        final PopupWindow deleteConfrimPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteConfrimPopupWindow != null){
                    deleteConfrimPopupWindow.dismiss();
                }

                openMsg();
            }
        });
        String title = "";
        if(TextUtils.equals(type,"相机")){
            title = "相机服务已关闭";
        }else if(TextUtils.equals(type,"存储")){
            title = "存储权限已关闭";
        }

        TextView desc1 = (TextView)view.findViewById(R.id.location_hint);
        TextView desc2 = (TextView)view.findViewById(R.id.tv_title);

        desc2.setText(title);
        // Fills carema_hint2 with four arguments: the type, a fixed phrase, then the type twice
        // more.
        desc1.setText(String.format( getString(R.string.carema_hint2),type,"用于上传事件照片",type,type));

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteConfrimPopupWindow != null){
                    deleteConfrimPopupWindow.dismiss();
                }
            }
        });

        // 0x4D000000 is black at alpha 0x4D (77 of 255), about 30% opaque, shading the screen
        // behind the popup.
        deleteConfrimPopupWindow.setBackgroundDrawable(new ColorDrawable(0x4D000000));
        deleteConfrimPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        deleteConfrimPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        deleteConfrimPopupWindow.setFocusable(false);
        deleteConfrimPopupWindow.setTouchable(true);//设置PopupWindow可触摸
        deleteConfrimPopupWindow.setOutsideTouchable(true);//设置非Popup区域可触摸
        // The popup is anchored to the decor view of myApp.getTopActivity(), not necessarily this
        // activity's.
        deleteConfrimPopupWindow.showAtLocation(myApp.getTopActivity().getWindow().getDecorView(), Gravity.CENTER, 0,0);
    }

    private void openMsg() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this package's app-details settings screen. Any exception, such as no activity
            // to handle the intent, is printed rather than thrown.
            intent.setData(Uri.fromParts("package",getPackageName(),null));
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
