/*
 * Base FragmentActivity that sets a white status bar in onCreate, forwards onStart and onStop to
 * the CountlyUtil singleton, and offers helpers for one "loading" dialog fragment and for the soft
 * keyboard. isCreate is set true in onCreate and cleared in onResume, so subclasses can tell the
 * first resume from later ones. showInputMethod focuses the field at once, then shows the keyboard
 * 200 ms later on the main thread, and keeps the Disposable so onDestroy can cancel a pending
 * show.
 */
package com.caldanor.icity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.view.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Created lazily on the first showProgressDialog and kept after dismissal, so later calls
     * re-add the same instance.
     */
    private DialogFragment loadingDialog;
    protected Context context;
    protected Context applicationContext;
    protected boolean isCreate = false;
    /**
     * Holds only the latest showInputMethod subscription; each call overwrites it, so onDestroy
     * disposes just the most recent one.
     */
    private Disposable mdiposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = getApplicationContext();
        this.context = this;
        isCreate = true;
        //初始化StatusBar状态
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));
    }

    private void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CountlyUtil.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so isCreate is true only between onCreate and the first onResume.
        isCreate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop, the reverse of onStart, where CountlyUtil is called after
        // super.
        CountlyUtil.getInstance().onStop();
        super.onStop();
    }

    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 2);
        }
        // Checking both the tag and isAdded stops repeated calls from adding a second "loading"
        // fragment; the add runs at once, so no earlier add is left pending.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null) {
            if (!loadingDialog.isAdded()) {
                // commitNowAllowingStateLoss does not throw after onSaveInstanceState, but the dialog
                // may then not come back on restore.
                getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitNowAllowingStateLoss();
            }
        }
    }

    public void hideProgressDialog() {
        // Null means the dialog was never shown; the state-loss variant does not throw if state
        // has already been saved.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void showInputMethod(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // delay moves the item to RxJava's computation scheduler; observeOn then brings it back to
        // the main thread, because showSoftKeyboard touches the view.
        mdiposable = Observable.just(editText).subscribeOn(Schedulers.io()).delay(200, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).subscribe(this::showSoftKeyboard);
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mdiposable != null) {
            mdiposable.dispose();
        }
    }

    public void hideInputMethod() {
        // peekDecorView returns null when the window has no decor view yet; there is then nothing
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
